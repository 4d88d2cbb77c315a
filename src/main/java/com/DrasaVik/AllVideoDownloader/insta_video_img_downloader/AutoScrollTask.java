/*
 * Moves the help screen's static pager to currentPage with animation, then increments it, wrapping
 * back to page 0 once the counter equals the image count.
 */
package com.DrasaVik.AllVideoDownloader.insta_video_img_downloader;

final class AutoScrollTask implements Runnable {
    final anemone_How_to_use activity;

    AutoScrollTask(anemone_How_to_use activity) {
        this.activity = activity;
    }

    public final void run() {
        if (anemone_How_to_use.currentPage == anemone_How_to_use.imageResIds.length) {
            anemone_How_to_use.currentPage = 0;
        }
        anemone_How_to_use.pager.setCurrentItem(anemone_How_to_use.currentPage++, true);
    }
}
