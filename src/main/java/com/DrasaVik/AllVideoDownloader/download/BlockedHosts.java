/*
 * Lists host substrings whose page URLs are refused for downloading.
 */
package com.DrasaVik.AllVideoDownloader.download;

public interface BlockedHosts {

    String[] blockedSites = new String[]{
            "youtube.com"
    };
}
