/*
 * Shows a list of videos in a RecyclerView, one string map per row, with a thumbnail, title,
 * h:mm:ss duration, owner and view count. Tapping a row opens anemone_VideoPlayAct with the row's
 * id and url and records the row through saveHistory. The more button opens a popup whose
 * listener, the view holder, acts on the row stored in selectedPosition: it can play, download
 * through MediaFetcher, share the url or copy it. saveHistory appends to four SharedPreferences
 * strings in a fixed order, passing the historySaved flag from one step to the next.
 */
package com.DrasaVik.AllVideoDownloader.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.anemone_act.anemone_DailyMotionAct;
import com.DrasaVik.AllVideoDownloader.anemone_act.anemone_VideoPlayAct;
import com.DrasaVik.AllVideoDownloader.download.MediaFetcher;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Raw RecyclerView.Adapter, so onBindViewHolder must cast each holder; onCreateViewHolder only
 * ever creates VideoViewHolder, so the cast holds.
 */
public final class VideoListAdapter extends RecyclerView.Adapter {
    /**
     * Used to build the play intents, load thumbnails, start the play activity from the menu, and
     * as the preferences source in saveHistory.
     */
    Context context;
    /**
     * Used for toasts, the clipboard, the share chooser, the row-tap startActivity, and as the
     * third argument to MediaFetcher.startFetch.
     */
    anemone_DailyMotionAct activity;
    /**
     * Each map is one video, read by the keys id, url, title, thumbnail_url, duration,
     * owner.screenname and views_total. The constructor replaces this default list with the
     * caller's list.
     */
    ArrayList<HashMap<String, String>> items = new ArrayList();
    /**
     * Carries state between the steps of saveHistory: it becomes true once the url list is
     * written, and the later steps set it back to false.
     */
    private boolean historySaved = false;
    /**
     * Index of the row whose more button was tapped last; onMenuItemClick reads every value from
     * this index, not from the holder's own position.
     */
    int selectedPosition;

    /**
     * Holds the row views and also serves as the popup menu listener, so every row's popup reaches
     * the same handler code.
     */
    public final class VideoViewHolder extends RecyclerView.ViewHolder implements PopupMenu.OnMenuItemClickListener {
        View anchorView;
        RelativeLayout container;
        TextView durationView;
        ImageView moreButton;
        TextView ownerView;
        FrameLayout selectionBg;
        ImageView thumbnailView;
        TextView titleView;
        TextView viewsView;

