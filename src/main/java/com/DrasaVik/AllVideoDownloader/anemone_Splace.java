/*
 * Splash screen that shows its layout and starts loading an interstitial ad through AdHelper.
 * After 3000 ms it opens the main screen and finishes itself, so back does not return here.
 */
package com.DrasaVik.AllVideoDownloader;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.DrasaVik.AllVideoDownloader.anemone_act.anemone_MainAct;

public class anemone_Splace extends AppCompatActivity {
    Handler handler;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.anemone_act_ve_splace);
        // Started before the delay, so the load has the full 3 s of the splash.
        AdHelper.loadInterstitial(this);
        this.handler = new Handler();
        this.handler.postDelayed(new Runnable() {
            public final void run() {
                anemone_Splace.this.startActivity(new Intent(anemone_Splace.this, anemone_MainAct.class));
                anemone_Splace.this.finish();
            }
        }, 3000);
    }

    // Left with back before the delay ends: the main screen is not opened after all.
    protected void onDestroy() {
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
