// Stand-in for Fabric Answers (not served, an analytics service): logged events go to logcat.
package com.crashlytics.android.answers;

import android.util.Log;

public final class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() { return INSTANCE; }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", "Logged custom event: " + event);
    }
}
