/*
 * Shows the available download formats of one video as list rows, and on a tap hands the chosen
 * format to the system DownloadManager. Row count and row text come from labels. The format at the
 * same index in formats supplies the download URL ("id") and the "label" that picks the file
 * extension. Stored preferences decide whether a notification is shown and which folder the file
 * goes to. After enqueuing, an interstitial ad may be shown and the activity's static
 * downloadDialog is dismissed.
 */
package com.DrasaVik.AllVideoDownloader.adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.anemone_act.anemone_VideoPlayAct;
import com.DrasaVik.AllVideoDownloader.AdHelper;
import com.DrasaVik.AllVideoDownloader.download.BlockedHosts;

import java.io.File;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * labels and formats are read by the same index, so formats needs an entry for every label, or
 * getJSONObject throws a JSONException that startDownload only prints.
 */
public class DownloadFormatAdapter extends BaseAdapter implements BlockedHosts {
    private Context context;
    private String[] labels;
    private JSONArray formats;
    private LayoutInflater inflater;
    private String videoTitle;
    private String pageUrl;
    private anemone_VideoPlayAct activity;

    public DownloadFormatAdapter(Context context, String[] labels, JSONArray formats, String videoTitle, String pageUrl, anemone_VideoPlayAct activity) {
        this.context = context;
        this.labels = labels;
        this.formats = formats;
        this.videoTitle = videoTitle;
        this.pageUrl = pageUrl;
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer, not the format object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call and ignores convertView, so each row's listeners
        // capture their own position.
        View view = inflater.inflate(R.layout.anemone_act_listview, null);
        TextView pixelView = (TextView) view.findViewById(R.id.textView_pixel);
        LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);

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
     * Builds the file name from videoTitle and the extension, then enqueues a request for the
     * format's "id" URL.
     */
    public void startDownload(int i) {
        String mExtension = "";
        try {
            JSONObject format = formats.getJSONObject(i);
            // The first matching substring wins, and each needs a leading space: "720p mp4" gives
            // ".mp4", while a label matching none of them, such as "audio", also ends with ".mp4".
            if (format.getString("label").contains(" mp4")) {
                mExtension = ".mp4";
            } else if (format.getString("label").contains(" mp3")) {
                mExtension = ".mp3";
            } else if (format.getString("label").contains(" 360p - webm")) {
                mExtension = ".webm";
            } else if (format.getString("label").contains(" webm")) {
                mExtension = ".webm";
            } else if (format.getString("label").contains(" m4a")) {
                mExtension = ".m4a";
            } else if (format.getString("label").contains(" 3gp")) {
                mExtension = ".3gp";
            } else if (format.getString("label").contains(" flv")) {
                mExtension = ".flv";
            } else {
                mExtension = ".mp4";
            }

            String mURL = format.getString("id");
            // Spaces and dots become dashes, so the title "My clip 1.2" with ".mp4" gives
            // "My-clip-1-2.mp4".
            String fileName = videoTitle.replace(" ", "-").replace(".", "-") + mExtension;


            DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri downloadUri = Uri.parse(mURL);
            DownloadManager.Request request = new DownloadManager.Request(downloadUri);
            request.setTitle(videoTitle);
            request.setDescription("Downloading");
            // isPrefEnabled defaults to true, so a missing "cb1" key still shows the completion
            // notification.
            if (isPrefEnabled("cb1")) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            } else if (!isPrefEnabled("cb1")) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            }
            // This default folder is created even when a custom download path is stored.
            new File(Environment.getExternalStorageDirectory() + File.separator + "Video Downloader and Browser").mkdirs();
            SharedPreferences sp1 = context.getSharedPreferences("customvideodownload", Context.MODE_PRIVATE);
            String item;
            // "DEFAULT" is the value that marks no custom path.
            if (sp1.getString("downloadpath", "DEFAULT").equals("DEFAULT")) {
                item = Environment.getExternalStorageDirectory() + File.separator + "Video Downloader and Browser";
            } else {
                item = sp1.getString("downloadpath", "DEFAULT");
            }
            // Only the last path segment is used, as a directory under the public external storage
            // root: "/storage/emulated/0/Movies/Clips" gives "Clips".
            String[] parts = item.split("/");
            request.setDestinationInExternalPublicDir(parts[parts.length - 1], fileName);
            request.allowScanningByMediaScanner();
            assert mgr != null;
            // The download id returned by enqueue is not kept.
            mgr.enqueue(request);
            Toast.makeText(context, "Downloading Start!", Toast.LENGTH_LONG).show();
            Random rn = new Random();
            // nextInt(2) returns 0 or 1, so the ad is shown on about half of the downloads.
            int getNumber = rn.nextInt(2);
            if(getNumber == 1){AdHelper.showInterstitial();}
            // Reached only after enqueuing succeeds; on a JSONException the dialog stays open.
            anemone_VideoPlayAct.downloadDialog.dismiss();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the "PROJECT_NAME" preferences through the activity, not through context.
     */
    private boolean isPrefEnabled(String key) {
        SharedPreferences prefs = activity.getSharedPreferences("PROJECT_NAME", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, true);
    }

}
