/*
 * Keeps a static map from a name to an Activity so that every registered activity can be finished
 * in one call. The map is created on the first putActivity, and registering an existing name
 * replaces its earlier activity.
 */
package com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.anemone_base;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ActivityStack {
    public static Map<String,Activity> activityMap;
    public static void putActivity(Activity activity ,String name){
        if (activityMap ==null){
            activityMap = new HashMap<>();
        }
        activityMap.put(name,activity);

    }
    /**
     * Calls finish on every stored activity, then empties the map.
     */
    public static void finishAllActivities(){
        if (activityMap!=null){
            Set<String> strings = activityMap.keySet();
            if (strings.size()>0){
                for (String key: strings) {
                    activityMap.get(key).finish();
                }
                // The map is cleared only after the loop, because removing entries while iterating
                // its keySet would throw ConcurrentModificationException.
                activityMap.clear();
            }
        }
    }
}
