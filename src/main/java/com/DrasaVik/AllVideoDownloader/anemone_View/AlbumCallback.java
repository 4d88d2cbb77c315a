package com.DrasaVik.AllVideoDownloader.anemone_View;

import android.os.Message;

/**
 * What a tab asks of the screen that holds the tabs (the main screen implements it).
 */
public interface AlbumCallback {

    void onCreateWindow(Message message);

    void removeAlbum(AlbumContainer album);

    void showAlbum(AlbumContainer album, boolean animate);

    void updateAutoComplete();

    /**
     * AlbumWebView calls this only while its tab is in the foreground.
     */
    void onProgressChanged(int progress);

    void clearHistory();
}
