// A small stand-in for the outside library org.hybridsquad.android.library (photo pick/crop
// helper), written for this app. Only what the app uses is here.
package org.hybridsquad.android.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

public final class BitmapUtil {

    private BitmapUtil() {
    }

    /** Decodes the image at {@code uri} (file:// or content://); null if it cannot be read. */
    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            CropHelper.closeQuietly(in);
        }
    }
}
