/*
 * Empty interface; HideLoaderTask keeps an instance as its listener but calls nothing on it.
 */
package com.DrasaVik.AllVideoDownloader.anemone_HideVideo;

public interface HiddenImageLoader {

}
