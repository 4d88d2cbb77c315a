package com.DrasaVik.AllVideoDownloader.anemone_act;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.adapter.TabPagerAdapter;
import com.DrasaVik.AllVideoDownloader.anemone_HideVideo.HideLoaderTask;
import com.DrasaVik.AllVideoDownloader.hidden.HiddenImageFragment;
import com.DrasaVik.AllVideoDownloader.hidden.HiddenVideoFragment;

import java.util.ArrayList;

/**
 * The private space: hidden videos and hidden images in two tabs; the shown tab's fragment puts
 * its delete and share actions in the toolbar, beside the sort order that both tabs load with.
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
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.hidden_sort, menu);
        return true;
    }

    /** A sort choice is stored through HideLoaderTask, and the tabs are built again in that order. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items outside the sort group, such as the fragments' delete and share actions, go to the
        // default handling.
        if (item.getGroupId() != R.id.sort_order) {
            return super.onOptionsItemSelected(item);
        }
        int id = item.getItemId();
        // The task exists only to store the choice. Any id other than the two name choices sorts
        // by date, and any other than the two ascending choices sorts descending.
        new HideLoaderTask(this, new ArrayList<>(), null).sortBy(id == R.id.sort_name_asc || id == R.id.sort_name_desc ? "Name" : "Last modifyDate",
                id == R.id.sort_name_asc || id == R.id.sort_date_asc ? "Asending" : "Desending");
        // recreate builds the tabs again, so both load in the new order.
        recreate();
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
