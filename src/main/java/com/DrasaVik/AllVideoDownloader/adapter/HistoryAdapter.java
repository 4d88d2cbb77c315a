/*
 * Lists browsing history rows from the parallel urls and titles lists, one row per url. Each row's
 * more button opens a popup menu. "Search" writes the row's url and a flag to the "saveurlcheck"
 * preferences and finishes the history activity. "Delete" removes the entry at that index from
 * both lists and clears urlPrefs and titlePrefs. It then writes every remaining entry into the
 * "allhistoryurl" and "allhistorytitle" preferences as "@#@#"-joined strings and refreshes the
 * list.
 */
package com.DrasaVik.AllVideoDownloader.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.anemone_act.anemone_HistoryAct;

import java.util.ArrayList;

public final class HistoryAdapter extends BaseAdapter {
    /**
     * Alternates during the rewrite loop: set after an entry's url is appended, cleared after its
     * title is appended.
     */
    boolean historyChanged = false;
    private Context context;
    private SharedPreferences titlePrefs;
    private SharedPreferences urlPrefs;
    private ArrayList<String> urls;
    private ArrayList<String> titles;
    private LayoutInflater inflater;
    private anemone_HistoryAct activity;

    public HistoryAdapter(Context context, ArrayList<String> urls, ArrayList<String> titles,
                          anemone_HistoryAct activity, SharedPreferences urlPrefs,
                          SharedPreferences titlePrefs) {
        this.context = context;
        this.urls = urls;
        this.titles = titles;
        this.activity = activity;
        this.urlPrefs = urlPrefs;
        this.titlePrefs = titlePrefs;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Row count follows urls. A missing title at the same index throws inside the try below,
        // and that row keeps an empty title.
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, so the popup listener captures this row's
        // position.
        View view = inflater.inflate(R.layout.anemone_addlistview_adddata, null);
        TextView titleTextView = view.findViewById(R.id.aaa_title);
        TextView urlTextView = view.findViewById(R.id.aaa_url);
        ImageView imageView = view.findViewById(R.id.list_image);
        LinearLayout linearLayoutMore = view.findViewById(R.id.linearLayout_more);
        imageView.setImageResource(R.drawable.history_img);
        urlTextView.setText(urls.get(position));
        try {
            titleTextView.setText(titles.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        linearLayoutMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContextThemeWrapper ctw = new ContextThemeWrapper(activity, R.style.MyPopupMenu);
                PopupMenu popup = new PopupMenu(ctw, v);
                popup.inflate(R.menu.popup_filter);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.popup_search:
                                // Stores the url with "mybbbhhhcheck" set to true.
                                String url = urls.get(position);
                                SharedPreferences sharedPreferences = context.getSharedPreferences( "saveurlcheck", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor1 = sharedPreferences.edit();
                                editor1.putBoolean("mybbbhhhcheck", true);
                                editor1.putString("myurlcheck", url);
                                // commit writes synchronously, so the values are on disk before
                                // the activity finishes.
                                editor1.commit();
                                activity.finish();
                                return true;

                            case R.id.popup_delete:

                                // Removes by index, so with duplicate urls or titles the entry at
                                // this position goes and the lists stay in step.
                                urls.remove(position);
                                titles.remove(position);

                                // Clears the two preference objects passed to the constructor
                                // before the rewrite below.
                                urlPrefs.edit().clear().apply();
                                titlePrefs.edit().clear().apply();


                                // Write the remaining entries back to the stored history
                                for (int i = 0; i < titles.size(); i++) {
                                    String allhistoryurl = urls.get(i);
                                    String allhistorytitle = titles.get(i);

                                    SharedPreferences sh = context.getSharedPreferences(
                                            "allhistoryurl", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor_sh = sh.edit();
                                    // Each url is also stored as its own boolean key set to true.
                                    editor_sh.putBoolean(allhistoryurl, true);
                                    // apply updates the in-memory preferences at once, so each
                                    // pass reads the previous append. Starting from "", urls "a"
                                    // and "b" give "@#@#a@#@#b".
                                    String joinedUrls = sh.getString("historyurl", "");
                                    if (joinedUrls != null) {
                                        joinedUrls = joinedUrls + "@#@#" + allhistoryurl;
                                        editor_sh.putString("historyurl", joinedUrls);
                                        historyChanged = true;
                                    }
                                    editor_sh.apply();

                                    // historyChanged was just set by the url append, so each title
                                    // is written right after its url.
                                    if (historyChanged) {
                                        SharedPreferences sh1 = context.getSharedPreferences(
                                                "allhistorytitle", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor_sh1 = sh1.edit();
                                        editor_sh1.putBoolean(allhistorytitle, true);
                                        String joinedTitles = sh1.getString("historytitle", "");
                                        if (joinedTitles != null) {
                                            joinedTitles = joinedTitles + "@#@#" + allhistorytitle;
                                            editor_sh1.putString("historytitle", joinedTitles);
                                            historyChanged = false;
                                        }
                                        editor_sh1.apply();
                                    }
                                }

                                // Redraws from the shortened lists; positions after the deleted
                                // one shift down by one.
                                notifyDataSetChanged();
                                return true;

                        }
                        // Menu items other than search and delete are not handled.
                        return false;
                    }
                });

                popup.show();
            }
        });
        return view;
    }
}
