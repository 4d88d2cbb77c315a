package com.DrasaVik.AllVideoDownloader.anemone_act;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.adapter.TabPagerAdapter;
import com.DrasaVik.AllVideoDownloader.hidden.HiddenImageFragment;
import com.DrasaVik.AllVideoDownloader.hidden.HiddenVideoFragment;

/**
 * The private space: hidden videos and hidden images in two tabs; the shown tab's fragment puts
 * its delete and share actions in the toolbar.
 */
public class anemone_HiddenAct extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anemone_act_hidden);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_hidden));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ViewPager viewPager = (ViewPager) findViewById(R.id.hidden_viewpager);
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        tabPagerAdapter.addFragment(new HiddenVideoFragment(), "Videos");
        tabPagerAdapter.addFragment(new HiddenImageFragment(), "Images");
        viewPager.setAdapter(tabPagerAdapter);
        ((TabLayout) findViewById(R.id.hidden_tab)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
