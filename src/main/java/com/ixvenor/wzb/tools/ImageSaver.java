/*
 * Saves an ImageView's picture to the device gallery through MediaStore, titled qrcode_ followed
 * by the current time in milliseconds.
 */
package com.ixvenor.wzb.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.text.ParseException;

/** Saves the picture an ImageView shows into the gallery. */
public class ImageSaver {
    private final Context context;

    public ImageSaver(Context context) {
        this.context = context;
    }

    public void saveImage(ImageView view) throws ParseException {
        Drawable drawable = view.getDrawable();
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // A drawable that is not a bitmap is captured by drawing the whole view, background
            // included, at its laid-out size. A view not yet laid out has width or height 0, and
            // createBitmap then throws.
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
        }
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "qrcode_" + System.currentTimeMillis(), null);
    }
}
