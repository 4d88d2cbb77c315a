/*
 * Shows saved status media in two swipeable tabs, videos first and images second, under a toolbar
 * with an up arrow. The options menu holds a switch bound to the "autodownload" boolean in the
 * "PROJECT_NAME" preferences, which defaults to on. Building the menu writes the stored value
 * back, and each toggle saves the new value and shows a toast. Opening the screen loads an
 * interstitial and sets AdHelper.adFlag to 1.
 */
package com.DrasaVik.AllVideoDownloader.anemone_act;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.DrasaVik.AllVideoDownloader.AdHelper;
import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.adapter.StatusTabPagerAdapter;
import com.DrasaVik.AllVideoDownloader.hidden.ImageStatusFragment;
import com.DrasaVik.AllVideoDownloader.hidden.VideoStatusFragment;

public class anemone_WhtsappStatusAct extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anemone_act_whtsapp_status);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_whtsapp_status);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        ViewPager viewPager = (ViewPager) findViewById(R.id.whtsapp_status_viewpager);
        // Pages are added in order, so position 0 is videos and position 1 is images.
        StatusTabPagerAdapter adapter = new StatusTabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new VideoStatusFragment(), "Videos");
        adapter.addFragment(new ImageStatusFragment(), "Images");
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.whtsapp_status_tab);
        // Builds the tabs from the adapter's pages and keeps tab selection and swiping in step.
        tabLayout.setupWithViewPager(viewPager);
        AdHelper.loadInterstitial(anemone_WhtsappStatusAct.this);
        AdHelper.adFlag=1;

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.switch_btn_whatsapp, menu);

        // The switch lives in a custom action view, so it is found inside that view rather than as
        // a menu item.
        MenuItem mSwitch = menu.findItem(R.id.switchId);
        mSwitch.setActionView(R.layout.anemone_switch_layout);

        final Switch switchButton = (Switch) mSwitch.getActionView()
                .findViewById(R.id.switchAB);

        SharedPreferences preferences = getSharedPreferences("PROJECT_NAME", 0);
        // With no stored value this reads true, so the switch starts on and the default is written
        // to storage.
        boolean autoDownload = preferences.getBoolean("autodownload", true);
        // Both branches write back the value just read, so after the first menu build the key is
        // always stored explicitly.
        if (autoDownload) {
            switchButton.setChecked(true);
            savePreference("autodownload", true);
        } else if (!autoDownload) {
            switchButton.setChecked(false);
            savePreference("autodownload", false);
        }

        switchButton
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                                                @Override
                                                public void onCheckedChanged(CompoundButton buttonView,
                                                                             boolean isChecked) {
                                                    if (isChecked) {
                                                        // Sets the state the switch already has, which
                                                        // leaves the switch unchanged.
                                                        switchButton.setChecked(true);
                                                        Toast.makeText(anemone_WhtsappStatusAct.this,
                                                                "Whatsapp Status Auto Download : ON",
                                                                Toast.LENGTH_SHORT).show();
                                                        savePreference("autodownload", true);
                                                    } else if (!isChecked) {
                                                        switchButton.setChecked(false);
                                                        savePreference("autodownload", false);
                                                        Toast.makeText(
                                                                anemone_WhtsappStatusAct.this,
                                                                "Whatsapp Status Auto Download : OFF",
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }
                );
        return true;
    }
    /**
     * Mode 0 is private to the app. apply updates the in-memory preferences at once and writes to
     * disk in the background.
     */
    private void savePreference(String key, boolean value) {
        SharedPreferences preferences = getSharedPreferences("PROJECT_NAME", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
