// Stand-in for the video-link service that download/MediaFetcher asks (the code names
// https://www.saveitoffline.com/process/?url=...&type=json): fetches the page given in `url` (through
// java.net.URL, so an outside page comes from the local server's files) and answers
// {title, thumbnail, urls:[{id, label}]} with the media that the page holds: the src of its video, audio
// and source tags and the links to media files, labelled "video <height>p - <ext>" or
// "(audio - no video) <ext>"; {"error": ...} when there is no url, no page or no media.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class VideoLinkService implements HttpHandler {
    private static final Pattern TAG = Pattern.compile("<(/?)(video|audio|source|a)\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
    private static final Pattern TITLE = Pattern.compile("<title>([^<]*)</title>", Pattern.CASE_INSENSITIVE);
    private static final Pattern EXT = Pattern.compile("\\.(mp4|webm|3gp|flv|mp3|m4a)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern HEIGHT = Pattern.compile("(?:height=[\"']?|[_-])(\\d{3,4})(?:p\\b|[\"'\\s]|$)", Pattern.CASE_INSENSITIVE);

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String page = LocalServer.query(exchange).get("url");
        JSONObject answer;
        try {
            answer = page == null || page.isEmpty() ? error("missing_url") : answer(page);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        LocalServer.send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject answer(String page) throws JSONException {
        URL base;
        String html;
        try {
            base = new URL(page);
            try (InputStream in = base.openStream()) {
                html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            return error("not-supported");
        }
        Map<String, String> media = new LinkedHashMap<>();
        String thumbnail = "";
        String parent = "";
        Matcher tag = TAG.matcher(html);
        while (tag.find()) {
            String name = tag.group(2).toLowerCase();
            if (name.equals("a") || name.equals("source")) {
                if (tag.group(1).isEmpty()) add(media, base, attr(tag.group(3), name.equals("a") ? "href" : "src"), name.equals("a") ? "" : parent);
                continue;
            }
            parent = tag.group(1).isEmpty() ? name + tag.group(3) : "";
            if (parent.isEmpty()) continue;
            add(media, base, attr(tag.group(3), "src"), parent);
            String poster = attr(tag.group(3), "poster");
            if (thumbnail.isEmpty() && resolve(base, poster) != null) thumbnail = resolve(base, poster).toString();
        }
        if (media.isEmpty()) return error("no_media_found");
        Matcher title = TITLE.matcher(html);
        JSONArray urls = new JSONArray();
        for (Map.Entry<String, String> entry : media.entrySet()) {
            urls.put(new JSONObject().put("id", entry.getKey()).put("label", entry.getValue()));
        }
        return new JSONObject().put("title", title.find() ? title.group(1).trim() : base.getHost())
                .put("thumbnail", thumbnail).put("urls", urls);
    }

    /** Adds a link to a media file, labelled from its extension, its element and the height it names. */
    private static void add(Map<String, String> media, URL base, String link, String element) {
        URL url = resolve(base, link);
        Matcher ext = EXT.matcher(url == null ? "" : url.getPath());
        if (!ext.find() || media.containsKey(url.toString())) return;
        String type = ext.group(1).toLowerCase();
        if (element.startsWith("audio") || type.equals("mp3") || type.equals("m4a")) {
            media.put(url.toString(), "(audio - no video) " + type);
            return;
        }
        Matcher height = HEIGHT.matcher(url.getPath());
        if (!height.find() && !(height = HEIGHT.matcher(element)).find()) height = null;
        media.put(url.toString(), "video " + (height == null ? "" : height.group(1) + "p ") + "- " + type);
    }

    private static URL resolve(URL base, String link) {
        try {
            return link == null ? null : new URL(base, link);
        } catch (IOException e) {
            return null;
        }
    }

    private static String attr(String attrs, String name) {
        Matcher m = Pattern.compile("\\b" + name + "\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE).matcher(attrs);
        return m.find() ? m.group(1) : null;
    }

    private static JSONObject error(String error) throws JSONException {
        return new JSONObject().put("error", error);
    }
}
