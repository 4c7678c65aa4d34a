/*
 * Stand-in for Umeng analytics' MobclickAgent (com.umeng.analytics): event reports go nowhere.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }
}
