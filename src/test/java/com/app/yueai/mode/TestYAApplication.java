package com.app.yueai.mode;

import android.content.Context;

import com.app.AppTest;

/**
 * The application of the tests (robolectric.properties): the app's own YAApplication, started as a
 * new process starts it, once the backend replacement runs and the server_url setting points at it.
 */
public class TestYAApplication extends YAApplication {

    @Override
    public void onCreate() {
        getSharedPreferences("runtime_data", Context.MODE_PRIVATE).edit()
                .putString("server_url", AppTest.startBackend().baseUrl()).commit();
        AppTest.newSdkHelpers();
        super.onCreate();
    }
}
