/*
 * Pages through the story URLs passed in the intent, one inflated page each, and opens on the
 * tapped one. A page's save button looks the story up in StoryFetcher.videoUrls. A video is copied
 * from its URL to an .mp4 by the Callback task, while a picture is loaded again through Glide as a
 * bitmap and written as a JPEG. storyFile names both kinds, and each saved file is handed to the
 * media scanner.
 */
package com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.util.AppUtils;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.util.StoryFetcher;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Shows a user's stories full screen, one a page, from the one tapped in the grid ("pos" in
 * "array"); each page's save button stores its story under <app_name>/Insta_Story_download.
 */
public class anemone_Slider_layout extends AppCompatActivity {
    /**
     * Image URLs in page order; each story's own URL is also its key into StoryFetcher.videoUrls.
     */
    ArrayList<String> stories;
    /**
     * Becomes the prefix of every saved file name.
     */
    String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_slider);
        userName = getIntent().getStringExtra("uname");
        stories = getIntent().getStringArrayListExtra("array");
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new Loader());
        // Without a "pos" extra, the pager opens on the first story.
        viewPager.setCurrentItem(getIntent().getIntExtra("pos", 0));
    }

    File storyFile(String type) {
        // The folder is made on each call; mkdirs does nothing when it already exists.
        File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name) + "/Insta_Story_download");
        folder.mkdirs();
        // Gives names such as <uname>_<current millis>.jpg, so repeated saves of the same story
        // get separate files.
        return new File(folder, userName + "_" + System.currentTimeMillis() + type);
    }

    final class Loader extends PagerAdapter {
        /**
         * One bitmap for the whole adapter: each picture save stores its bitmap here just before
         * save() reads it.
         */
        Bitmap bitmap;

        @Override
        public int getCount() {
            return stories.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without attaching, then added by hand below, so destroyItem can remove the
            // same view.
            View page = getLayoutInflater().inflate(R.layout.act_slider_item, container, false);
            Glide.with(anemone_Slider_layout.this).load(stories.get(position)).into((ImageView) page.findViewById(R.id.image));
            final View progressView = page.findViewById(R.id.progressbar);
            // Kept because inside the click listener "this" refers to the listener, not the
            // adapter.
            final Loader loader = this;
            page.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    progressView.setVisibility(View.VISIBLE);
                    // A video is fetched from its own address; a picture is saved as a JPEG.
                    String video = StoryFetcher.videoUrls.get(stories.get(position));
                    if (video != null) {
                        new Callback(progressView).execute(video);
                        return;
                    }
                    Glide.with(anemone_Slider_layout.this).load(stories.get(position)).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public final void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                            loader.bitmap = resource;
                            // Hides the spinner (8 is View.GONE) before the file is written.
                            progressView.setVisibility(8);
                            save();
                        }
                    });
                }

                void save() {
                    File file = storyFile(".jpg");
                    // The stream is closed when the block ends, even on failure.
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        loader.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // On a write error the message and the scan are skipped; the spinner is
                        // already hidden.
                        return;
                    }
                    AppUtils.showMessage(anemone_Slider_layout.this, "Download");
                    // Scanning adds the file to the media store so gallery apps can list it.
                    MediaScannerConnection.scanFile(anemone_Slider_layout.this, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public final void onScanCompleted(String path, Uri uri) {
                            StringBuilder message = new StringBuilder();
                            message.append("Scanned ");
                            message.append(path);
                            message.append(":");
                        }
                    });
                }
            });
            container.addView(page);
            return page;
        }

        /** Saves a video story off the main thread, then has it scanned. */
        final class Callback extends AsyncTask<String, Void, File> {
            final View progressView;

            Callback(View progressView) {
                this.progressView = progressView;
            }

            @Override
            protected File doInBackground(String... urls) {
                // Runs on the background thread, so both the folder creation and the download
                // happen off the main thread.
                File file = storyFile(".mp4");
                try {
                    // Commons IO opens the URL and writes its whole body to the file, making
                    // parent folders when needed.
                    FileUtils.copyURLToFile(new URL(urls[0]), file);
                    return file;
                } catch (IOException e) {
                    e.printStackTrace();
                    // Null tells onPostExecute that the download failed.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(File file) {
                // The spinner is hidden on success and failure alike.
                progressView.setVisibility(View.GONE);
                if (file == null) return;
                AppUtils.showMessage(anemone_Slider_layout.this, "Download");
                MediaScannerConnection.scanFile(anemone_Slider_layout.this, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public final void onScanCompleted(String path, Uri uri) {
                    }
                });
            }
        }
    }
}
