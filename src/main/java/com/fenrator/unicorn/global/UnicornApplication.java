package com.fenrator.unicorn.global;

import android.app.Application;

import com.fenrator.unicorn.tool.SharedPref;
import com.fenrator.unicorn.tool.ToastUtils;

/**
 * The app's Application, named in the manifest. It hands its context to the helpers that have none at their call
 * sites.
 */
public class UnicornApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ToastUtils.init(this);
        SharedPref.init(this);
    }
}
