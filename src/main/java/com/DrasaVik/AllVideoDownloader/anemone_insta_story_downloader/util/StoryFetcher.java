package com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.util;

import android.content.Context;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads users and stories from Instagram's web API with the session of the user who logged in.
 * The API's base address is the system property "instagram.api" (Instagram's own by default).
 */
public final class StoryFetcher {
    /**
     * These are shared by every caller. get sends whatever was set last, and each is null until
     * saveCookies or its setter runs.
     */
    static String cookie, csrfToken, userId, sessionId;
    /** For each video story of the last getStories call: its cover picture's URL to the video's. */
    public static Map<String, String> videoUrls = new HashMap<>();

    public static void setCookie(String value) {
        cookie = value;
    }

    /** The second argument is not used; its callers pass null. */
    public static void setCsrfToken(String value, Context unused) {
        csrfToken = value;
    }

    public static void setUserId(String value) {
        userId = value;
    }

    public static void setSessionId(String value) {
        sessionId = value;
    }

    /** Takes the session from the page's "name=value; ..." cookies and saves it for later runs. */
    public static void saveCookies(String cookies, Context context) {
        Map<String, String> values = new HashMap<>();
        for (String part : cookies.split(";")) {
            // Only the first '=' splits a part, so "a=b=c" maps a to "b=c".
            int equals = part.indexOf('=');
            // Parts with no '=' or with an empty name (equals <= 0) are skipped.
            if (equals > 0) values.put(part.substring(0, equals).trim(), part.substring(equals + 1).trim());
        }
        // The whole string, not only the parsed values, is sent as the Cookie header.
        setCookie(cookies);
        setCsrfToken(values.get("csrftoken"), null);
        setUserId(values.get("ds_user_id"));
        setSessionId(values.get("sessionid"));
        // A cookie missing from the string gives null, and putString with null removes the key, so
        // getPreference then reads "2.8" for it.
        AppUtils.savePreference(context, cookie, "cooki");
        AppUtils.savePreference(context, csrfToken, "csrf");
        AppUtils.savePreference(context, userId, "userid");
        AppUtils.savePreference(context, sessionId, "sessionid");
    }

    /** The followed users who have a live story. */
    public static List<DataObject> fetchStoryUsers(Context context) throws IOException, JSONException {
        JSONArray tray = get("feed/reels_tray/").getJSONArray("tray");
        List<DataObject> users = new ArrayList<>();
        // Users are listed in the tray's order, one for each tray entry.
        for (int i = 0; i < tray.length(); i++) users.add(user(tray.getJSONObject(i).getJSONObject("user")));
        return users;
    }

    /** The followed user with this username, when a story of theirs is live. */
    public static List<DataObject> fetchStoriesForUser(String userName) throws IOException, JSONException {
        List<DataObject> users = new ArrayList<>();
        // The match is exact and case-sensitive. The list is empty when that user has no live
        // story and holds more than one entry only if the tray repeats the username.
        for (DataObject user : fetchStoryUsers(null)) if (user.username.equals(userName)) users.add(user);
        return users;
    }

    /** The picture of each live story of a user; for a video, its cover, mapped in videoUrls. */
    public static List<String> getStories(String storyUserId, Context context) throws IOException, JSONException {
        JSONArray items = get("feed/user/" + storyUserId + "/reel_media/").getJSONArray("items");
        List<String> stories = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            // Only the first picture candidate of each story is taken.
            String picture = items.getJSONObject(i).getJSONObject("image_versions2").getJSONArray("candidates").getJSONObject(0).getString("url");
            JSONArray videos = items.getJSONObject(i).optJSONArray("video_versions");
            // Only the first video version is kept. Entries are only ever added here, so pictures
            // from earlier calls stay mapped as well.
            if (videos != null) videoUrls.put(picture, videos.getJSONObject(0).getString("url"));
            stories.add(picture);
        }
        return stories;
    }

    public static List<DataObject> searchUsers(String query) throws IOException, JSONException {
        // The query is URL-encoded, so "a b" is sent as "a+b".
        JSONArray found = get("users/search/?q=" + URLEncoder.encode(query, "UTF-8")).getJSONArray("users");
        List<DataObject> users = new ArrayList<>();
        for (int i = 0; i < found.length(); i++) users.add(user(found.getJSONObject(i)));
        return users;
    }

    /** The users whose ids are in the favourite list. */
    public static List<DataObject> getFavouriteUsers(Context context) throws IOException, JSONException {
        List<DataObject> users = new ArrayList<>();
        List<String> ids = AppUtils.getFavouriteList(context);
        // This makes one request per id, in list order. The first failing request throws, and no
        // users are returned.
        if (ids != null) for (String id : ids) users.add(user(get("users/" + id + "/info/").getJSONObject("user")));
        return users;
    }

    static DataObject user(JSONObject json) throws JSONException {
        DataObject user = new DataObject();
        // getString also turns a numeric pk into its text, e.g. 123 becomes "123".
        user.userId = json.getString("pk");
        user.username = json.getString("username");
        // optString gives "" for a missing field instead of throwing.
        user.name = json.optString("full_name");
        user.imageUrl = json.optString("profile_pic_url");
        return user;
    }

    static JSONObject get(String path) throws IOException, JSONException {
        // The path is appended as it is, so the base address must end with "/".
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("instagram.api", "https://i.instagram.com/api/v1/") + path).openConnection();
        connection.setRequestProperty("Cookie", cookie);
        connection.setRequestProperty("X-CSRFToken", csrfToken);
        // getInputStream throws IOException on an HTTP error status. The body must be a JSON
        // object, or the constructor throws JSONException.
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(IOUtils.toString(in, "UTF-8"));
        }
    }
}
