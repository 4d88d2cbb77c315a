/*
 * Inflates one album tile and wires its gestures to an AlbumCallback on behalf of an
 * AlbumContainer. A swipe dismissal or a tap on the close icon asks the controller to remove the
 * container. A plain tap asks it to show that container. Selection is shown only by swapping the
 * tile's background drawable.
 */
package com.DrasaVik.AllVideoDownloader.anemone_View;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.DrasaVik.AllVideoDownloader.R;

final class AlbumHolder {

    private final Context context;

    final AlbumContainer container;

    View albumView;

    private ImageView coverView;

    private ImageView closeButton;

    private TextView titleView;

    /**
     * Not final, and each listener reads it when its event fires, so a controller assigned after
     * construction is the one that receives removeAlbum and showAlbum.
     */
    AlbumCallback controller;


    public final void setCover(Bitmap bitmap) {
        coverView.setImageBitmap(bitmap);
    }


    public final void setTitle(String title) {
        titleView.setText(title);
    }


    public AlbumHolder(Context context, AlbumContainer container, AlbumCallback controller) {
        this.context = context;
        this.container = container;
        this.controller = controller;

        // Inflated with no parent, so it is not attached to any layout here.
        this.albumView = LayoutInflater.from(this.context).inflate(R.layout.anemone_album, null, false);
        this.albumView.setOnTouchListener(new AlbumTouchListener(this.albumView, new AlbumTouchListener.Callback() {
            @Override
            public final void onDismiss() {
                AlbumHolder.this.controller.removeAlbum(AlbumHolder.this.container);
            }
        }));
        this.albumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AlbumHolder.this.controller.showAlbum(AlbumHolder.this.container, false);
            }
        });
        this.coverView = (ImageView) this.albumView.findViewById(R.id.album_cover);
        this.closeButton = (ImageView) this.albumView.findViewById(R.id.close_tab);
        this.titleView = (TextView) this.albumView.findViewById(R.id.album_title);
        // Shows the untitled label until setTitle replaces it.
        this.titleView.setText(this.context.getString(R.string.album_untitled));
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AlbumHolder.this.controller.removeAlbum(AlbumHolder.this.container);
            }
        });

    }


    public final void select() {
        this.albumView.setBackgroundResource(R.drawable.album_shape_accent);
    }


    public final void deselect() {
        this.albumView.setBackgroundResource(R.drawable.album_shape_transparent);
    }
}
