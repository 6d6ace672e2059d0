// A small stand-in for the outside library com.youth.banner (Banner photo carousel),
// written for this app. Only what the app uses is here.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Loads one banner image (a URL, Uri, File, resource id, ...) into an ImageView. */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
