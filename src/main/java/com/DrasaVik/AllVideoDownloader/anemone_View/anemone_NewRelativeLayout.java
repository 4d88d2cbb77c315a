/*
 * Relative layout that acts as an AlbumContainer by delegating to an AlbumHolder it builds in its
 * constructor. The tile returned by getAlbumView is the holder's separately inflated view, not
 * this layout. The integer flag is only stored and returned, with no effect here.
 */
package com.DrasaVik.AllVideoDownloader.anemone_View;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.DrasaVik.AllVideoDownloader.R;

public class anemone_NewRelativeLayout extends RelativeLayout implements AlbumContainer
{

    private AlbumCallback controller;

    private final Context context;

    private final AlbumHolder albumHolder;

    private int flag = 0;

    /**
     * Updates both this field and the holder's copy; the holder's listeners read their copy, so
     * this must run before the tile is swiped, tapped or closed.
     */
    public void setBrowserController(AlbumCallback albumController) {
        this.controller = albumController;
        this.albumHolder.controller = albumController;
    }

    public anemone_NewRelativeLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, (byte) 0);
    }

    private anemone_NewRelativeLayout(Context context, AttributeSet attributeSet, byte b) {
        super(context, attributeSet, 0);
        this.context = context;
        // controller is still null here, so the holder starts without one until
        // setBrowserController runs.
        this.albumHolder = new AlbumHolder(this.context, this, this.controller);
        this.albumHolder.setCover((Bitmap) null);
        this.albumHolder.setTitle(this.context.getString(R.string.album_untitled));
        this.albumHolder.controller = this.controller;

    }


    public int getFlag() {
        return this.flag;
    }


    public void setFlag(int flag) {
        this.flag = flag;
    }


    @Override
    public View getAlbumView() {
        return this.albumHolder.albumView;
    }


    @Override
    public void setAlbumCover(Bitmap bitmap) {
        this.albumHolder.setCover(bitmap);
    }


    public void setAlbumTitle(String title) {
        this.albumHolder.setTitle(title);
    }


    @Override
    public final void select() {
        this.albumHolder.select();
    }


    @Override
    public final void deselect() {
        this.albumHolder.deselect();
    }
}
