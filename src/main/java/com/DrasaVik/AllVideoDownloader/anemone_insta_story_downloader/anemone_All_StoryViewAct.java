/*
 * Shows one user's stories in a grid and can queue all of them for download. onCreate pushes the
 * stored session values into StoryFetcher, reads the chosen user from the intent extras and starts
 * StoryLoadTask. That task fetches the story entries off the main thread and, in the same pass,
 * builds downloadUrls with one entry per story. Its onPostExecute then copies the fetched list
 * into the adapter's list on the main thread. The download menu action reads downloadUrls, so
 * until the task has added to it the list is empty and the Yes button queues nothing.
 */
package com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.DrasaVik.AllVideoDownloader.AdHelper;
import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.anemone_MyApplication;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.adapter.StoryAdapter;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.util.AppUtils;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.util.StoryFetcher;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class anemone_All_StoryViewAct extends AppCompatActivity {

    GridView gridView;
    ProgressBar progressBar;
    StoryAdapter storyAdapter;
    /**
     * Filled on the main thread in StoryLoadTask's onPostExecute, from the task's own list that it
     * loaded in the background, and read by the grid adapter once notifyDataSetChanged is called.
     */
    ArrayList<String> storyItems=new ArrayList<>();

    CircleImageView profileImage;
    TextView userNameView,nameView;
    String username, userId, imageUrl,displayName;

    /**
     * Holds one entry per fetched story, in the same order as the task's list. Each entry is the
     * story string itself when it ends in .jpg, otherwise what StoryFetcher.videoUrls maps that
     * string to. It is appended to on the background thread in StoryLoadTask and read by the Yes
     * handler on the main thread.
     */
    ArrayList<String> downloadUrls = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_all__story_view);

        // These four static setters run before StoryLoadTask is started below, so its fetch
        // already sees the stored cookie, token, user id and session id.
        StoryFetcher.setCookie(AppUtils.getPreference(this, "cooki"));
        StoryFetcher.setCsrfToken(AppUtils.getPreference(this, "csrf"), null);
        StoryFetcher.setUserId(AppUtils.getPreference(this, "userid"));
        StoryFetcher.setSessionId(AppUtils.getPreference(this, "sessionid"));

        // Without extras all four fields stay null. userId drives the fetch, while username titles
        // the bar and prefixes every saved file name.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle!=null) {
            this.username = bundle.getString("username");
            this.userId = bundle.getString("userid");
            this.imageUrl = bundle.getString("image");
            this.displayName = bundle.getString("name");
        }
        ActionBar actionbar=getSupportActionBar();
        actionbar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
        actionbar.setTitle(username);
        if (actionbar != null) {
            actionbar.setDisplayShowHomeEnabled(true);
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
        profileImage=(CircleImageView) this.findViewById(R.id.profile);
        this.userNameView=(TextView) this.findViewById(R.id.u_name);
        this.userNameView.setText(this.displayName);
        this.nameView=(TextView) this.findViewById(R.id.name);
        this.nameView.setText(this.username);
        Glide.with(this.getApplicationContext()).load(this.imageUrl).into(this.profileImage);
        this.gridView = (GridView) findViewById(R.id.gridview);
        this.progressBar = (ProgressBar) findViewById(R.id.progressbar);
        // The adapter is given storyItems, which stays empty until StoryLoadTask's onPostExecute
        // adds to it and calls notifyDataSetChanged.
        this.storyAdapter = new StoryAdapter(this, this.storyItems, username);
        this.gridView.setAdapter(this.storyAdapter);
        // Offline, no task runs, so both the grid and downloadUrls stay empty and the download
        // action has nothing to queue.
        if (AppUtils.isNetworkAvailable(this)) {
            new StoryLoadTask(this).execute();
        } else {
            AppUtils.showMessage(this, "Internet is not working, try again later");
        }

        // an ad is requested on roughly one visit in three
        int show_interestial=new Random().nextInt(3);
        if(show_interestial==1){
            AdHelper.loadInterstitial(anemone_All_StoryViewAct.this);
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.down_allstory,menu);
        return true;
    }

    /**
     * Below API 23 permissions are granted at install, so it returns true at once. From API 23
     * both read and write must already be granted. Otherwise it asks for both with request code 1
     * and returns false immediately, without waiting for the user's answer.
     */
    public final boolean checkStoragePermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menu_item) {
        if (menu_item.getItemId() == android.R.id.home) {
            finish();
        }else if(menu_item.getItemId() == R.id.save) {
            // This first call only raises the permission prompt, and its result is ignored. The
            // Yes handler checks again, so a grant given while the dialog is open is picked up.
            checkStoragePermission();
            android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(this);
            builder.setTitle("Download All Story..");
            builder.setMessage("Do you want to download ALL STORIES of this follower?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Without the permission nothing is queued; it is asked for again.
                    if (!checkStoragePermission()) {
                        return;
                    }
                    // Each URL is sorted by its .jpg ending. Images go to the "Video Downloader
                    // and Browser" folder, and everything else is saved as .mp4 under the app-name
                    // folder.
                    for(int k=0;k<downloadUrls.size();k++){
                        if(downloadUrls.get(k).endsWith(".jpg")) {
                            String url = downloadUrls.get(k);
                            // The folder is created by its path under external storage.
                            // setDestinationInExternalPublicDir below resolves its first argument
                            // against the same storage root, so both point to the same folder.
                            File direct_object = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Video Downloader and Browser");
                            // The name is the username plus the current millisecond. For example,
                            // user "ana" at 123456789 gives the file ana_123456789.jpg.
                            final String downloadFileName = username+"_"+System.currentTimeMillis();
                            if (!direct_object.exists()) {
                                direct_object.mkdirs();
                            }
                            DownloadManager downloadManager = (DownloadManager) anemone_All_StoryViewAct.this.getSystemService(DOWNLOAD_SERVICE);
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                            // Wi-Fi and mobile data are allowed but roaming is not, so a queued
                            // download waits while the device roams. The completion notification
                            // stays visible after the download finishes.
                            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                                    .setAllowedOverRoaming(false)
                                    .setTitle(downloadFileName + ".jpg")
                                    .setDescription("Downloading")
                                    .setDestinationInExternalPublicDir("Video Downloader and Browser", downloadFileName + ".jpg");
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            Toast.makeText(anemone_All_StoryViewAct.this, "Download Started", Toast.LENGTH_SHORT).show();
                            // Each image gets a fresh draw from 0 to 2. A 1 loads an interstitial,
                            // a 2 shows one unless the app is ad-free, and a 0 does nothing. Only
                            // the image branch touches ads.
                            int show_interestial=new Random().nextInt(3);
                            if(show_interestial==1){
                                AdHelper.loadInterstitial(anemone_All_StoryViewAct.this);
                            }
                            else if(show_interestial==2){
                                if (!anemone_MyApplication.isAdFree()){
                                    AdHelper.showInterstitial();
                                }
                            }
                            // enqueue hands the request to the system DownloadManager, which runs
                            // the transfer outside this activity.
                            downloadManager.enqueue(request);

                        }else if(!downloadUrls.get(k).endsWith(".jpg")){
                            String url = downloadUrls.get(k);
                            // Videos go to app_name/Insta_Story_download. The same relative path
                            // is passed to setDestinationInExternalPublicDir below, so the created
                            // folder and the destination match.
                            File direct = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + anemone_All_StoryViewAct.this.getResources().getString(R.string.app_name)+File.separator+"Insta_Story_download");
                            final String downloadFileName = username+"_"+ System.currentTimeMillis();
                            if (!direct.exists()) {
                                direct.mkdirs();
                            }
                            DownloadManager dm = (DownloadManager) anemone_All_StoryViewAct.this.getSystemService(DOWNLOAD_SERVICE);
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                                    .setAllowedOverRoaming(false)
                                    .setTitle(downloadFileName + ".mp4")
                                    .setDescription("Downloading")
                                    .setDestinationInExternalPublicDir(anemone_All_StoryViewAct.this.getResources().getString(R.string.app_name)+"/Insta_Story_download", downloadFileName + ".mp4");
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            Toast.makeText(anemone_All_StoryViewAct.this, "Download Started", Toast.LENGTH_SHORT).show();
                            dm.enqueue(request);
                        }
                    }

                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });

            AlertDialog dialog=builder.create();
            dialog.show();
            return true;
        }
        return super.onOptionsItemSelected(menu_item);
    }

    /**
     * The task is used raw with no parameters. All of its output is passed through shared lists
     * rather than through the return value.
     */
    final class StoryLoadTask extends AsyncTask {
        anemone_All_StoryViewAct activity;
        String result;
        // This run's stories, loaded in the background; they hide the activity's storyItems here.
        ArrayList<String> storyItems = new ArrayList<>();

        public StoryLoadTask(anemone_All_StoryViewAct activity) {
            this.activity = activity;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // 0 is View.VISIBLE.
            progressBar.setVisibility(0);
        }

        private String loadStories() {
            try {
                // getStories runs on the worker thread. If it throws, nothing is added. If the
                // loop throws partway, downloadUrls keeps the entries added before the failure.
                storyItems.addAll(StoryFetcher.getStories(userId, anemone_All_StoryViewAct.this));

                // images are downloaded directly, other items through their mapped video url
                for (int r = 0;r < storyItems.size(); r++) {
                    if (storyItems.get(r).endsWith(".jpg")){
                    downloadUrls.add(storyItems.get(r));
                    }
                    else{
                        downloadUrls.add(StoryFetcher.videoUrls.get(storyItems.get(r)));

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // onPostExecute does not use this return value; it works from the task's storyItems
            // instead.
            return this.result;
        }

        @Override
        protected final Object doInBackground(Object[] parameters) {
            return this.loadStories();
        }

        @Override
        protected final void onPostExecute(Object result) {
            super.onPostExecute((String) result);
            // 8 is View.GONE.
            progressBar.setVisibility(8);
            // The outer class is named explicitly because the task's own list shadows the activity
            // field. This copy runs on the main thread, so the adapter's list only changes here
            // and never during the background load.
            anemone_All_StoryViewAct.this.storyItems.addAll(this.storyItems);
            storyAdapter.notifyDataSetChanged();
            // Here the unqualified name is the task's list, which holds the same entries that were
            // just copied.
            if (storyItems.size() == 0) {
                AppUtils.showMessage(anemone_All_StoryViewAct.this, "No Story Found");
            }
        }
    }

}
