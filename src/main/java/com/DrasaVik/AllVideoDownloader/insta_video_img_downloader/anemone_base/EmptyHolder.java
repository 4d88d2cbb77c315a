/*
 * Declares an empty final class with no fields or methods.
 */
package com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.anemone_base;

public final class EmptyHolder {
}
