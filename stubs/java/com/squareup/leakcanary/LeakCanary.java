/*
 * Stand-in for LeakCanary 1.x (com.squareup.leakcanary.LeakCanary): no leak analyser runs here, so
 * the app is never in the analyser's process.
 */
package com.squareup.leakcanary;

import android.content.Context;

public final class LeakCanary {

    private LeakCanary() {
    }

    public static boolean isInAnalyzerProcess(Context context) {
        return false;
    }
}
