package com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class anemone_Slider_layout$Loader$3$2 implements MediaScannerConnection.OnScanCompletedListener {
   final anemone_Slider_layout$Loader$3 outer;

   anemone_Slider_layout$Loader$3$2(anemone_Slider_layout$Loader$3 outer) {
      this.outer = outer;
   }

   @Override
   public final void onScanCompleted(String path, Uri uri) {
      // The message is built but never used, so a finished scan has no visible effect.
      StringBuilder message = new StringBuilder();
      message.append("Scanned ");
      message.append(path);
      message.append(":");
   }
}
