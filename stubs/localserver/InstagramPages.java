// Stand-in for Instagram's web pages (instagram.com can't be had here): the profile, post and IGTV pages that
// the post downloader reads, in the form of Instagram's pages of its time (meta tags and the window._sharedData
// JSON), computed from a folder of users. The folder is the one of the Instagram media host,
// <root>/scontent.cdninstagram.com/, which the server's own file handler serves, so the media links in the
// pages point at its files:
//   <user>/name.txt          the user's full name (the user name when absent)
//   <user>/profile.jpg       the profile picture
//   <user>/p/<code>/         a post: its media files (*.jpg, *.mp4, by name) and caption.txt
//   <user>/tv/<code>/        an IGTV video, in the same form
// Pages: /<user>/ (profile), /p/<code>/, /<user>/p/<code>/ and /tv/<code>/.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class InstagramPages implements HttpHandler {
    static final String MEDIA_HOST = "scontent.cdninstagram.com";
    private final File users;

    InstagramPages(File root) {
        users = new File(root, MEDIA_HOST);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        List<String> parts = new ArrayList<>();
        for (String part : exchange.getRequestURI().getPath().split("/"))
            if (!part.isEmpty() && !part.equals("..")) parts.add(part);
        parts.remove(0); // the host
        String page = null;
        if (parts.size() == 1) {
            page = profile(parts.get(0));
        } else if (parts.size() == 2) {
            String[] owners = users.list();
            for (String user : owners == null ? new String[0] : owners)
                if (page == null) page = post(user, parts.get(0), parts.get(1));
        } else if (parts.size() == 3) {
            page = post(parts.get(0), parts.get(1), parts.get(2));
        }
        if (page == null) LocalServer.notFound(exchange);
        else LocalServer.send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private String profile(String user) throws IOException {
        if (!new File(users, user).isDirectory()) return null;
        String name = fullName(user);
        return "<html><head>\n<meta property=\"og:title\" content=\"" + html(name) + " (@" + user
                + ") \u2022 Instagram photos and videos\" />\n</head><body>\n<script>window._sharedData = "
                + "{\"entry_data\":{\"ProfilePage\":[{\"graphql\":{\"user\":{\"id\":\"" + id(user) + "\",\"username\":\""
                + json(user) + "\",\"full_name\":\"" + json(name) + "\",\"profile_pic_url_hd\":\"" + link(user + "/profile.jpg")
                + "\"}}}]}};</script>\n</body></html>";
    }

    /** A post (kind "p") or an IGTV video (kind "tv") of the user, or null when the user has none by that code. */
    private String post(String user, String kind, String code) throws IOException {
        File folder = new File(users, user + "/" + kind + "/" + code);
        if (!(kind.equals("p") || kind.equals("tv")) || !folder.isDirectory()) return null;
        File captionFile = new File(folder, "caption.txt");
        String caption = captionFile.isFile() ? new String(Files.readAllBytes(captionFile.toPath()), StandardCharsets.UTF_8).trim() : "";
        String name = fullName(user);
        List<String> children = new ArrayList<>();
        String[] files = folder.list();
        Arrays.sort(files);
        for (String file : files) {
            String url = link(user + "/" + kind + "/" + code + "/" + file);
            if (file.endsWith(".mp4"))
                children.add("{\"node\":{\"is_video\":true,\"video_url\":\"" + url + "\"}}");
            else if (file.endsWith(".jpg"))
                children.add("{\"node\":{\"is_video\":false,\"display_resources\":[{\"src\":\"" + url
                        + "\",\"config_width\":1080,\"config_height\":1080}]}}");
        }
        int count = children.size();
        // Every post is given as a sidecar of children, even with one file; Instagram uses a
        // sidecar only for posts with several items.
        return "<html><head>\n<meta property=\"og:description\" content=\"" + count + " photos and videos - " + html(name)
                + " (@" + user + ") on Instagram: \u201c" + html(caption) + "\u201d\" />\n"
                + "<meta property=\"instapp:owner_user_id\" content=\"" + id(user) + "\" />\n</head><body>\n"
                + "<script>window._sharedData = {\"entry_data\":{\"PostPage\":[{\"graphql\":{\"shortcode_media\":{\"id\":\""
                + id(kind + "/" + code) + "\",\"shortcode\":\"" + json(code) + "\",\"owner\":{\"id\":\"" + id(user)
                + "\",\"profile_pic_url\":\"" + link(user + "/profile.jpg") + "\",\"username\":\"" + json(user)
                + "\"},\"edge_media_to_caption\":{\"edges\":[{\"node\":{\"text\":\"" + json(caption)
                + "\"}}]},\"edge_sidecar_to_children\":{\"edges\":[" + String.join(",", children) + "]}}}}]}};</script>\n</body></html>";
    }

    private String fullName(String user) throws IOException {
        File file = new File(users, user + "/name.txt");
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim() : user;
    }

    private static String link(String path) {
        return "https://" + MEDIA_HOST + "/" + path;
    }

    private static String id(String key) {
        // Ids are a hash of the user name or post path, not ids that Instagram gives out; the same
        // name always gives the same id.
        return String.valueOf(key.hashCode() & 0x7fffffff);
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String json(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c == '\n') out.append("\\n");
            else if (c < 0x20 || c > 0x7e) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.toString();
    }
}
