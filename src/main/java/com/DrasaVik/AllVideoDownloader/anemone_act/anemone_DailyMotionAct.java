/*
 * Builds a search URL from the typed words, fetches it in SearchTask off the main thread, and
 * copies every field of each returned video into a string map. The adapter holds the same videos
 * list, so onPostExecute refills that list in place and tells the adapter to redraw. The search
 * button and any keyboard action both start a search.
 */
package com.DrasaVik.AllVideoDownloader.anemone_act;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.UrlReader;
import com.DrasaVik.AllVideoDownloader.adapter.VideoListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches Dailymotion's data API for the words typed and lists the videos found, with the field
 * names that VideoListAdapter reads. The API address is the system property "dailymotion.api.url".
 */
public class anemone_DailyMotionAct extends AppCompatActivity {
    EditText searchText;
    VideoListAdapter videoListAdapter;
    /**
     * Shared with VideoListAdapter by reference, so it is changed in place rather than replaced,
     * and the adapter always reads the current rows.
     */
    ArrayList<HashMap<String, String>> videos = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anemone_act_dailymotion);
        searchText = (EditText) findViewById(R.id.dailymotion_search);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.dailymotion_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        videoListAdapter = new VideoListAdapter(this, getApplicationContext(), videos);
        recyclerView.setAdapter(videoListAdapter);
        findViewById(R.id.dailymotion_search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                search();
            }
        });
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning true marks every action id as handled, not only the search action.
                search();
                return true;
            }
        });
    }

    final void search() {
        // The words are trimmed and percent-encoded; for example, "cat video" ends the URL with
        // search=cat%20video. An empty box still searches with an empty term.
        String url = System.getProperty("dailymotion.api.url", "https://api.dailymotion.com/")
                + "videos?fields=id,url,title,thumbnail_url,duration,views_total,owner.screenname&limit=50&search="
                + Uri.encode(searchText.getText().toString().trim());
        // Each search starts its own task; if two overlap, the one that finishes last decides what
        // is shown.
        new SearchTask().execute(url);
    }

    /**
     * Reads the API's answer off the main thread; a failed fetch or an unreadable answer gives an
     * empty list.
     */
    final class SearchTask extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {
        @Override
        protected final ArrayList<HashMap<String, String>> doInBackground(String... params) {
            ArrayList<HashMap<String, String>> found = new ArrayList<>();
            String body = UrlReader.fetchUrl(params[0]);
            try {
                // A null body becomes an empty string, which fails to parse, so the catch below
                // runs and an empty list is returned.
                JSONArray list = new JSONObject(body == null ? "" : body).getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject video = list.getJSONObject(i);
                    HashMap<String, String> row = new HashMap<>();
                    for (Iterator<String> keys = video.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        // getString turns numbers such as duration into their text, so every value
                        // in a row is a string.
                        row.put(key, video.getString(key));
                    }
                    found.add(row);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return found;
        }

        @Override
        protected final void onPostExecute(ArrayList<HashMap<String, String>> found) {
            videos.clear();
            videos.addAll(found);
            videoListAdapter.notifyDataSetChanged();
            if (videos.isEmpty()) {
                Toast.makeText(anemone_DailyMotionAct.this, "No Videos Found", Toast.LENGTH_LONG).show();
            }
        }
    }
}
