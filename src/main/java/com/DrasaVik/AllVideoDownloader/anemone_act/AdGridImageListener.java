/*
 * Image-loading listener that keeps all of its parent's callbacks unchanged; its constructor
 * ignores the adapter passed to it.
 */
package com.DrasaVik.AllVideoDownloader.anemone_act;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

final class AdGridImageListener extends SimpleImageLoadingListener
{
  AdGridImageListener(anemone_MainAct.AdGridAdapter adapter) {}
}
