/*
 * Shows a full-screen exit prompt with a three-column grid of promoted apps, each of which opens
 * its link in another app when tapped. onCreate stores the screen size in AdHelper, and the view
 * holders use it to size each tile, so the metrics must be stored before the adapter builds any
 * row. Each row reads three shared lists on the main screen at the same position: productNames
 * gives the row count and image file, productAppNames the label and productUrls the link, so the
 * three lists must stay the same length and order. Choosing yes, or pressing back twice, also
 * sends the main screen's handler a message.
 */
package com.DrasaVik.AllVideoDownloader;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DrasaVik.AllVideoDownloader.anemone_act.anemone_MainAct;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class anemone_AdScreen_new extends Activity implements View.OnClickListener {
    String categoryIdKey = "categoryid";
    String categoryKey = "category";
    /**
     * Set by the first back press and cleared 2000 ms later; a second press while it is true
     * exits.
     */
    boolean exitPending = false;
    int itemLimit = 11;
    TextView noButton;
    CardView trendingCard;
    TextView yesButton;

    /**
     * Holds one promo tile and opens that tile's link when the tile is tapped.
     */
    public final class AdViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView appIcon;
        TextView appName;
        CardView cardView;

        public AdViewHolder(View viewWidget) {
            super(viewWidget);
            viewWidget.setOnClickListener(this);
            this.appIcon = (ImageView) viewWidget.findViewById(R.id.android_gridview_image_ads);
            this.appName = (TextView) viewWidget.findViewById(R.id.appname_gridview_ads);
            this.cardView = (CardView) viewWidget.findViewById(R.id.card_view_ads_item);
            // Sizes the tile from the stored screen width: with 1080 px the card is 308 px wide
            // (1080 / 3.5, truncated) and 270 px high, and the icon is 180 px square. The casts
            // require the card to sit in a FrameLayout and the icon in a LinearLayout in the item
            // layout.
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) this.cardView.getLayoutParams();
            param.width = (int) (((double) AdHelper.screenWidth) / 3.5d);
            param.height = AdHelper.screenWidth / 4;
            LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) this.appIcon.getLayoutParams();
            param2.width = AdHelper.screenWidth / 6;
            param2.height = AdHelper.screenWidth / 6;
        }

        public final void onClick(View v) {
            int position = getAdapterPosition();
            // The adapter position indexes productUrls, the same index used for this tile's label
            // and image.
            String adUrl = (String) anemone_MainAct.productUrls.get(position);
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(String.valueOf(adUrl)));
            // The first attempt opens the link as a separate document task that keeps no history;
            // if no app handles that, the plain view intent is tried, and a toast is shown only if
            // that also fails.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                anemone_AdScreen_new.this.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                try {
                    anemone_AdScreen_new.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(String.valueOf(adUrl))));
                } catch (ActivityNotFoundException e2) {
                    Toast.makeText(anemone_AdScreen_new.this, "No application found to open this link.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public final class AdAdapter extends RecyclerView.Adapter {
        ArrayList<String> items = new ArrayList();
        private Context context;

        public AdAdapter(Context context, ArrayList<String> ads) {
            this.context = context;
            this.items = ads;
        }

        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.anemone_gridview_item_ads, null));
        }

        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            adViewHolder.appName.setText((CharSequence) anemone_MainAct.productAppNames.get(position));
            try {
                // The image address is the system property promo.image.url when it is set, else
                // the main screen's imageBaseUrl, followed by this row's productNames entry; any
                // exception is printed and the row still shows its label.
                ImageLoader.getInstance().displayImage(System.getProperty("promo.image.url", anemone_MainAct.imageBaseUrl) + anemone_MainAct.productNames.get(position), adViewHolder.appIcon, anemone_MainAct.displayOptions, new SimpleImageLoadingListener() {
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final int getItemCount() {
            // The row count comes from the list passed in, which onCreate takes from productNames.
            return this.items.size();
        }
    }

    public void onBackPressed() {
        // Example: two presses 1.5 s apart exit, while presses 2.5 s apart just show the toast
        // again, because the flag was reset at 2 s.
        if (this.exitPending) {
            // sendExitMessage already finishes this screen; the super call then runs the default
            // back handling.
            sendExitMessage();
            super.onBackPressed();
            return;
        }
        this.exitPending = true;
        Toast.makeText(this, "Please click BACK again to exit", 0).show();
        // The Handler is created on the UI thread, so the reset also runs there and needs no
        // locking on the flag.
        new Handler().postDelayed(new Runnable() {
            public final void run() {
                anemone_AdScreen_new.this.exitPending = false;
            }
        }, 2000);
    }

    private void sendExitMessage() {
        // With no handler (no main screen in this process) nothing is sent; this screen closes all the same.
        if (anemone_MainAct.handler != null) {
            // Sends code 111 to the handler the main screen keeps in a static field; the message
            // is handled on that handler's thread.
            Message m = new Message();
            m.what = 111;
            anemone_MainAct.handler.sendMessage(m);
        }
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, since window features can only be requested before
        // content is added.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(1024, 1024);
        setContentView((int) R.layout.anemone_more_app_adscreen);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stored statically so AdViewHolder can size the tiles; this must run before the adapter
        // is set below.
        AdHelper.screenWidth = dm.widthPixels;
        AdHelper.screenHeight = dm.heightPixels;
        this.yesButton = (TextView) findViewById(R.id.yes);
        this.noButton = (TextView) findViewById(R.id.no);
        this.yesButton.setOnClickListener(this);
        this.noButton.setOnClickListener(this);
        this.trendingCard = (CardView) findViewById(R.id.card_view_ads_item_trending);
        // getActiveNetworkInfo returns null when no network is active, and without a connected
        // network no adapter is attached, so the grid stays empty.
        NetworkInfo info = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            // Three columns, matching a tile width of a little under a third of the screen.
            RecyclerView.LayoutManager recyclerViewLayoutManager = new GridLayoutManager((Context) this, 3);
            RecyclerView adRecyclerView = (RecyclerView) findViewById(R.id.recyler_grid_ads);
            adRecyclerView.setHasFixedSize(true);
            adRecyclerView.setLayoutManager(recyclerViewLayoutManager);
            adRecyclerView.setAdapter(new AdAdapter(this, anemone_MainAct.productNames));
        }
    }

    public void onClick(View v) {
        // Yes also messages the main screen and ends this one; No only ends this screen.
        if (v == this.yesButton) {
            sendExitMessage();
        }
        if (v == this.noButton) {
            finish();
        }
    }
}
