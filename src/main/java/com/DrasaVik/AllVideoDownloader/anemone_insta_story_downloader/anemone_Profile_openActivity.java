/*
 * Shows a profile picture and name taken from the "image" and "name" extras, and saves the picture
 * as a JPEG when the download button is tapped. onCreate loads the URL with Glide twice. One
 * request goes straight into the ImageView, and one decodes a Bitmap into profileBitmap for
 * saving. The click handler writes that Bitmap under external storage when it is mounted,
 * otherwise under app-internal files, then asks the media scanner to index the file. Tapping
 * before the Bitmap has arrived does nothing.
 */
package com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader.util.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class anemone_Profile_openActivity  extends Activity {
    ImageView profileImage,downloadButton;
    /**
     * Filled in by the Glide callback; it stays null until the image loads, and the click handler
     * checks for that.
     */
    Bitmap profileBitmap;
    TextView nameText;
    String imageUrl,userName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_profile_open);

        profileImage = (ImageView) findViewById(R.id.profile);
        nameText =(TextView) findViewById(R.id.name);
        downloadButton =(ImageView) findViewById(R.id.download);

        Bundle extras = getIntent().getExtras();
        // Without extras, imageUrl and userName stay null and are passed on as null.
        if (extras != null) {

            imageUrl = extras.getString("image");
            userName =extras.getString("name");
        }
        Glide.with(getApplicationContext()).load(imageUrl).into(profileImage);
        nameText.setText(userName);





        // A separate request fetches a decoded Bitmap for saving. Glide.with(this) ties it to this
        // Activity's lifecycle.
        Glide.with(this).load( imageUrl).asBitmap().into(new SimpleTarget<Bitmap>()
        {
            public final void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation)
            {
                profileBitmap = resource;

            }
        });


        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    if (profileBitmap != null) {
                        try {



                            File SDCardRoot = null;
                            File myDir = null;
                            // The name is built from the current millisecond count, e.g. "profile
                            // 123456789.jpg", so every tap writes a new file.
                            String fname = "profile "+System.currentTimeMillis() + ".jpg";
                            File file;
                            final String state = Environment.getExternalStorageState();

                            if (Environment.MEDIA_MOUNTED.equals(state)) {
                                SDCardRoot =  Environment.getExternalStorageDirectory();


                                // External path: the storage root, then a folder named after the
                                // app, then use_profile.
                                myDir = new File(SDCardRoot + "/" + getString(R.string.app_name)  + "/"+"use_profile");

                                file = new File(myDir.getAbsolutePath() + "/" + fname);

                                // The mkdirs result is not checked. If the folder can't be made,
                                // createNewFile throws and the outer catch logs it.
                                if (!myDir.exists()) {
                                    myDir.mkdirs();
                                }
                                if (!file.exists())
                                    file.createNewFile();

                            } else {
                                // Used when external storage isn't mounted: the file goes into an
                                // app-named subfolder under getFilesDir().
                                file = new File(getFilesDir(), getString(R.string.app_name) + "/" + fname);
                                if (!file.exists())
                                    file.getParentFile().mkdirs();
                            }

                            FileOutputStream out = null;

                            // FileOutputStream creates the file if it is missing, so the internal
                            // path needs no createNewFile.
                            out = new FileOutputStream(file);

                            try {
                                // 100 is the highest JPEG quality. The finally block closes the
                                // stream even if compress or flush throws.
                                profileBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                out.flush();
                            } finally {
                                out.close();
                            }

                            // The message appears as soon as the bytes are written, before the
                            // media scan finishes.
                            AppUtils.showMessage(anemone_Profile_openActivity.this, "Download");

                            // On API 19 and above, the single saved path is handed to the media
                            // scanner; the completion callback does nothing.
                            if (Build.VERSION.SDK_INT >= 19) {
                                MediaScannerConnection.scanFile(anemone_Profile_openActivity.this, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                    }
                                });
                            } else {

                                // Older versions broadcast MEDIA_MOUNTED with the file's Uri
                                // instead.
                                sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.fromFile(file)));
                            }

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }



            }
        });
    }
}
