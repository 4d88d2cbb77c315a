/*
 * Contract for views that expose an album tile, accept its cover image and toggle its selected
 * look.
 */
package com.DrasaVik.AllVideoDownloader.anemone_View;

import android.graphics.Bitmap;
import android.view.View;

public interface AlbumContainer {

    public View getAlbumView();


    public void setAlbumCover(Bitmap bitmap);



    public void select();


    public void deselect();
}
