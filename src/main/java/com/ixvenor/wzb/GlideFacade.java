/*
 * Forwards each static call one-to-one to Glide: photo cache directories, the Glide singleton,
 * initialisation and teardown, and request managers scoped to a context, activity, fragment or
 * view. No state is kept here, so every call reads or changes Glide's own singleton.
 */
package com.ixvenor.wzb;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * Static helpers that forward to {@link Glide} and return {@link ImageRequest} instances.
 */
@SuppressWarnings("unused")
public final class GlideFacade {
  private GlideFacade() {
    // Utility class.
  }

  public static File getPhotoCacheDir(Context context) {
    return Glide.getPhotoCacheDir(context);
  }

  public static File getPhotoCacheDir(Context context,
      String cacheName) {
    return Glide.getPhotoCacheDir(context, cacheName);
  }

  public static Glide getGlide(Context context) {
    return Glide.get(context);
  }

  @Deprecated
  public static void init(Glide glide) {
    Glide.init(glide);
  }

  public static void register(Context context, GlideBuilder builder) {
    Glide.init(context, builder);
  }

  public static void tearDown() {
    Glide.tearDown();
  }

  /**
   * Each with overload casts the request manager Glide returns for that scope to ImageRequest, so
   * a ClassCastException is thrown if Glide hands back any other type.
   */
  public static ImageRequest with(Context context) {
    return (ImageRequest) Glide.with(context);
  }

  public static ImageRequest with(Activity activity) {
    return (ImageRequest) Glide.with(activity);
  }

  public static ImageRequest with(FragmentActivity fragmentActivity) {
    return (ImageRequest) Glide.with(fragmentActivity);
  }

  public static ImageRequest with(Fragment fragment) {
    return (ImageRequest) Glide.with(fragment);
  }

  @SuppressWarnings("deprecation")
  @Deprecated
  public static ImageRequest with(android.app.Fragment fragment) {
    return (ImageRequest) Glide.with(fragment);
  }

  public static ImageRequest with(View view) {
    return (ImageRequest) Glide.with(view);
  }
}
