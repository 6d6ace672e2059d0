// A small stand-in for the outside library org.hybridsquad.android.library (photo pick/crop
// helper), written for this app. Only what the app uses is here.
package org.hybridsquad.android.library;

import android.content.Intent;
import android.net.Uri;

/** Implemented by the screen that picks photos; {@link CropHelper#handleResult} reports here. */
public interface CropHandler {

    /** The settings (and output file) used for the current pick. */
    CropParams getCropParams();

    /** The picked photo was cropped and written to {@code uri}. */
    void onPhotoCropped(Uri uri);

    /** The picked photo was compressed (crop off, compress on) and written to {@code uri}. */
    void onCompressed(Uri uri);

    void onCancel();

    void onFailed(String message);

    /** Lets the helper start a follow-up activity for result from the handler's screen. */
    void handleIntent(Intent intent, int requestCode);
}
