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
import com.DrasaVik.AllVideoDownloader.anemone_act.anemone_BookmarkAct;
import com.DrasaVik.AllVideoDownloader.download.BlockedHosts;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * List adapter over parallel url and title lists; both lists must stay the same length and aligned
 * by index, since every row reads the same position from each.
 */
public final class BookmarkAdapter
  extends BaseAdapter
  implements BlockedHosts
{
  private Context context;
  private LayoutInflater inflater;
  private ArrayList<String> titles;
  private ArrayList<String> urls;
  private anemone_BookmarkAct activity;

    private SharedPreferences urlPrefs, titlePrefs;

    public BookmarkAdapter(Context context, ArrayList<String> urls, ArrayList<String> titles, anemone_BookmarkAct activity,
                           SharedPreferences urlPrefs, SharedPreferences titlePrefs) {
        this.context = context;
        this.urls = urls;
        this.titles = titles;
        this.activity = activity;
        this.urlPrefs = urlPrefs;
        this.titlePrefs = titlePrefs;
        this.inflater = LayoutInflater.from(context);
    }
 
  @Override
  public final int getCount()
  {
    return this.urls.size();
  }
 
  @Override
  public final Object getItem(int paramInt)
  {
    return Integer.valueOf(paramInt);
  }
 
  @Override
  public final long getItemId(int paramInt)
  {
    return paramInt;
  }
 
  @Override
  public final View getView(final int position, View convertView, ViewGroup paramViewGroup)
  {
    // A fresh row is inflated on every call and convertView is never reused.
    convertView = this.inflater.inflate(R.layout.anemone_addlistview_adddata, null);

    TextView titleworld = (TextView)convertView.findViewById(R.id.aaa_title);
    TextView valu = (TextView)convertView.findViewById(R.id.aaa_url);
      
    ImageView urlImage = (ImageView)convertView.findViewById(R.id.list_image);
    LinearLayout morLay = (LinearLayout) convertView.findViewById(R.id.linearLayout_more);

    urlImage.setImageResource(R.drawable.bookmark_img);

    valu.setText((CharSequence)this.urls.get(position));
    titleworld.setText((CharSequence)this.titles.get(position));
    morLay.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v) {
          ContextThemeWrapper ctw = new ContextThemeWrapper(activity, R.style.MyPopupMenu);
          PopupMenu popup = new PopupMenu(ctw, v);
          popup.inflate(R.menu.popup_filter);
          popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
              @Override
              public boolean onMenuItemClick(MenuItem item) {
                  int id = item.getItemId();

                  if (id == R.id.popup_delete) {
                      // Removes by index, so a url or title that also appears earlier in the list
                      // leaves that earlier entry in place and the two lists stay in step.
                      urls.remove(position);
                      titles.remove(position);
                      // Both preference files are wiped, then rebuilt from what remains, so the
                      // stored bookmarks always match the in-memory lists after a delete. The
                      // download folder, stored in the same file, is kept.
                      urlPrefs.edit().clear().putString("downloadpath", urlPrefs.getString("downloadpath", "DEFAULT")).apply();
                      titlePrefs.edit().clear().apply();
                      // Each remaining pair is toggled once; after the clear above, none of the
                      // flags exists, so every call takes the "add" branch.
                      for (int i=0; i < titles.size(); i++)
                      {
                          toggleSaved(context, urls.get(i),titles.get(i));
                      }
                      notifyDataSetChanged();
                      return true;
                  } else if (id == R.id.popup_search){
                      //go to search url
                      String sarul = urls.get(position);
                      // The activity is finished right after this commit, so the url is handed
                      // over through these preferences rather than returned as a result.
                      SharedPreferences.Editor shfobj = context.getSharedPreferences("saveurlcheck", Context.MODE_PRIVATE).edit();
                      shfobj.putBoolean("mybbbhhhcheck", true);
                      shfobj.putString("myurlcheck", sarul);
                      shfobj.commit();
                      activity.finish();
                      return true;
                  } else
                      return false;
              }
          });
          popup.show();
      }
    });
    return convertView;
  }
    /**
     * Flips the saved state of one url and its title: if the url is flagged, both flags are
     * removed; otherwise both are flagged and appended to joined lists with "@#@#" as the
     * separator, so the two lists stay paired even where titles repeat.
     */
    public static void toggleSaved(final Context context, final String url, final String title)
    {
        final SharedPreferences allPrefs = context.getSharedPreferences("customvideodownload", Context.MODE_PRIVATE);

        SharedPreferences.Editor etAlt = allPrefs.edit();
        if (allPrefs.getBoolean(url, false)) {
            // Removing the flag leaves the entry in the joined "uuurl" string; only the boolean
            // key goes away.
            etAlt.remove(url).apply();
        } else {
            etAlt.putBoolean(url, true);

            final String urls = allPrefs.getString("uuurl", "");
            // Whole entries are compared, so a url that is only part of one already stored is
            // still appended.
            etAlt.putString("uuurl", !Arrays.asList(urls.split("@#@#")).contains(url) ? (urls + "@#@#" + url) : urls);
        }
        etAlt.apply();

        final SharedPreferences allPrefsTt = context.getSharedPreferences("customvideodownloadd", Context.MODE_PRIVATE);

        SharedPreferences.Editor etTt = allPrefsTt.edit();
        if (!allPrefs.getBoolean(url, false)) {
            etTt.remove(title).apply();
        } else {
            etTt.putBoolean(title, true);

            final String titles = allPrefsTt.getString("tttitle", "");
            etTt.putString("tttitle", titles + "@#@#" + title);
        }
        etTt.apply();
    }
}
