/*
 * Shows a how-to screen of five drawable images in a ViewPager with a circle indicator. onCreate
 * copies the static resource array into a list and hands it to the inner ImagePagerAdapter, which
 * inflates one image page per entry. The pager and the page counter are kept in static fields so
 * that AutoScrollTask can read and advance them.
 */
package com.DrasaVik.AllVideoDownloader.insta_video_img_downloader;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.DrasaVik.AllVideoDownloader.R;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class anemone_How_to_use extends Activity {
    static final Integer[] imageResIds = new Integer[]{
            R.drawable.st00,
            R.drawable.st1,
            R.drawable.st2,
            R.drawable.st4,
            R.drawable.st3,
    };
    /**
     * Next page index for AutoScrollTask; because it is static, it carries over from one instance
     * of this screen to the next.
     */
    static int currentPage;
    static ViewPager pager;
    private ArrayList<Integer> imageList = new ArrayList<>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_how_to_use_app);
        // The adapter keeps a reference to this same list, so its page count equals the array
        // length, which is five.
        for (int intValue : imageResIds) {
            this.imageList.add(intValue);
        }
        pager = (ViewPager) findViewById(R.id.pager);
        // The indicator is bound after the adapter is set, so it can draw one dot for each of the
        // five pages.
        pager.setAdapter(new ImagePagerAdapter(this, this.imageList));
        ((CircleIndicator) findViewById(R.id.indicator)).setViewPager(pager);
        new Handler();
        new AutoScrollTask(this);
    }

    public final class ImagePagerAdapter extends PagerAdapter {
        private Context context;
        private ArrayList<Integer> imageIds;
        private LayoutInflater inflater;

        public ImagePagerAdapter(Context context, ArrayList<Integer> arrayList) {
            this.context = context;
            this.imageIds = arrayList;
            this.inflater = LayoutInflater.from(context);
        }

        public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            viewGroup.removeView((View) obj);
        }

        public final int getCount() {
            return this.imageIds.size();
        }

        public final Object instantiateItem(ViewGroup viewGroup, int i) {
            // Passing the container with false applies its layout parameters without attaching the
            // view, so the addView call below is the only attach.
            View inflate = this.inflater.inflate(R.layout.anemone_help_fragment, viewGroup, false);
            ((ImageView) inflate.findViewById(R.id.image)).setImageResource(((Integer) this.imageIds.get(i)).intValue());
            // The inflated view is also returned as the page key, which is why isViewFromObject
            // below compares by equality.
            viewGroup.addView(inflate, 0);
            return inflate;
        }

        public final boolean isViewFromObject(View view, Object obj) {
            return view.equals(obj);
        }
    }
}
