package com.fenrator.unicorn.global;

import android.app.Application;

/**
 * The app's Application, named in the manifest.
 */
public class UnicornApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
