/*
 * Shows saved image and video records in a swipeable ViewPager with share and repost buttons.
 * onCreate loads records for an account when the accountNumber extra is present, or else the liked
 * list. It drops records whose files are gone from external storage and deletes their database
 * rows, then builds one page view per remaining record into pageViews, with a matching absolute
 * path in pathList. The pager adapter serves those prebuilt views, and PageChangeListener keeps
 * currentIndex and the page counter in step and stops any video left playing. The buttons share
 * the file at currentIndex, and the screen registers itself in ActivityStack and leaves it in
 * onDestroy.
 */
package com.DrasaVik.AllVideoDownloader.insta_video_img_downloader;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.DrasaVik.AllVideoDownloader.AdHelper;
import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.anemone_base.ActivityStack;
import com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.anemone_base.AppUtils;
import com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.anemone_base.InstaDbHelper;
import com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.anemone_base.InstagramFileDao;
import com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.model.InstagramVideoRecord;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class anemone_Image_Multi extends AppCompatActivity {
    /**
     * Record whose page is being built in onCreate's loop.
     */
    InstagramVideoRecord currentItem;
    Uri currentUri;
    /**
     * Position of the page on screen, written by PageChangeListener and 0 until a page change;
     * share and repost use it to index both the filtered record list and pathList.
     */
    int currentIndex;
    /**
     * Raw position extra as text; startPosition holds its parsed value.
     */
    String positionText;
    ImageView shareButton;
    ImageView repostButton;
    private ViewPager  viewPager;
    private ImageView  quickImage;
    private RelativeLayout  closeLayout;
    private TextView totalText;
    private TextView nowText;
    private ImageView showImage;
    /**
     * These three views belong to the video last started by a play button and stay null until one
     * is tapped; PageChangeListener uses them to stop that playback and restore its thumbnail.
     */
    private VideoView playingVideo;
    private ImageView videoThumb;
    private ImageView playButton;
    private String currentFilePath;
    private String currentVideoPath;
    /**
     * Page shown first; it stays 0 when no position extra is given.
     */
    private int startPosition = 0;
    /**
     * Records as loaded from the DAO, before records with missing files are filtered out.
     */
    private List<InstagramVideoRecord> items = null;
    private ImageView currentThumb = null;
    private VideoView currentVideo = null;
    private ImageButton currentPlay = null;
    /**
     * One prebuilt page per kept record; the adapter only adds and removes these views and never
     * inflates any itself.
     */
    private ArrayList<View> pageViews;
    /**
     * Number of records dropped in onCreate because their file no longer exists.
     */
    private int skippedCount;
    int lastIndex = 0;
    /**
     * Absolute paths of the kept records, appended in page order, so pathList.get(currentIndex) is
     * the file on screen.
     */
    ArrayList<String> pathList = new ArrayList();

    /**
     * instantiateItem adds the stored view for a position and returns that same view as its key,
     * and destroyItem removes it again, so an identity check in isViewFromObject is enough.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

        @Override
        public void destroyItem(View container, int position,
                                Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));

        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }
    };

    /**
     * Called when the user settles on a page, and also when setCurrentItem in onCreate moves the
     * pager away from page 0.
     */
    final class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int pageIndex) {
            currentFilePath = items.get(pageIndex).imgPath;
            String filePath = currentFilePath;

            // The counter is one-based: page index 2 shows as 3.
            nowText.setText(String.valueOf(pageIndex + 1));

            // Share and repost read this index to pick the record and path.
            currentIndex = pageIndex;
            items.get(pageIndex);

            // If a video was started anywhere, it is stopped and its page is put back to the
            // thumbnail with the play button, so returning to that page shows the still frame.
            if (playingVideo != null) {
                playingVideo.stopPlayback();
                videoThumb.setVisibility(View.VISIBLE);
                playingVideo.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int pageIndex, float offset, int offsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow in the action bar closes this screen; other items go to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image__multipul);

        ActionBar supportActionBar = getSupportActionBar();
        // Up navigation is set only when the theme provides an action bar.
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowHomeEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }


        //初始化视图
        this.viewPager = (ViewPager) findViewById(R.id.viewPager);
        this.quickImage = (ImageView) findViewById(R.id.square_quick);
        this.closeLayout = (RelativeLayout) findViewById(R.id.rl_squarequick_close);
        this.totalText = (TextView) findViewById(R.id.tv_total);
        this.nowText = (TextView) findViewById(R.id.tv_now);
        this.shareButton = (ImageView) findViewById(R.id.share);
        this.repostButton = (ImageView) findViewById(R.id.repost);

        try {
            // Logs the visit and registers this screen under the key that onDestroy checks; a
            // failure here is only printed and does not stop loading.
            AppUtils.logCustomEvent(AppUtils.mainActivityName,"click Album");
            ActivityStack.putActivity(this, "ListShowActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = getIntent();
        // With accountNumber present, records are listed for that account and number; without it,
        // the liked records are used.
        String accountNumber = intent.getStringExtra("accountNumber");
        String number = intent.getStringExtra("number");
        positionText = intent.getStringExtra("position");
        if (positionText != null) {
            // Throws NumberFormatException on a non-numeric extra; the pager opens at startPosition
            // once it is set up.
            this.startPosition = Integer.valueOf(positionText);
        }

        // Any exception while loading or building pages is caught at the bottom and printed, so
        // the screen stays open with whatever was set up by then.
        try {
            if (InstaDownloadFragment.downloader != null) {
                if (accountNumber != null) {
                    InstagramFileDao dao = InstaDownloadFragment.downloader;
                    this.items = InstagramFileDao.listRecentVideos(accountNumber, number);
                } else {
                    InstagramFileDao dao = InstaDownloadFragment.downloader;
                    this.items = InstagramFileDao.listLikedRecords();
                }
            }
            // With no records the screen is asked to finish; the rest of onCreate, including the
            // ad roll at the end, still runs.
            if (items.size() == 0) {
                finish();
            } else {
                ArrayList arrayList = new ArrayList();
                // Reset before counting the records that the loop below drops.
                this.skippedCount = 0;
                // Keep records whose files still exist and delete the others from the database
                for (InstagramVideoRecord record : items) {
                    if (record.imgPath != null) {
                        // Stored paths are relative to the external storage root, so the root is
                        // prepended, e.g. /dir/a.jpg is checked as <storage root>/dir/a.jpg.
                        if (new File(Environment.getExternalStorageDirectory() + record.imgPath).exists()) {
                            arrayList.add(record);
                        } else {
                            InstagramFileDao dao = InstaDownloadFragment.downloader;
                            String imgPath = record.imgPath;
                            // For each missing file a new helper and writable database are opened,
                            // the matching row is deleted by its stored relative path, and the
                            // database is closed again.
                            SQLiteDatabase writableDatabase = new InstaDbHelper(anemone_insta_vid_down_main.context).getWritableDatabase();
                            writableDatabase.execSQL("DELETE FROM instagram_file WHERE imgPath = ?;", new Object[]{imgPath});
                            writableDatabase.close();
                            this.skippedCount++;
                        }
                    } else if (new File(Environment.getExternalStorageDirectory() + record.videoPath).exists()) {
                        arrayList.add(record);
                    } else {
                        InstagramFileDao dao = InstaDownloadFragment.downloader;
                        String videoPath = record.videoPath;
                        SQLiteDatabase writableDatabase = new InstaDbHelper(anemone_insta_vid_down_main.context).getWritableDatabase();
                        writableDatabase.execSQL("DELETE FROM instagram_file WHERE videoPath = ?;", new Object[]{videoPath});
                        writableDatabase.close();
                        this.skippedCount++;
                    }
                }
                // The total counts only records whose files exist, so it can be smaller than the
                // number loaded.
                this.totalText.setText(String.valueOf(arrayList.size()));
                // The counter starts at 1; when startPosition is not 0, PageChangeListener
                // overwrites it after setCurrentItem.
                this.nowText.setText(String.valueOf(1));

                // currentItem is set only in the loop below, so the first record is read itself.
                if (this.items.get(0).type == 1) {
                    new StringBuilder("============== ").append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(this.items.get(0).imgPath);
                }

                LayoutInflater inflater = getLayoutInflater();
                // Filled in the same loop and order as pathList.
                this.pageViews = new ArrayList();
                Iterator iterator = arrayList.iterator();
                while (iterator.hasNext()) {
                    // Left pointing at the last record after the loop.
                    this.currentItem = (InstagramVideoRecord) iterator.next();
                    View view;
                    // Every page is inflated up front, so thumbnails for all videos are extracted
                    // before the pager appears.
                    view = inflater.inflate(R.layout.anemone_list_show_img, null);
                    this.showImage = (ImageView) view.findViewById(R.id.show_img);
                    FrameLayout videoLayout = (FrameLayout) view.findViewById(R.id.video_layout);
                    // An image record hides the video frame and loads its file through Glide.
                    if (this.currentItem.imgPath != null) {
                        videoLayout.setVisibility(View.GONE);
                        this.showImage.setVisibility(View.VISIBLE);
                        // The path is rebuilt from the storage root plus the stored relative path,
                        // the same way the existence check built it.
                        this.currentUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + this.currentItem.imgPath));
                        this.pathList.add(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath() + this.currentItem.imgPath));

                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        Glide.with(this).load(this.currentUri).into(this.showImage);
                        this.pageViews.add(view);
                    } else if (this.currentItem.videoPath != null) {
                        // These final locals are captured by the listeners below, so each page
                        // plays its own file.
                        final String videoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + this.currentItem.videoPath;
                        this.pathList.add(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath() + this.currentItem.videoPath));
                        this.showImage.setVisibility(View.GONE);
                        videoLayout.setVisibility(View.VISIBLE);
                        final ImageView imageView = (ImageView) videoLayout.findViewById(R.id.video_img);
                        final VideoView video = (VideoView) videoLayout.findViewById(R.id.video);
                        final ImageButton imageButton = (ImageButton) videoLayout.findViewById(R.id.player);
                        this.currentVideoPath = videoPath;
                        // Grabs a frame to use as the video thumbnail; an unreadable file leaves
                        // its page without one.
                        MediaMetadataRetriever media = new MediaMetadataRetriever();
                        try {
                            media.setDataSource(videoPath);
                            imageView.setImageBitmap(media.getFrameAtTime());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The retriever is released outside the try, so it is freed whether or not
                        // the frame grab succeeded.
                        media.release();
                        // Tapping play swaps the thumbnail for the VideoView, starts the file, and
                        // records these views so that a later page change can stop the playback.
                        imageButton.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                video.setVisibility(View.VISIBLE);
                                imageView.setVisibility(View.GONE);
                                video.setVideoPath(videoPath);
                                video.start();
                                video.setMediaController(new MediaController(anemone_Image_Multi.this));
                                imageButton.setVisibility(View.GONE);
                                anemone_Image_Multi.this.playingVideo = video;
                                anemone_Image_Multi.this.videoThumb = imageView;
                                anemone_Image_Multi.this.playButton = imageButton;
                                anemone_Image_Multi.this.currentThumb = imageView;
                                anemone_Image_Multi.this.currentVideo = video;
                                anemone_Image_Multi.this.currentPlay = imageButton;
                            }
                        });
                        // When playback ends, the page returns to its thumbnail and play button,
                        // the same state that a page change restores.
                        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer mp) {
                                video.setVisibility(View.GONE);
                                imageButton.setVisibility(View.VISIBLE);
                                imageView.setVisibility(View.VISIBLE);
                            }
                        });
                        this.pageViews.add(view);
                    }
                }
                // Both buttons act on the page on screen: currentIndex picks the record from the
                // filtered list to choose the MIME type, and the path from pathList.
                this.shareButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Picks the MIME type from the record of the page on screen.
                        if (((InstagramVideoRecord) arrayList.get(anemone_Image_Multi.this.currentIndex)).imgPath != null) {
                            Uri path = Uri.fromFile(new File(anemone_Image_Multi.this.pathList.get(anemone_Image_Multi.this.currentIndex)));
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, path);
                            // The read permission flag is sent along with a file URI built from
                            // the absolute path.
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            try {
                                anemone_Image_Multi.this.startActivity(Intent.createChooser(shareIntent, "Share Image using"));
                            } catch (ActivityNotFoundException e) {
                                // Reported with a long toast, where 1 is Toast.LENGTH_LONG.
                                Toast.makeText(anemone_Image_Multi.this.getApplicationContext(), "No application found to open this file.", 1).show();
                            }
                        } else {
                            Uri path = Uri.fromFile(new File(anemone_Image_Multi.this.pathList.get(anemone_Image_Multi.this.currentIndex)));
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("video/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, path);
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            try {
                                anemone_Image_Multi.this.startActivity(Intent.createChooser(shareIntent, "Share Video using"));
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(anemone_Image_Multi.this.getApplicationContext(), "No application found to open this file.", 1).show();
                            }
                        }
                    }
                });
                // Repost sends the same file with its MIME type chosen the same way as share, but
                // sets a target package on the intent.
                this.repostButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (((InstagramVideoRecord) arrayList.get(anemone_Image_Multi.this.currentIndex)).imgPath != null) {
                            Uri fromFile = Uri.fromFile(new File(anemone_Image_Multi.this.pathList.get(anemone_Image_Multi.this.currentIndex)));
                            Intent shareIntent1 = new Intent();
                            shareIntent1.setAction("android.intent.action.SEND");
                            shareIntent1.putExtra("android.intent.extra.STREAM", fromFile);
                            shareIntent1.setType("image/*");
                            // setPackage limits the intent to activities of that one package, so
                            // the chooser lists only those.
                            shareIntent1.setPackage("com.instagram.android");
                            anemone_Image_Multi.this.startActivity(Intent.createChooser(shareIntent1, "Share this story to Instagram.."));
                        } else {
                            Uri fromFile = Uri.fromFile(new File(anemone_Image_Multi.this.pathList.get(anemone_Image_Multi.this.currentIndex)));
                            Intent shareIntent = new Intent();
                            shareIntent.setAction("android.intent.action.SEND");
                            shareIntent.putExtra("android.intent.extra.STREAM", fromFile);
                            shareIntent.setType("video/*");
                            shareIntent.setPackage("com.instagram.android");
                            anemone_Image_Multi.this.startActivity(Intent.createChooser(shareIntent, "Share this story to Instagram.."));
                        }
                    }
                });
                this.currentFilePath = items.get(0).imgPath;
                this.viewPager.setAdapter(this.pagerAdapter);
                // The listener is attached before setCurrentItem, so the jump to startPosition
                // updates currentIndex and the counter.
                this.viewPager.setOnPageChangeListener(new PageChangeListener());
                this.viewPager.setCurrentItem(this.startPosition);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Shows an ad on roughly one in three openings
        int i = new Random().nextInt(3);
        // nextInt(3) yields 0, 1 or 2, so just one of the three values shows the interstitial.
        if (i == 1) {
            AdHelper.showInterstitial();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen that is gone leaves the registry, unless a newer one has taken its name.
        if (ActivityStack.activityMap != null && ActivityStack.activityMap.get("ListShowActivity") == this) {
            ActivityStack.activityMap.remove("ListShowActivity");
        }
    }
}
