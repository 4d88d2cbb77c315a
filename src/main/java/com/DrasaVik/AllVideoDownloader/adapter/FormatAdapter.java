/*
 * Shows a video's download formats as list rows and starts a download when a row or its icon is
 * tapped. It does the same label-to-extension mapping as DownloadFormatAdapter, but hands the URL,
 * title and extension to Downloader.enqueueDownload. It then dismisses the static
 * MediaFetcher.infoDialog. labels gives the row count and text, and formats must hold an entry at
 * the same index.
 */
package com.DrasaVik.AllVideoDownloader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.download.Downloader;
import com.DrasaVik.AllVideoDownloader.download.MediaFetcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FormatAdapter extends BaseAdapter {
    private Context context;
    private String[] labels;
    private JSONArray formats;
    private String videoTitle;
    private String pageUrl;
    private LayoutInflater inflater;

    public FormatAdapter(Context context, String[] labels, JSONArray formats, String videoTitle, String pageUrl) {
        this.context = context;
        this.labels = labels;
        this.formats = formats;
        this.videoTitle = videoTitle;
        this.pageUrl = pageUrl;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // Row count comes from labels alone, so a shorter formats array fails only when the extra
        // row is tapped.
        return labels.length;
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
        // A new row is inflated for every position, so each set of listeners is bound to its own
        // position.
        View view = inflater.inflate(R.layout.anemone_act_listview, null);
        TextView pixelView = view.findViewById(R.id.textView_pixel);
        LinearLayout mainLayout = view.findViewById(R.id.mainLayout);
        ImageView icon = view.findViewById(R.id.icon);

        pixelView.setText(labels[position]);

        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload(position);
            }
        });

        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload(position);
            }
        });

        return view;
    }

    /**
     * Picks the extension from the format's "label" and enqueues the format's "id" URL.
     */
    public void startDownload(int i) {
        String extension = "";
        try {
            JSONObject format = formats.getJSONObject(i);
            // Checks run in order and the first match wins. " mp4" needs the leading space, and
            // any unmatched label falls back to ".mp4".
            if (format.getString("label").contains(" mp4")) {
                extension = ".mp4";
            } else if (format.getString("label").contains(" mp3")) {
                extension = ".mp3";
            } else if (format.getString("label").contains(" 360p - webm")) {
                extension = ".webm";
            } else if (format.getString("label").contains(" webm")) {
                extension = ".webm";
            } else if (format.getString("label").contains(" m4a")) {
                extension = ".m4a";
            } else if (format.getString("label").contains(" 3gp")) {
                extension = ".3gp";
            } else if (format.getString("label").contains(" flv")) {
                extension = ".flv";
            } else {
                extension = ".mp4";
            }

            // Receives the raw title, so any file naming is left to Downloader.
            Downloader.enqueueDownload(context, format.getString("id"),
                    videoTitle, extension);

            // Dismissed only when no JSONException was thrown earlier.
            MediaFetcher.infoDialog.dismiss();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
