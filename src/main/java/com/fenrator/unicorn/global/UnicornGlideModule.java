package com.fenrator.unicorn.global;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: Glide's annotation processor generates GlideRequests and the rest of the API that GlideApp hands out.
 */
@GlideModule
public final class UnicornGlideModule extends AppGlideModule {
}
