package com.mm.dogidentifier.feed.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module, from which Glide's compiler makes GlideApp and GlideRequests.
 */
@GlideModule
public final class FeedGlideModule extends AppGlideModule {
}
