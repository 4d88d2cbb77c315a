/*
 * Plays one video file, whose path comes from the launching intent, in a JZVideo player, with the
 * file's last path segment as its title. Back presses go to the player first, and all players are
 * released when the activity pauses. An interstitial is requested on roughly one visit in three.
 */
package com.DrasaVik.AllVideoDownloader.anemone_act;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import cn.jzvd.JzvdStd;
import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.AdHelper;

import java.util.Random;

public class anemone_ShowVideoWhtsappAct extends AppCompatActivity {
    JzvdStd videoPlayer;

    public void onCreate(Bundle objectBundle) {
        super.onCreate(objectBundle);
        this.setContentView(R.layout.anemone_act_show_video);
        this.setSupportActionBar((Toolbar) this.findViewById(R.id.toolbar_showwhtsappvideo));
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle(R.string.videoview);
        // Without extras the player is never set up, and the screen shows only the toolbar.
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            String videoposition = extras.getString("videoposition");
            String[] separatedVideopath = null;
            if (videoposition != null) {
                // Splitting on "/" isolates the file name: "/a/b/clip.mp4" gives "clip.mp4" as the
                // player title.
                separatedVideopath = videoposition.split("/");
            }
            // This fallback title stays only when no path was passed.
            String namePart = "2131624005";
            if (separatedVideopath != null && separatedVideopath.length > 0) {
                namePart = null;
                if (separatedVideopath[separatedVideopath.length - 1] != null) {
                    namePart = separatedVideopath[separatedVideopath.length - 1];
                }
            }
            this.videoPlayer = this.findViewById(R.id.videoplayer);
            this.videoPlayer.setUp(new JZDataSource(videoposition, namePart), 0);
        }
        int nextInt = new Random().nextInt(3);
        if (nextInt == 1) {
            AdHelper.showInterstitial();
        }

    }

    public boolean onSupportNavigateUp() {
        this.onBackPressed();
        return true;
    }

    public void onBackPressed() {
        // When the player consumes the back press itself, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    public void onPause() {
        super.onPause();
        // Releasing here stops playback and frees the players whenever the activity leaves the
        // foreground.
        Jzvd.releaseAllVideos();
    }

}
