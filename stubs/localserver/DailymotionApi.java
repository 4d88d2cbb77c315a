// Stand-in for the Dailymotion data API (https://api.dailymotion.com/videos?search=...&fields=...&limit=...),
// which anemone_DailyMotionAct asks: lists the videos of the folder <root>/api.dailymotion.com/videos, one
// <id>.json file each holding its fields (title, owner.screenname, duration, views_total, thumbnail_url...),
// keeps those whose title or description holds every word searched, adds id and url, and answers
// {page, limit, total, has_more, list:[...]} with the fields asked for.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers a video search by reading every JSON file of the videos folder in name order, keeping
 * the matches and trimming each to the asked fields. handle checks the path and passes the decoded
 * query to answer, whose object it sends as the body.
 */
final class DailymotionApi implements HttpHandler {
    private final File videos;

    DailymotionApi(File root) {
        videos = new File(root, "api.dailymotion.com/videos");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // Any other path under this context, such as /api.dailymotion.com/user, gets a JSON 404.
        if (!exchange.getRequestURI().getPath().endsWith("/videos")) {
            LocalServer.send(exchange, 404, "application/json", "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        try {
            LocalServer.send(exchange, 200, "application/json", answer(LocalServer.query(exchange)).toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            // handle may only throw IOException, so JSON errors are wrapped in one.
            throw new IOException(e);
        }
    }

    private JSONObject answer(Map<String, String> query) throws IOException, JSONException {
        // Trimming first keeps a leading space from giving an empty first word; "Cute  Cats" gives
        // ["cute", "cats"]. An absent or blank search gives [""], which every text contains, so
        // every video matches.
        String[] words = query.getOrDefault("search", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
        // The names are not trimmed, so "title, duration" asks for " duration", which no key
        // equals.
        List<String> fields = query.containsKey("fields") ? Arrays.asList(query.get("fields").split(",")) : null;
        // A limit that is not a number throws NumberFormatException out of handle; a limit of 0
        // keeps the list empty while total still counts.
        int limit = Integer.parseInt(query.getOrDefault("limit", "10"));
        File[] files = videos.listFiles((dir, name) -> name.endsWith(".json"));
        // A missing videos folder gives an empty list and total 0.
        if (files == null) files = new File[0];
        Arrays.sort(files);
        JSONArray list = new JSONArray();
        int total = 0;
        for (File file : files) {
            JSONObject video = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            String text = (video.optString("title") + " " + video.optString("description")).toLowerCase(Locale.ROOT);
            boolean match = true;
            for (String word : words) match &= text.contains(word);
            if (!match) continue;
            total++;
            // Once the list is full, later matches are still counted; 12 matches with limit 10
            // give 10 items, total 12 and has_more true.
            if (list.length() == limit) continue;
            // Drops ".json" (5 characters): "x7abc.json" gives the id "x7abc".
            String id = file.getName().substring(0, file.getName().length() - 5);
            // id and url are added before the field filter, so they appear only when fields is
            // absent or names them.
            video.put("id", id).put("url", "https://www.dailymotion.com/video/" + id);
            JSONObject item = new JSONObject();
            for (Iterator<String> keys = video.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (fields == null || fields.contains(key)) item.put(key, video.get(key));
            }
            list.put(item);
        }
        // No page parameter is read, so the answer is always the first page.
        return new JSONObject().put("page", 1).put("limit", limit).put("total", total)
                .put("has_more", total > list.length()).put("list", list);
    }
}
