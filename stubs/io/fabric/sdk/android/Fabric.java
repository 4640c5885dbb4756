/*
 * Stand-in for Fabric (the kit loader of a crash-reporting service that no registry serves): only
 * the members the app calls. It logs the kits it is given.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static Fabric instance;

    private final Object[] kits;

    private Fabric(Object[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Object... kits) {
        instance = new Fabric(kits);
        for (Object kit : kits) {
            Log.d("Fabric", "kit started: " + kit.getClass().getSimpleName());
        }
        return instance;
    }
}
