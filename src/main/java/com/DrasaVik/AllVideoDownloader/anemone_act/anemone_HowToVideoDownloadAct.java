/*
 * Shows a four-screen walkthrough in a ViewPager, with a row of dot indicators and Previous,
 * Next/Start and Skip buttons. onCreate binds the views and fills screenLayouts before it calls
 * updateDots or attaches the adapter, because both read the array's length. Each page change
 * redraws the dots and decides which buttons are visible and whether Next reads next or start.
 * Pressing Next on the last screen, or pressing Skip, finishes the activity.
 */
package com.DrasaVik.AllVideoDownloader.anemone_act;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DrasaVik.AllVideoDownloader.R;

public class anemone_HowToVideoDownloadAct extends AppCompatActivity {
    private ViewPager pager;
    private LinearLayout dotsLayout;
    private Button previousButton;
    private Button nextButton;
    private Button skipButton;
    /**
     * Layout ids of the screens in page order; their number sets the page count, the dot count and
     * the last index used by the button logic.
     */
    private int[] screenLayouts;

    /** To change paging Color **/
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            updateDots(position);
            // Page 0 hides Previous; the last page (index 3 with four screens) hides Skip and
            // relabels Next as start; the pages between show all three buttons.
            if (position == 0) {
                nextButton.setText(getString(R.string.next));
                previousButton.setVisibility(View.GONE);
                skipButton.setVisibility(View.VISIBLE);
            } else if (position == screenLayouts.length - 1) {
                skipButton.setVisibility(View.GONE);
                nextButton.setText(getString(R.string.start));
                previousButton.setVisibility(View.VISIBLE);
            } else {
                skipButton.setVisibility(View.VISIBLE);
                nextButton.setText(getString(R.string.next));
                previousButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
    };

    /** END Paging Color **/
    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.anemone_act_howtodownload);
        // On Lollipop and later the layout extends behind the status bar, and further down the bar
        // itself is made transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        /** Fetching Data **/
        pager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        previousButton = findViewById(R.id.btn_previous);
        // Hidden at the start because the pager opens on page 0, and onPageSelected is not called
        // for that first page.
        previousButton.setVisibility(View.GONE);
        nextButton = findViewById(R.id.btn_next);
        skipButton = findViewById(R.id.btn_skip);

        /**Stored XML Elements*/
        screenLayouts = new int[]{
                R.layout.anemone__howtodownload_screen1,
                R.layout.anemone__howtodownload_screen2,
                R.layout.anemone__howtodownload_screen3,
                R.layout.anemone__howtodownload_screen4};
        // The page listener is not told about the first page, so the dots for page 0 are drawn
        // here by hand.
        updateDots(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        ScreenPagerAdapter screenPagerAdapter = new ScreenPagerAdapter();
        pager.setAdapter(screenPagerAdapter);
        pager.addOnPageChangeListener(pageChangeListener);

        /** Adding Buttons **/
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one page, e.g. from page 2 to page 1; the button is hidden on page 0,
                // so it is not reachable there.
                int current = pager.getCurrentItem() - 1;
                if (current < screenLayouts.length) {
                    pager.setCurrentItem(current);
                } else {
                    finish();
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last page (index 3) this gives 4, which is not below the length of 4, so
                // Start ends the walkthrough instead of paging.
                int current = pager.getCurrentItem() + 1;
                if (current < screenLayouts.length) {
                    pager.setCurrentItem(current);
                } else {
                    finish();
                }
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        /** END BTNS**/
    }

    /**
     * Update Dots by color Array
     */
    private void updateDots(int current_position) {

        // Rebuilds the whole row on every call: the old dot views are removed and one bullet is
        // added per screen.
        TextView[] dots = new TextView[screenLayouts.length];
        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            // Both colour arrays are indexed by the current page: every dot takes that page's
            // inactive colour and the selected dot its active colour, so each array needs at least
            // as many entries as there are screens.
            dots[i].setTextColor(colorsInactive[current_position]);
            dotsLayout.addView(dots[i]);
        }
        if (dots.length > 0)
            dots[current_position].setTextColor(colorsActive[current_position]);
    }

    /**
     * View Pager adapter
     * Inflates the layout of each screen when it is shown.
     */
    public class ScreenPagerAdapter extends PagerAdapter {
        /**
         * Builds each page's view from screenLayouts when the pager asks for it and removes the
         * view when the pager drops it; the view itself serves as the page's key object.
         */
        private LayoutInflater inflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without attaching so that the container's layout params apply, then added
            // to the container as the pager requires.
            View v = inflater.inflate(screenLayouts[position], container, false);
            container.addView(v);

            return v;
        }

        @Override
        public int getCount() {
            return screenLayouts.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This match works only because instantiateItem returns the view itself as the key.
            return view == object;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

}
