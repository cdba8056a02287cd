/*
 * Marks an empty AppGlideModule for Glide's annotation processor, leaving Glide's default
 * configuration unchanged.
 */
package com.ixvenor.wzb;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
}
