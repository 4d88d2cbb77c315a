package com.DrasaVik.AllVideoDownloader.anemone_insta_story_downloader;

import android.graphics.Bitmap;

import com.b.a.h.a.c;
import com.b.a.h.b.g;

final class anemone_Slider_layout$Loader$3$1 extends g {
   final anemone_Slider_layout$Loader$3 outer;

   anemone_Slider_layout$Loader$3$1(anemone_Slider_layout$Loader$3 outer) {
      super((byte) 0);
      this.outer = outer;
   }

   @Override
   public final void a(Object resource, c transition) {
      // The loaded resource is stored as the loader's bitmap, then the progress view is hidden (8
      // is View.GONE).
      this.outer.loader.bitmap = (Bitmap) resource;
      this.outer.progressView.setVisibility(8);
   }
}
