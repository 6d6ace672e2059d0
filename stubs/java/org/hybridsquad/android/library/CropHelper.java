// A small stand-in for the outside library org.hybridsquad.android.library (photo pick/crop
// helper), written for this app. Only what the app uses is here.
package org.hybridsquad.android.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Builds the camera / gallery intents and finishes the flow in {@link #handleResult}: the photo
 * ends up in {@code params.uri}, is cropped (or compressed) in-process and reported to the
 * {@link CropHandler}. There is no separate crop activity.
 */
public final class CropHelper {

    public static final int REQUEST_CAMERA = 128;
    public static final int REQUEST_PICK = 129;

    private static final int OUTPUT_SIZE = 600;   // crop result: OUTPUT_SIZE x OUTPUT_SIZE (1:1)
    private static final int COMPRESS_MAX = 1280; // compress result: longest side at most this
    private static final int QUALITY = 90;

    private static File sCacheDir;
    private static Context sAppContext;

    private CropHelper() {
    }

    /** Picks an image from the gallery / documents; start it with {@link #REQUEST_PICK}. */
    public static Intent buildGalleryIntent(CropParams params) {
        clearOutput(params);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    /** Takes a photo into {@code params.uri}; start it with {@link #REQUEST_CAMERA}. */
    public static Intent buildCameraIntent(CropParams params) {
        clearOutput(params);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
        return intent;
    }

    /** Call from onActivityResult; results with other request codes are ignored. */
    public static void handleResult(CropHandler handler, int requestCode, int resultCode,
                                    Intent data) {
        if (handler == null || (requestCode != REQUEST_CAMERA && requestCode != REQUEST_PICK)) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            handler.onCancel();
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            handler.onFailed("Unexpected result code " + resultCode);
            return;
        }
        CropParams params = handler.getCropParams();
        if (params == null || params.uri == null || sAppContext == null) {
            handler.onFailed("No CropParams");
            return;
        }
        File file = new File(params.uri.getPath());
        try {
            if (requestCode == REQUEST_PICK) {
                Uri picked = data == null ? null : data.getData();
                if (picked == null) {
                    handler.onFailed("No image picked");
                    return;
                }
                copy(sAppContext.getContentResolver().openInputStream(picked), file);
            } else if (file.length() == 0 && data != null
                    && data.getParcelableExtra("data") instanceof Bitmap) {
                // the camera ignored EXTRA_OUTPUT and returned only a thumbnail
                write((Bitmap) data.getParcelableExtra("data"), file);
            }
            if (file.length() == 0) {
                handler.onFailed("No image at " + params.uri);
                return;
            }
            if (params.enable) {
                write(centerCrop(decode(file, OUTPUT_SIZE, true), OUTPUT_SIZE), file);
                handler.onPhotoCropped(params.uri);
            } else if (params.compress) {
                write(fit(decode(file, COMPRESS_MAX, false), COMPRESS_MAX), file);
                handler.onCompressed(params.uri);
            } else {
                handler.onPhotoCropped(params.uri);
            }
        } catch (Exception | OutOfMemoryError e) {
            handler.onFailed(String.valueOf(e.getMessage()));
        }
    }

    /** Deletes the temporary image files written by this helper. */
    public static void clearCacheDir() {
        File dir = sCacheDir;
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /** Removes a previous result, so a failed capture cannot hand back an old photo. */
    private static void clearOutput(CropParams params) {
        if (params != null && params.uri != null && params.uri.getPath() != null) {
            new File(params.uri.getPath()).delete();
        }
    }

    static synchronized File cacheDir(Context context) {
        sAppContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        sCacheDir = new File(base, "crop");
        sCacheDir.mkdirs();
        return sCacheDir;
    }

    static void closeQuietly(Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (Exception ignored) {
            // nothing to do
        }
    }

    private static void copy(InputStream in, File out) throws Exception {
        if (in == null) {
            throw new IllegalStateException("Cannot open picked image");
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(out);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                os.write(buf, 0, n);
            }
        } finally {
            closeQuietly(in);
            closeQuietly(os);
        }
    }

    private static void write(Bitmap bitmap, File out) throws Exception {
        OutputStream os = new FileOutputStream(out);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os)) {
                throw new IllegalStateException("Cannot write image");
            }
        } finally {
            closeQuietly(os);
        }
    }

    /** Decodes with a power-of-two sample so the shorter (or longer) side stays >= target. */
    private static Bitmap decode(File file, int target, boolean shortSide) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        decodeFile(file, o);
        int side = shortSide ? Math.min(o.outWidth, o.outHeight) : Math.max(o.outWidth, o.outHeight);
        o.inSampleSize = 1;
        while (side / (o.inSampleSize * 2) >= target) {
            o.inSampleSize *= 2;
        }
        o.inJustDecodeBounds = false;
        Bitmap bitmap = decodeFile(file, o);
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            throw new IllegalStateException("Cannot decode image");
        }
        int degrees = exifRotation(file);
        if (degrees == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /** Like BitmapFactory.decodeFile, but through a stream (also works under Robolectric). */
    private static Bitmap decodeFile(File file, BitmapFactory.Options o) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return BitmapFactory.decodeStream(in, null, o);
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private static int exifRotation(File file) {
        try {
            int o = new ExifInterface(file.getPath()).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            return o == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (Throwable t) {
            return 0;
        }
    }

    /** Centre square of the bitmap, scaled to size x size. */
    private static Bitmap centerCrop(Bitmap src, int size) {
        int side = Math.min(src.getWidth(), src.getHeight());
        Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - side) / 2,
                (src.getHeight() - side) / 2, side, side);
        return Bitmap.createScaledBitmap(square, size, size, true);
    }

    /** Scales down (never up) so the longest side is at most max. */
    private static Bitmap fit(Bitmap src, int max) {
        int longest = Math.max(src.getWidth(), src.getHeight());
        if (longest <= max) {
            return src;
        }
        float s = (float) max / longest;
        return Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * s)),
                Math.max(1, Math.round(src.getHeight() * s)), true);
    }
}
