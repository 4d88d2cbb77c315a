/*
 * Looks up downloadable formats for a page URL and lists them in a dialog. startFetch refuses URLs
 * containing a blocked host with a warning; otherwise it shows a progress dialog and runs
 * FetchTask, which fetches JSON in the background through JsonRequest and, back on the UI thread,
 * either warns about an error field or calls showVideoDialog to list the formats through
 * FormatAdapter. Context, activity and dialogs live in static fields shared by these steps, so
 * each fetch replaces those of the previous one.
 */
package com.DrasaVik.AllVideoDownloader.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.adapter.FormatAdapter;
import com.bumptech.glide.Glide;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MediaFetcher implements BlockedHosts {

    /**
     * Context used for the warning dialogs, Glide and FormatAdapter; replaced on every startFetch.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    /**
     * Activity that owns the progress and format dialogs; if it is destroyed, onPostExecute
     * returns early.
     */
    private static Activity activity;
    public static Dialog infoDialog;
    /**
     * Holds the warning shown last, which every OK button dismisses.
     */
    static AlertDialog alertDialog;
    private static ProgressDialog progressDialog;

    /**
     * Must be called on the UI thread, since it creates dialogs and starts an AsyncTask. The
     * activity is stored for later dialogs; once it is destroyed, the task shows nothing.
     */
    public static void startFetch(Context context, String url, Activity activity) {
        // Cleared if any blocked host occurs anywhere in the URL as a substring, so
        // "m.youtube.com/watch" is refused too.
        boolean flag = true;

        for (String blockedSite : blockedSites) {
            if (url.contains(blockedSite)) {
                flag = false;
            }
        }

        MediaFetcher.context = context;
        MediaFetcher.activity = activity;
        if (flag) {
            // The lookup URL comes from the videolink.url system property or a built-in template,
            // whose %1$s receives the page URL after Uri.encode.
            progressDialog = new ProgressDialog(MediaFetcher.activity);
            progressDialog.setMessage("Download Loading...");
            progressDialog.show();
            (new FetchTask()).execute(String.format(System.getProperty("videolink.url", "https://www.saveitoffline.com/process/?url=%1$s&type=json"), Uri.encode(url)));
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(MediaFetcher.context);

            alertDialog.setTitle("Warning !!!");
            alertDialog.setMessage("We Can Not To Download Videos From This Website...");
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton(
                    "OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MediaFetcher.alertDialog.dismiss();
                        }
                    }
            );

            MediaFetcher.alertDialog = alertDialog.show();

            return;
        }
    }

    /**
     * Needs the thumbnail, title and urls keys; a missing one throws JSONException before any
     * dialog is built.
     */
    static void showVideoDialog(JSONObject jsonobj) throws JSONException {
        String thumbnail = jsonobj.getString("thumbnail");
        String title = jsonobj.getString("title");
        JSONArray jsonArrlinks = jsonobj.getJSONArray("urls");

        infoDialog = new Dialog(activity);


        infoDialog.setContentView(R.layout.anemone_dialog_download);
        infoDialog.setTitle(title);

        TextView text = infoDialog.findViewById(R.id.text);
        ImageView image = infoDialog.findViewById(R.id.image);

        ListView listView = infoDialog.findViewById(R.id.ListView);
        text.setText(title);

        if (!(thumbnail.equals("")))
            Glide.with(context).load(thumbnail).placeholder(R.drawable.small_icon).into(image);

        // Label i belongs to urls entry i, so FormatAdapter can pair each label with its entry.
        String[] quality = new String[jsonArrlinks.length()];

        for (int i = 0; i < jsonArrlinks.length(); i++) {
            JSONObject object = jsonArrlinks.getJSONObject(i);
            String label = object.getString("label");
            // Renames audio-only webm entries, so "128k (audio - no video) webm" becomes "128k
            // mp3".
            if (label.contains("(audio - no video) webm")) {
                label = label.replace("(audio - no video) webm", "mp3");
            }
            quality[i] = label;
        }
        FormatAdapter formatAdapter = new FormatAdapter(context, quality, jsonArrlinks, title, thumbnail);

        listView.setAdapter(formatAdapter);
        infoDialog.show();
    }


    public static final class FetchTask extends AsyncTask<String, Integer, JSONObject> {
        JsonRequest jsonRequest = new JsonRequest();

        @Override
        protected final JSONObject doInBackground(String... url) {
            // Only the first argument is fetched; a network or parse failure yields null.
            return jsonRequest.fetchJson(url[0]);
        }

        /**
         * Runs on the UI thread. A null result means the request or the parse failed, and then
         * nothing is shown besides dismissing the progress dialog.
         * A screen destroyed while the request ran took its dialogs with it: nothing is dismissed or
         * shown on it.
         */
        @Override
        protected final void onPostExecute(JSONObject jsonobj) {

            if (activity.isDestroyed()) return;
            // Stays as set here when the result is null or lacks an error key, because getString
            // then throws and is caught.
            String error = "";
            progressDialog.dismiss();
            try {
                if (jsonobj != null) {
                    error = jsonobj.getString("error");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Error text containing any of these three markers shows the warning and stops; other
            // error values fall through to the format dialog.
            if (error.contains("not-supported") || error.contains("no_media_found") || error.contains("miss")) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setTitle("Warning !!!");
                alertDialog.setMessage("This Url Not Supported Or No Media Found");
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton(
                        "OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MediaFetcher.alertDialog.dismiss();
                            }
                        }
                );

                // If showing the warning throws, a short toast is shown instead and the stored
                // dialog stays unchanged.
                try {
                    MediaFetcher.alertDialog = alertDialog.show();

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Please try after some time", Toast.LENGTH_SHORT).show();
                }
                return;
            }

            if (jsonobj != null) {
                try {
                    // A response missing thumbnail, title or urls throws here and is only logged,
                    // so no dialog appears.
                    showVideoDialog(jsonobj);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }


    /**
     * Performs one blocking HTTP GET and parses the body as a JSON object, so it must run off the
     * UI thread.
     */
    final static class JsonRequest {

        /**
         * Stays null unless a parse succeeds.
         */
        JSONObject result = null;

        public final JSONObject fetchJson(String url) {
            StringBuilder sb = new StringBuilder();
            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            try {
                HttpResponse response = client.execute(httpGet);
                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();

                // For any other status no body is read, so parsing fails and null is returned.
                if (statusCode == 200) {
                    HttpEntity entity = response.getEntity();
                    InputStream content = entity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                    String line;

                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Also releases the connection of a failed or unread response.
                client.getConnectionManager().shutdown();
            }
            try {
                // A parse failure is swallowed and leaves result unchanged.
                result = new JSONObject(sb.toString());
            } catch (JSONException e) {
            }
            return result;
        }

    }

}
