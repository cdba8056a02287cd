package com.ixvenor.wzb;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * The app's request manager: Glide creates it for every {@code Glide.with(...)} through the app's
 * generated module, so that GlideFacade can hand it out.
 */
public class ImageRequest extends RequestManager {

    public ImageRequest(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }
}
