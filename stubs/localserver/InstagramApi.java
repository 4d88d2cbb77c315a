// Stand-in for Instagram's web API as the story saver calls it (followed users with live stories, one
// user's stories, user search, one user's info), answered from a folder of users under the server's root:
//   instagram/<username>/profile.properties  id=<number>, full_name=<words>, following=<usernames, space-separated>
//   instagram/<username>/profile.jpg         the profile picture
//   instagram/<username>/stories/            the live stories: <name>.jpg a picture, <name>.mp4 a video whose
//                                            cover is <name>.png
// A call needs the session cookies (sessionid, and ds_user_id naming a user of the folder), as after a login.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves each call by the path left after the /<host>/api/v1/ prefix: the stories tray of the
 * viewer's followed users, one user's stories, a user search or one user's info, each built as
 * JSON from profile.properties files and stories folders. A user is found by numeric id by
 * scanning the profile of every user folder, so each lookup rereads those files. Media links are
 * built from the request's Host header, so they point back at this server, whose file handler
 * serves the instagram folder.
 */
final class InstagramApi implements HttpHandler {
    /**
     * Used with matches(), so the whole remaining path must be exactly
     * feed/user/<digits>/reel_media/; the same holds for INFO.
     */
    private static final Pattern REEL = Pattern.compile("feed/user/(\\d+)/reel_media/");
    private static final Pattern INFO = Pattern.compile("users/(\\d+)/info/");
    private final File users;

    InstagramApi(File root) {
        this.users = new File(root, "instagram");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // "/i.instagram.com/api/v1/feed/reels_tray/" becomes "feed/reels_tray/".
        String path = exchange.getRequestURI().getPath().replaceFirst("^/[^/]+/api/v1/", "");
        String media = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/instagram/";
        String me = cookie(exchange, "ds_user_id");
        File viewer = me == null ? null : userById(me);
        // The cookies are checked before the path, so without a session even an unknown path gets
        // 403 rather than 404.
        if (cookie(exchange, "sessionid") == null || viewer == null) {
            answer(exchange, 403, "{\"message\":\"login_required\",\"status\":\"fail\"}");
            return;
        }
        try {
            JSONObject json = new JSONObject().put("status", "ok");
            Matcher reel = REEL.matcher(path);
            Matcher info = INFO.matcher(path);
            // An id that names no user leaves owner null, so that reel or info call falls through
            // to the 404 branch.
            File owner = reel.matches() ? userById(reel.group(1)) : info.matches() ? userById(info.group(1)) : null;
            if (path.equals("feed/reels_tray/")) {
                JSONArray tray = new JSONArray();
                // An absent following property splits to [""], which the isEmpty check skips;
                // followed users without a folder or without stories are left out of the tray.
                for (String name : profile(viewer).getProperty("following", "").trim().split("\\s+")) {
                    File user = new File(users, name);
                    if (!name.isEmpty() && user.isDirectory() && stories(user).length > 0)
                        tray.put(new JSONObject().put("id", profile(user).getProperty("id")).put("user", user(user, media)));
                }
                json.put("tray", tray);
            } else if (reel.matches() && owner != null) {
                JSONArray items = new JSONArray();
                for (String story : stories(owner)) {
                    String url = media + owner.getName() + "/stories/" + story;
                    // A story "a.jpg" of user 42 gets the id "a.jpg_42".
                    JSONObject item = new JSONObject().put("id", story + "_" + reel.group(1));
                    if (story.endsWith(".mp4")) {
                        // "…/stories/clip.mp4" gets the cover "…/stories/clip.png"; whether that
                        // file exists is not checked.
                        String cover = url.substring(0, url.length() - 4) + ".png";
                        item.put("media_type", 2).put("video_versions", new JSONArray().put(new JSONObject().put("url", url)));
                        url = cover;
                    } else {
                        item.put("media_type", 1);
                    }
                    // Every item, picture or video, gets one image candidate; for a video it is
                    // the cover URL.
                    items.put(item.put("image_versions2", new JSONObject().put("candidates", new JSONArray().put(new JSONObject().put("url", url)))));
                }
                json.put("id", reel.group(1)).put("user", user(owner, media)).put("items", items);
            } else if (path.equals("users/search/")) {
                // An empty q matches nobody (see the check below); otherwise a case-insensitive
                // substring of the folder name or the full name is enough.
                String query = LocalServer.query(exchange).getOrDefault("q", "").toLowerCase(Locale.ROOT);
                JSONArray found = new JSONArray();
                String[] names = users.list();
                if (names != null) Arrays.sort(names);
                for (String name : names == null ? new String[0] : names) {
                    File user = new File(users, name);
                    String fullName = profile(user).getProperty("full_name", "").toLowerCase(Locale.ROOT);
                    if (!query.isEmpty() && (name.toLowerCase(Locale.ROOT).contains(query) || fullName.contains(query)))
                        found.put(user(user, media));
                }
                json.put("num_results", found.length()).put("users", found);
            } else if (info.matches() && owner != null) {
                json.put("user", user(owner, media));
            } else {
                answer(exchange, 404, "{\"message\":\"Page not found\",\"status\":\"fail\"}");
                return;
            }
            answer(exchange, 200, json.toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private JSONObject user(File user, String media) throws IOException, JSONException {
        Properties profile = profile(user);
        // The profile must hold a numeric id, since Long.parseLong throws NumberFormatException on
        // a missing or non-numeric value.
        return new JSONObject().put("pk", Long.parseLong(profile.getProperty("id"))).put("username", user.getName())
                .put("full_name", profile.getProperty("full_name", "")).put("profile_pic_url", media + user.getName() + "/profile.jpg");
    }

    /**
     * The first folder whose id matches wins; with duplicate ids that depends on the order
     * listFiles gives.
     */
    private File userById(String id) throws IOException {
        File[] all = users.listFiles(File::isDirectory);
        if (all != null) for (File user : all) if (id.equals(profile(user).getProperty("id"))) return user;
        return null;
    }

    /**
     * A folder without profile.properties gives empty Properties, so lookups fall back to their
     * defaults or null.
     */
    private static Properties profile(File user) throws IOException {
        Properties profile = new Properties();
        File file = new File(user, "profile.properties");
        if (file.isFile()) try (InputStream in = new FileInputStream(file)) {
            profile.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        return profile;
    }

    /**
     * Only .jpg and .mp4 files count, so the .png covers are not listed as stories; sorting fixes
     * the order, and a missing stories folder gives none.
     */
    private static String[] stories(File user) {
        String[] stories = new File(user, "stories").list((dir, name) -> name.endsWith(".jpg") || name.endsWith(".mp4"));
        if (stories == null) return new String[0];
        Arrays.sort(stories);
        return stories;
    }

    /**
     * "sessionid=abc; ds_user_id=42" is split at ';' and each part at its first '=', so a value
     * may itself hold '='; an empty value counts as absent.
     */
    private static String cookie(HttpExchange exchange, String name) {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        if (header != null) for (String part : header.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals(name) && !pair[1].isEmpty()) return pair[1];
        }
        return null;
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        LocalServer.send(exchange, status, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }
}
