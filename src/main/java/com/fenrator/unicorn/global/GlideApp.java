/*
 * Static façade over Glide: each method forwards to the Glide method of the same name, and the
 * with overloads cast the returned manager to GlideRequests so callers get the generated typed
 * request API, as ShareFragment does with asBitmap. The cast holds only when Glide was set up with
 * the app's generated module, as the class comment requires; any other manager type makes it throw
 * ClassCastException.
 */
package com.fenrator.unicorn.global;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * The entry point for interacting with Glide for Applications using the generated API.
 *
 * <p>To use this class, you must be using the annotation processor generator and annotate an
 * {@link com.bumptech.glide.module.AppGlideModule} in your application.
 *
 * @see com.bumptech.glide.annotation.GlideModule
 */
public final class GlideApp {
    /**
     * The private constructor leaves the class as a holder of static methods only.
     */
    private GlideApp() { }

    /**
     * Marked nullable, so callers must check the returned directory.
     */
    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    @NonNull
    public static Glide get(@NonNull Context context) {
        return Glide.get(context);
    }

    /** @deprecated */
    @SuppressLint({"VisibleForTests"})
    @VisibleForTesting
    @Deprecated
    public static void init(Glide glide) {
        Glide.init(glide);
    }

    /**
     * init and tearDown act on Glide's single global instance, so they affect every caller in the
     * process; they are marked for test use.
     */
    @SuppressLint({"VisibleForTests"})
    @VisibleForTesting
    public static void init(@NonNull Context context, @NonNull GlideBuilder builder) {
        Glide.init(context, builder);
    }

    @SuppressLint({"VisibleForTests"})
    @VisibleForTesting
    public static void tearDown() {
        Glide.tearDown();
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return (GlideRequests)Glide.with(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull Activity activity) {
        return (GlideRequests)Glide.with(activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity) {
        return (GlideRequests)Glide.with(activity);
    }

    /**
     * The fragment overloads tie the started requests to that fragment's lifecycle rather than the
     * activity's.
     */
    @NonNull
    public static GlideRequests with(@NonNull android.app.Fragment fragment) {
        return (GlideRequests)Glide.with(fragment);
    }

    @NonNull
    public static GlideRequests with(@NonNull android.support.v4.app.Fragment fragment) {
        return (GlideRequests)Glide.with(fragment);
    }

    /**
     * Glide resolves the owning fragment or activity from the view and scopes the requests to its
     * lifecycle.
     */
    @NonNull
    public static GlideRequests with(@NonNull View view) {
        return (GlideRequests)Glide.with(view);
    }
}
