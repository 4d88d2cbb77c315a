package com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class anemone_Slider_layout$Loader$Callback$1 implements MediaScannerConnection.OnScanCompletedListener {
   final anemone_Slider_layout.Loader.Callback outer;

   anemone_Slider_layout$Loader$Callback$1(anemone_Slider_layout.Loader.Callback outer) {
      this.outer = outer;
   }

   /**
    * Scan results are ignored; this listener only lets the scan request be made.
    */
   @Override
   public final void onScanCompleted(String path, Uri uri) {
   }
}
