/*
 * Reads the saved bookmark URLs and titles from two preference files and splits each into a list.
 * It then hands both lists and both preference files to BookmarkAdapter. The lists are paired by
 * index, so row i shows titles[i] for urls[i]. A tap writes that row's URL and a flag to
 * "saveurlcheck" and closes the screen.
 */
package com.DrasaVik.AllVideoDownloader.anemone_act;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.adapter.BookmarkAdapter;

import java.util.ArrayList;

/**
 * Shows the bookmarks that the browser's bookmark toggle saved and returns the chosen URL to the
 * browser through shared preferences, as anemone_HistoryAct does for the history.
 */
public class anemone_BookmarkAct extends AppCompatActivity {

    SharedPreferences titlePrefs;
    SharedPreferences urlPrefs;
    BookmarkAdapter bookmarkAdapter;
    ArrayList<String> titles;
    ListView listView;
    private ArrayList<String> urls;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anemone_act_history);
        urlPrefs = getSharedPreferences("customvideodownload", MODE_PRIVATE);
        titlePrefs = getSharedPreferences("customvideodownloadd", MODE_PRIVATE);
        // A missing key reads as null, which split turns into an empty list.
        urls = split(urlPrefs.getString("uuurl", null));
        titles = split(titlePrefs.getString("tttitle", null));

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_history));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        listView = (ListView) findViewById(R.id.list_view_history);
        bookmarkAdapter = new BookmarkAdapter(getApplicationContext(), urls, titles, anemone_BookmarkAct.this, urlPrefs, titlePrefs);
        listView.setAdapter(bookmarkAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // commit writes synchronously, so the values are stored before the screen closes
                // and the previous one resumes.
                SharedPreferences.Editor edit = getSharedPreferences("saveurlcheck", MODE_PRIVATE).edit();
                edit.putBoolean("mybbbhhhcheck", true);
                edit.putString("myurlcheck", urls.get(i));
                edit.commit();
                finish();
            }
        });
    }

    /**
     * The lists are stored as one string with "@#@#" before each entry, so the first piece is
     * skipped.
     */
    private static ArrayList<String> split(String joined) {
        ArrayList<String> list = new ArrayList<>();
        if (joined != null) {
            // For example, "@#@#a.com@#@#b.com" splits into "", "a.com" and "b.com", and the loop
            // keeps the last two. An empty string gives one empty piece and so an empty list.
            String[] pieces = joined.split("@#@#");
            for (int i = 1; i < pieces.length; i++) {
                list.add(pieces[i]);
            }
        }
        return list;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
