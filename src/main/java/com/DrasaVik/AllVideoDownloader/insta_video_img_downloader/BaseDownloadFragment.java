package com.DrasaVik.AllVideoDownloader.insta_video_img_downloader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page of the downloader screen: it builds its view from the host activity, kept in hostContext.
 */
public abstract class BaseDownloadFragment extends Fragment {
    protected Context hostContext;

    /**
     * Subclasses build their view here. hostContext is already set by the time this runs.
     */
    public abstract View onCreateView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before the subclass hook, so the hook can inflate views with the host activity.
        hostContext = getActivity();
        return onCreateView();
    }
}
