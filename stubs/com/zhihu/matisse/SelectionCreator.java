/* Stand-in for Matisse's selection builder (see Matisse), with the obfuscated names the app calls. */
package com.zhihu.matisse;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.zhihu.matisse.a.a.a_2;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.Set;

public class SelectionCreator {
    /** The selection the picker that is open serves. */
    public static SelectionCreator current;

    private final Matisse matisse;
    public final Set<MimeType> mimeTypes;
    public boolean countable;
    public int maxSelectable = 1;
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public float thumbnailScale = 0.5f;
    public a_2 imageEngine = new a_2();

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    /** countable: picked cells show their order. */
    public SelectionCreator dg(boolean countable) {
        this.countable = countable;
        return this;
    }

    /** maxSelectable. */
    public SelectionCreator gn(int max) {
        maxSelectable = max;
        return this;
    }

    /** restrictOrientation. */
    public SelectionCreator gp(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        thumbnailScale = scale;
        return this;
    }

    public SelectionCreator aH(float scale) {
        return thumbnailScale(scale);
    }

    /** imageEngine. */
    public SelectionCreator a(a_2 engine) {
        imageEngine = engine;
        return this;
    }

    /** capture: this picker offers no camera, so only false is served. */
    public SelectionCreator dk(boolean capture) {
        return this;
    }

    /** forResult: opens the picker; the caller's onActivityResult gets the picked Uris. */
    public void gs(int requestCode) {
        current = this;
        matisse.activity.startActivityForResult(new Intent(matisse.activity, MatisseActivity.class), requestCode);
    }
}
