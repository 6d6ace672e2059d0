/*
 * Decodes images downsampled toward a size limit and re-encodes bitmaps as JPEG, either to shrink
 * them or to turn them into Base64 text. Each getImage variant reuses one Options object across
 * two decode passes: a bounds-only pass fills outWidth/outHeight, then the real pass decodes with
 * the derived inSampleSize. The stream variant first buffers everything through getBytes, because
 * a stream can be read only once but the bytes are needed for both passes. compressImage lowers
 * JPEG quality step by step, while bitmapToBase64 encodes once at fixed quality 50.
 */
package com.prilatec.nvocc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UploadPhotoUtil {


    /**
     * Landscape or square images are limited by width (480) and portrait images by height (800);
     * for example, 3000x2000 gives 3000 / 480 = 6.25, so scale 6, and 1000x2000 gives 2000 / 800 =
     * 2.5, so scale 2.
     */
    public static Bitmap getImage(String srcPath)
    {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // 图片解码使用565模式
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        // 垃圾回收器可回收
        opts.inPurgeable = true;
        // 同时设置才会有效
        opts.inInputShareable = true;
        // 只读取图片尺寸
        opts.inJustDecodeBounds = true;
        // 读取图片
        BitmapFactory.decodeFile(srcPath, opts);//获得图片宽高信息
        // 恢复可读入图片
        opts.inJustDecodeBounds = false;
        int width = opts.outWidth;
        int height = opts.outHeight;
        int scale = 1;
        // Square images are sized by their width. Integer truncation means 959 / 480 gives
        // scale 1, so the result can stay up to twice the limit.
        if (width >= height && width > 480)//如果图片宽高的最大值大于这个值则处理
        {
            float ww = opts.outWidth;
            scale = (int) (ww / 480);
        } else if (width < height && height > 800) {
            float hh = opts.outHeight;
            scale = (int) (hh / 800);
        }
        // Keeps inSampleSize at least 1, which also covers a failed bounds pass where no branch
        // above applied.
        if (scale <= 0) {
            scale = 1;
        }
        opts.inSampleSize = scale;
        // The second pass reuses the same options, now with bounds-only switched off, so it
        // decodes real pixels at the chosen sample size.
        Bitmap bmp = BitmapFactory.decodeFile(srcPath, opts);//这里的bmp就是压缩后的图片
        return bmp;
    }


    /**
     * Same as the path version but with 352x500 limits and reading through the content resolver.
     * The stream is opened twice because the bounds pass consumes the first one; each is closed
     * after its pass.
     */
    public static Bitmap getImage(Context context, Uri imgUri) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // 图片解码使用565模式
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        // 垃圾回收器可回收
        opts.inPurgeable = true;
        // 同时设置才会有效
        opts.inInputShareable = true;
        // 只读取图片尺寸
        opts.inJustDecodeBounds = true;
        // 读取图片
        try (InputStream in = context.getContentResolver().openInputStream(imgUri)) {
            BitmapFactory.decodeStream(in, null, opts);
        } catch (IOException e) {
            e.printStackTrace();
            // If the first stream cannot be opened or closed, no decode is tried and the caller
            // gets null.
            return null;
        }
        // 恢复可读入图片
        opts.inJustDecodeBounds = false;
        int width = opts.outWidth;
        int height = opts.outHeight;
        int scale = 1;
        if (width >= height && width > 352)//如果图片宽高的最大值大于这个值则处理
        {
            float ww = opts.outWidth;
            scale = (int) (ww / 352);
        } else if (width < height && height > 500) {
            float hh = opts.outHeight;
            scale = (int) (hh / 500);
        }
        if (scale <= 0) {
            scale = 1;
        }
        opts.inSampleSize = scale;
        //这里的bmp就是压缩后的图片
        Bitmap bmp = null;
        // A fresh stream is required here; a failure in this pass is only logged and leaves bmp
        // null.
        try (InputStream in = context.getContentResolver().openInputStream(imgUri)) {
            bmp = BitmapFactory.decodeStream(in, null, opts);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bmp;

    }


    /**
     * Reads to end of stream in 1 KB chunks and returns every byte read; the caller's stream is
     * left open.
     */
    public static byte[] getBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int c;
        while ((c = in.read(buffer)) != -1) {
            out.write(buffer, 0, c);
        }
        out.close();
        return out.toByteArray();
    }


    /**
     * Uses the same 480/800 limits as the path version; if reading fails, data stays an empty
     * array and both decodes run on zero bytes.
     */
    public static Bitmap getImage(InputStream in) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // 图片解码使用565模式
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        // 垃圾回收器可回收
        opts.inPurgeable = true;
        // 同时设置才会有效
        opts.inInputShareable = true;
        // 只读取图片尺寸
        opts.inJustDecodeBounds = true;

        byte[] data = new byte[0];
        try {
            data = getBytes(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 读取图片
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);//获得图片宽高信息
        // 恢复可读入图片
        opts.inJustDecodeBounds = false;
        int width = opts.outWidth;
        int height = opts.outHeight;
        int scale = 1;
        if (width >= height && width > 480)//如果图片宽高的最大值大于这个值则处理
        {
            float ww = opts.outWidth;
            scale = (int) (ww / 480);
        } else if (width < height && height > 800) {
            float hh = opts.outHeight;
            scale = (int) (hh / 800);
        }
        if (scale <= 0) {
            scale = 1;
        }
        opts.inSampleSize = scale;
        //这里的bmp就是压缩后的图片
        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length, opts);

        return bmp;

    }

    /**
     * The first encode is at quality 50, but the retry loop restarts from 100, so an oversized
     * result is re-encoded at 90, 80, and so on down to 0, which is at most ten more encodes.
     */
    public static Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 50, baos);//质量压缩方法，以50的质量压缩，把压缩后的数据存放到baos中


        int options = 100;

        // Integer division lets sizes up to 101 KB - 1 byte pass. The loop stops at quality 0,
        // the lowest that compress takes, even if the data is still too large.
        while (baos.toByteArray().length / 1024 > (100) && options > 0) {    //循环判断如果压缩后图片是否大于100kb,大于继续压缩

            baos.reset();//重置baos即清空baos

            options -= 10;//每次都减少10

            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中

        }
        byte[] b = baos.toByteArray();
        // Returns a new Bitmap decoded from the final JPEG bytes; the input bitmap is not changed.
        Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(b), null,null);
        return bitmap;

    }


    /**
     * Returns null for a null bitmap or on an IOException; Base64.DEFAULT output contains line
     * breaks.
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;

    }

}
