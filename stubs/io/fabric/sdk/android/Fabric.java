// Stand-in for Fabric (not served, an analytics service): starting it writes the kits to logcat.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public final class Fabric {
    /**
     * Only logs the kits; the real Fabric.with starts them.
     */
    public static void with(Context context, Object... kits) {
        Log.i("Fabric", "with " + Arrays.toString(kits));
    }
}
