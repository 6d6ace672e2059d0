// A small stand-in for the outside library org.hybridsquad.android.library (photo pick/crop
// helper), written for this app. Only what the app uses is here.
package org.hybridsquad.android.library;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/** Settings for one pick/crop flow, plus the Uri of the file the result is written to. */
public class CropParams {

    /** File the picked/taken photo is copied to and the final image is written back to. */
    public Uri uri;
    /** Crop the photo: centre crop to a square, scaled to CropHelper's output size. */
    public boolean enable = true;
    /** When crop is off: shrink the photo to fit CropHelper's compress size. */
    public boolean compress = false;

    /** The output file goes into the app's external cache dir (internal cache as fallback). */
    public CropParams(Context context) {
        File dir = CropHelper.cacheDir(context);
        uri = Uri.fromFile(new File(dir, "crop_" + System.currentTimeMillis() + ".jpg"));
    }
}