        /**
         * Looks up each view once per holder, so binding only sets values on fields.
         */
        public VideoViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.txtTitle);
            this.ownerView = (TextView) itemView.findViewById(R.id.owner_name);
            this.durationView = (TextView) itemView.findViewById(R.id.txtDuration);
            this.thumbnailView = (ImageView) itemView.findViewById(R.id.imgIcon);
            this.container = (RelativeLayout) itemView.findViewById(R.id.linear111);
            this.selectionBg = (FrameLayout) itemView.findViewById(R.id.selection_bg);
            this.viewsView = (TextView) itemView.findViewById(R.id.views_total);
            this.moreButton = (ImageView) itemView.findViewById(R.id.item_more);
            this.anchorView = itemView.findViewById(R.id.view_popup_anchor);
        }

        /**
         * Dispatches on the menu item id. Play needs a non-null id and the other three actions
         * need a non-null url; when the key is missing, each shows the same search toast. Returns
         * false for every item.
         */
        @Override
        public final boolean onMenuItemClick(MenuItem item) {
            Intent svIntent;
            int itemId = item.getItemId();
            if (itemId ==
                    R.id.popup_videos_play) {
                if (VideoListAdapter.this.items.get(VideoListAdapter.this.selectedPosition).get("id") != null) {
                    svIntent = new Intent(VideoListAdapter.this.context, anemone_VideoPlayAct.class);
                    // videourl carries the id and newvideourl carries the url, the same pairing
                    // the row tap uses.
                    svIntent.putExtra("videourl", (String) VideoListAdapter.this.items.get(VideoListAdapter.this.selectedPosition).get("id"));
                    svIntent.putExtra("newvideourl", (String) VideoListAdapter.this.items.get(VideoListAdapter.this.selectedPosition).get("url"));
                    // History is written before the activity starts, in the same order as the row
                    // tap.
                    VideoListAdapter.this.saveHistory(VideoListAdapter.this.context, (String) VideoListAdapter.this.items.get(VideoListAdapter.this.selectedPosition).get("id"), (String) VideoListAdapter.this.items.get(VideoListAdapter.this.selectedPosition).get("title"), (String) VideoListAdapter.this.items.get(VideoListAdapter.this.selectedPosition).get("url"));
                    svIntent.addFlags(268435456);
                    VideoListAdapter.this.context.startActivity(svIntent);
                } else {
                    Toast.makeText(VideoListAdapter.this.activity, "Please Search Any Videos", Toast.LENGTH_LONG).show();
                }
            } else if (itemId == R.id.popup_videos_download) {
                if (VideoListAdapter.this.items.get(VideoListAdapter.this.selectedPosition).get("url") != null) {
                    anemone_DailyMotionAct anemone_dailymotionact = VideoListAdapter.this.activity;
                    // The download is handed to MediaFetcher with the row's url and the activity.
                    MediaFetcher.startFetch(VideoListAdapter.this.context, (String) VideoListAdapter.this.items.get(VideoListAdapter.this.selectedPosition).get("url"), anemone_dailymotionact);
                } else {
                    Toast.makeText(VideoListAdapter.this.activity, "Please Search Any Videos", Toast.LENGTH_LONG).show();
                }
            } else if (itemId == R.id.popup_videos_share) {
                if (VideoListAdapter.this.items.get(VideoListAdapter.this.selectedPosition).get("url") != null) {
                    // Any exception from building or starting the chooser is caught and ignored,
                    // so a failed share shows nothing.
                    try {
                        svIntent = new Intent(Intent.ACTION_SEND);
                        svIntent.setType("text/plain");
                        svIntent.putExtra(Intent.EXTRA_SUBJECT, "Searching URL");
                        svIntent.putExtra(Intent.EXTRA_TEXT, (String) VideoListAdapter.this.items.get(VideoListAdapter.this.selectedPosition).get("url"));
                        VideoListAdapter.this.activity.startActivity(Intent.createChooser(svIntent, "Share URL !!!"));
                    } catch (Exception ignored) {
                    }
                } else {
                    Toast.makeText(VideoListAdapter.this.activity, "Please Search Any Videos", Toast.LENGTH_LONG).show();
                }
            } else if (itemId == R.id.popup_videos_copy_link) {
                // The clipboard is fetched before the url check, so it is obtained even on the
                // toast path.
                ClipboardManager clipboard = (ClipboardManager) VideoListAdapter.this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (VideoListAdapter.this.items.get(VideoListAdapter.this.selectedPosition).get("url") != null) {
                    clipboard.setText((CharSequence) VideoListAdapter.this.items.get(VideoListAdapter.this.selectedPosition).get("url"));
                    Toast.makeText(VideoListAdapter.this.activity, "Copy In To URL Link", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(VideoListAdapter.this.activity, "Please Search Any Videos", Toast.LENGTH_LONG).show();
                }
            }
            return false;
        }
    }

    /**
     * Stores the list reference as given, so the adapter reads the caller's list; activity and
     * context are kept apart because different calls use each.
     */
    public VideoListAdapter(anemone_DailyMotionAct activity, Context context, ArrayList<HashMap<String, String>> arrayList) {
        this.items = arrayList;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because the RecyclerView attaches the row itself.
        return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.anemone_all_video_list, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VideoViewHolder recyclerViewHolder = (VideoViewHolder) holder;
        // When items is null, nothing is bound and the holder keeps whatever it showed before.
        if (this.items != null) {
            // Glide loads the thumbnail_url image asynchronously and shows small_icon until it
            // arrives.
            Glide.with(this.context).load(( this.items.get(position)).get("thumbnail_url")).placeholder(R.drawable.small_icon).into(recyclerViewHolder.thumbnailView);
            recyclerViewHolder.titleView.setText(( this.items.get(position)).get("title"));
            TextView textView = recyclerViewHolder.durationView;
            // duration must be a decimal count of seconds; Long.parseLong throws on a missing or
            // non-numeric value.
            long time = Long.parseLong(( this.items.get(position)).get("duration"));
            // For 59 seconds, sec is 59 and min is 0, which prints as 0:00:59.
            long sec = time % 60;
            long min = (time / 60) % 60;
            // Formats as h:mm:ss with all the hours. For example, 3725 gives "1:02:05" and
            // 90000 gives "25:00:00".
            textView.setText(String.format("%d:%02d:%02d", new Object[]{Long.valueOf(time / 3600), Long.valueOf(min), Long.valueOf(sec)}));
            recyclerViewHolder.ownerView.setText(( this.items.get(position)).get("owner.screenname"));
            // views_total is shown exactly as stored, followed by the suffix, with no number
            // formatting.
            recyclerViewHolder.viewsView.setText(( this.items.get(position)).get("views_total") + " views");
            // Reset on every bind because holders are reused, so a row never keeps a selection
            // background from content it showed earlier.
            recyclerViewHolder.selectionBg.setVisibility(View.GONE);
            // The listener captures position at bind time and reads items at that index when the
            // row is tapped.
            recyclerViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    Intent intent = new Intent(VideoListAdapter.this.context, anemone_VideoPlayAct.class);
                    intent.putExtra("videourl", (String) VideoListAdapter.this.items.get(position).get("id"));
                    intent.putExtra("newvideourl", (String) VideoListAdapter.this.items.get(position).get("url"));
                    VideoListAdapter vla = VideoListAdapter.this;
                    vla.saveHistory(vla.context, (String) vla.items.get(position).get("id"), (String) vla.items.get(position).get("title"), (String) vla.items.get(position).get("url"));
                    intent.addFlags(268435456);
                    VideoListAdapter.this.activity.startActivity(intent);
                }
            });
            recyclerViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The popup is themed with MyPopupMenu and anchored to the row's anchor view;
                    // the holder is its item listener.
                    PopupMenu popup = new PopupMenu(new ContextThemeWrapper(view.getContext(), R.style.MyPopupMenu), recyclerViewHolder.anchorView);
                    popup.inflate(R.menu.popupmenu_videos);
                    popup.setOnMenuItemClickListener(recyclerViewHolder);
                    popup.show();
                    // Setting the index after show is enough, because menu clicks only arrive
                    // later, once the user picks an item.
                    VideoListAdapter.this.selectedPosition = position;
                }
            });
        }

    }

    /**
     * Appends one entry to four parallel stored lists: urls, titles, a constant marker, and urls.
     * Each entry is prefixed with "@#@#", so an empty history plus url "u1" becomes "@#@#u1".
     * Entries at the same index across the four lists belong together.
     */
    public final void saveHistory(Context context, String videoId, String title, String url) {
        // Each list lives in its own preferences file under one key; the read returns an empty
        // string when the key is absent.
        SharedPreferences sp = context.getSharedPreferences("allhistoryurl", 0);
        SharedPreferences.Editor sp_edit = sp.edit();
        String historyurl = sp.getString("historyurl", "");
        if (historyurl != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(historyurl);
            sb.append("@#@#");
            sb.append(url);
            sp_edit.putString("historyurl", sb.toString());
            this.historySaved = true;
        }
        // apply updates the in-memory value at once and writes to disk in the background, so later
        // reads in the same process see the appended string.
        sp_edit.apply();
        // The other three lists are appended only when the url list was updated, which keeps all
        // four the same length.
        if (this.historySaved) {
            SharedPreferences sp2 = context.getSharedPreferences("allhistorytitle", 0);
            SharedPreferences.Editor sp2_edit = sp2.edit();
            String titleKey = "historytitle";
            String savedTitles = sp2.getString(titleKey, "");
            if (savedTitles != null) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append(savedTitles);
                sb2.append("@#@#");
                sb2.append(title);
                sp2_edit.putString(titleKey, sb2.toString());
                // Each later step sets historySaved back to false, so every call starts from false
                // and only a new url write lets the other three lists grow.
                this.historySaved = false;
            }
            sp2_edit.apply();
            SharedPreferences sp3 = context.getSharedPreferences("allhistoryboolean", 0);
            SharedPreferences.Editor sp3_edit = sp3.edit();
            String booleanKey = "historyboolean";
            String savedFlags = sp3.getString(booleanKey, "");
            if (savedFlags != null) {
                StringBuilder sb3 = new StringBuilder();
                sb3.append(savedFlags);
                // This list receives the separator plus a constant marker instead of a parameter
                // value.
                sb3.append("@#@#trueee");
                sp3_edit.putString(booleanKey, sb3.toString());
                this.historySaved = false;
            }
            sp3_edit.apply();
            SharedPreferences sp4 = context.getSharedPreferences("allhistoryurlnew", 0);
            SharedPreferences.Editor sp4_edit = sp4.edit();
            String urlNewKey = "historyurlnew";
            String savedNewUrls = sp4.getString(urlNewKey, "");
            if (savedNewUrls != null) {
                StringBuilder sb4 = new StringBuilder();
                sb4.append(savedNewUrls);
                sb4.append("@#@#");
                sb4.append(url);
                sp4_edit.putString(urlNewKey, sb4.toString());
                this.historySaved = false;
            }
            sp4_edit.apply();
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }
}
