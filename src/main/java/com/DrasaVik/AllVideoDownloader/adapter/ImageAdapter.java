/*
 * Shows downloaded images as a grid of thumbnails, each with a popup menu to view, hide, delete or
 * share that image. getView loads the thumbnail with Glide and wires the row's more icon to open
 * the popup. The popup records the row's index in the shared position field, and onMenuItemClick
 * reads that field to find the chosen item. Deletion goes through a confirmation dialog whose
 * listeners change the items list and ask the host fragment to refresh. Hiding hands the item to
 * the host fragment's background task, but only once the app's login flag is set.
 */
package com.DrasaVik.AllVideoDownloader.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.DrasaVik.AllVideoDownloader.R;
import com.DrasaVik.AllVideoDownloader.anemone_act.anemone_PasscodeAct;
import com.DrasaVik.AllVideoDownloader.anemone_act.anemone_ShowImgWhtsappAct;
import com.DrasaVik.AllVideoDownloader.download.MediaItem;
import com.DrasaVik.AllVideoDownloader.hidden.ImageFragment;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public final class ImageAdapter
  extends BaseAdapter
  implements PopupMenu.OnMenuItemClickListener
{
  Context context;
  /**
   * Shared with the delete listener, which removes entries from it by index.
   */
  ArrayList<MediaItem> items = new ArrayList<>();
  ImageFragment host;
  /**
   * Index of the row whose popup was opened last; set by showPopupWindowForWallpaper and read by
   * every menu action.
   */
  int position;

  public ImageAdapter(ImageFragment paramImageFragment, Context paramContext, ArrayList<MediaItem> paramArrayList)
  {
    this.host = paramImageFragment;
    this.context = paramContext;
    this.items = paramArrayList;
  }

  @Override
  public int getCount()
  {
    return this.items.size();
  }

  @Override
  public Object getItem(int paramInt)
  {
    return this.items.get(paramInt);
  }

  @Override
  public long getItemId(int paramInt)
  {

    return 0;
  }

  public View getView(final int position, View converView, ViewGroup paramViewGroup)
  {
    // Inflates a new row only when no recycled view is supplied; otherwise the old row's views are
    // reused and refilled below.
    if (converView == null)
      converView = this.host.getActivity().getLayoutInflater().inflate(R.layout.anemone_download_aimg, null);

    ImageView imgView = (ImageView)converView.findViewById(R.id.image_download_manager);
    ImageView popupIcon = (ImageView)converView.findViewById(R.id.image_download_manager_more);

    Glide.with(this.host.getActivity()).load(Uri.fromFile(new File(this.items.get(position).path))).placeholder(R.drawable.download_status_image).into(imgView);

    popupIcon.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramView)
      {
          ImageAdapter.this.showPopupWindowForWallpaper(position, paramView);
      }
    });

    return converView;
  }

  private void showPopupWindowForWallpaper(final int position, View paramView) {

        ContextThemeWrapper ctw = new ContextThemeWrapper(paramView.getContext(), R.style.MyPopupMenu);
        PopupMenu popup = new PopupMenu(ctw, paramView);
        popup.inflate(R.menu.popup_download_images);
        popup.setOnMenuItemClickListener(this);
        popup.show();
        // Set right after showing the popup; the menu click arrives later, so the handler sees
        // this row's index.
        this.position = position;
    }

  /**
   * Returns false in every branch.
   */
  public  boolean onMenuItemClick(MenuItem paramMenuItem)
  {
    int i = paramMenuItem.getItemId();

    if (i == R.id.popup_image_view) {

        // Before the viewer opens, the "downloadmyimage" flag is cleared and the image path is
        // passed under "imgposition".
        String url = this.items.get(this.position).path;

        SharedPreferences.Editor shfobjj = context.getSharedPreferences("checkimage", Context.MODE_PRIVATE).edit();
        shfobjj.putBoolean("downloadmyimage", false);
        shfobjj.commit();

        Intent viewIntent = new Intent(context, anemone_ShowImgWhtsappAct.class);
        viewIntent.putExtra("imgposition", url);
        host.startActivity(viewIntent);
    }
    else if (i == R.id.popup_image_hide) {
        // Hiding needs the "isLogin" flag; without it the user is sent to set up a passcode
        // instead.
        boolean isLogin = this.context.getSharedPreferences("checkbox", Context.MODE_PRIVATE).getBoolean("isLogin", false);
        if (isLogin) {
            ArrayList<MediaItem> dataList = new ArrayList<>();
            MediaItem hideItem = this.items.get(this.position);

            dataList.add(hideItem);
            ImageFragment _code = this.host;
            // The list holds exactly one item here, so the task always starts; it runs in the
            // background and the toast appears as soon as it is launched.
            if (dataList.size() > 0) {
                final ImageFragment.HideImagesTask task = _code.new HideImagesTask(dataList);
                task.execute((Void[]) null);
                Toast.makeText(context, "Successfully Hide Image", Toast.LENGTH_LONG).show();
            }

        } else if (!isLogin) {
            Intent paIntent = new Intent(context, anemone_PasscodeAct.class);
            context.startActivity(paIntent);
            Toast.makeText(context, "Please Set Pin Lock & Security Question", Toast.LENGTH_LONG).show();
        }
    }
    else if (i == R.id.popup_image_delete) {

        // Path and index are copied now, so reopening a popup on another row before answering does
        // not change which image the dialog deletes.
        String imgPath = this.items.get(this.position).path;
        int pos = this.position;
        final AlertDialog alertDialog = new AlertDialog.Builder(this.context).create();
        alertDialog.setTitle("Delete Image");
        alertDialog.setMessage("Are You Sure Want To Delete Image?");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DeleteDialogListener(this, imgPath, pos));
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new CancelDialogListener(this));
        alertDialog.show();


    }
    else if(i == R.id.popup_image_share) {
        Intent iii = new Intent(Intent.ACTION_SEND);
        iii.setType("image/*");
        // Shares the image as a file Uri with any app that accepts image types.
        iii.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(this.items.get(this.position).path)));
        this.context.startActivity(Intent.createChooser(iii, "Share Image !!!"));
    }return false;
  }
}
