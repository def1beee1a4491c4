package com.zallerex;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application; it keeps the application context for the static JNI calls.
 */
public class GlobalApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }
}
