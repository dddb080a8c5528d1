/*
 * Stateless helpers for the app's pictures and files: scaling and rotating bitmaps, decoding them
 * from Base64 or local files, writing bytes and zip contents to storage, and drawing centred text.
 * Methods that take a source bitmap return one built from it, except where a comment says the
 * source itself may come back. Callers decide when to recycle. Read and write failures are
 * printed, and most of them become null returns.
 */
package com.mirotia.classroom.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 图片和文件工具
 */
public class BitmapUtil {

    /**
     * Side, in px, that list thumbnails are sampled down to.
     */
    private static final int THUMB_SIZE = 400;

    /**
     * 缩放到指定宽高。Returns null for null; may return bm itself when the size already matches.
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        if (bm == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // Each axis scales on its own, so the aspect ratio is not kept, e.g. 200x100 to 100x100
        // uses 0.5 across and 1 down.
        matrix.postScale((float) newWidth / bm.getWidth(), (float) newHeight / bm.getHeight());
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    /**
     * 等比缩放到指定宽高之内
     */
    public static Bitmap zoomImg_new(Bitmap bm, int newWidth, int newHeight) {
        if (bm == null) {
            return null;
        }
        // The smaller ratio makes the image fit both limits, e.g. 400x200 into 200x200 gives scale
        // 0.5 and a 200x100 result.
        float scale = Math.min((float) newWidth / bm.getWidth(), (float) newHeight / bm.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    /**
     * 拍照或相册图片：按EXIF方向旋转，再等比缩放。Always a new bitmap: callers recycle bm.
     */
    public static Bitmap zoomImg_CAPTURE(String imagePath, Bitmap bm, int newWidth, int newHeight) {
        if (bm == null) {
            return null;
        }
        int degree = 0;
        try {
            int orientation = new ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three rotations are handled; mirrored or other orientations, and a file
            // whose EXIF cannot be read, keep degree 0.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // A quarter turn swaps which side each limit applies to, because the scale is posted after
        // the rotation, e.g. 4000x3000 with ROTATE_90 into 1080x1920 uses w 3000 and h 4000, gives
        // scale min(0.36, 0.48) = 0.36, and comes out 1080x1440.
        boolean turned = degree % 180 != 0;
        float w = turned ? bm.getHeight() : bm.getWidth();
        float h = turned ? bm.getWidth() : bm.getHeight();
        float scale = Math.min(newWidth / w, newHeight / h);
        matrix.postScale(scale, scale);
        Bitmap result = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        // createBitmap can return the source itself when the matrix changes nothing, so that case
        // is copied to keep the promise above.
        return result == bm ? bm.copy(bm.getConfig(), true) : result;
    }

    /**
     * 新建白色空白画板背景；第一个参数不使用
     */
    public static Bitmap createBitmap_New(Bitmap bm, int width, int height) {
        // ARGB_8888 with a white fill gives an opaque canvas of exactly the size asked for.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }

    /**
     * 旋转图片
     */
    public static Bitmap adjustPhotoRotation(Bitmap bm, int orientationDegree) {
        if (bm == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(orientationDegree);
        // createBitmap sizes the result to the rotated bounds, so 90 or 270 swaps width and
        // height.
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    /**
     * Base64字符串转图片；第一个参数不使用。Returns null when the text does not decode.
     */
    public static Bitmap stringToBitmap(Bitmap bm, String string) {
        try {
            // Malformed Base64 throws, and bytes that are not an image decode to null; both end as
            // a null return.
            byte[] bytes = Base64.decode(string, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 列表缩略图：按比例采样读取本地图片
     */
    public static Bitmap getLocalBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while the next halving would still leave the long side at least
        // THUMB_SIZE, e.g. 4000x3000 goes 1, 2, 4, 8 and stops because 4000 / 16 = 250, giving
        // about 500x375.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // A file that is not an image keeps sample 1 and decodes to null here.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 读取本地图片原图（提交、预览用）
     */
    public static Bitmap submitLocalBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 字节保存为文件，目录不存在则创建。Returns the file, or null when it cannot be written.
     */
    public static File savePhotoToSDCardByte(byte[] data, String dir, String fileName) {
        // mkdirs does nothing when the folder already exists; a file of the same name is
        // overwritten.
        new File(dir).mkdirs();
        File file = new File(dir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(data);
            // The finally block still closes the stream before the file is returned.
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 解压zip到folderPath（含子目录）
     */
    public static void upZipFile(File zipFile, String folderPath) throws IOException {
        new File(folderPath).mkdirs();
        ZipFile zf = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entry names are relative paths, so nested entries land in matching subfolders
                // under folderPath.
                File out = new File(folderPath, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are made for each file, because an archive need not list its
                // folders as separate entries.
                out.getParentFile().mkdirs();
                InputStream in = zf.getInputStream(entry);
                OutputStream os = new FileOutputStream(out);
                try {
                    int len;
                    // The one buffer is reused for every entry; read returns -1 at the end of an
                    // entry, which ends the copy.
                    while ((len = in.read(buffer)) > 0) {
                        os.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                    os.close();
                }
            }
        } finally {
            // Closes the archive even when an entry fails, and the IOException still reaches the
            // caller.
            zf.close();
        }
    }

    /**
     * 在图片中央绘制文字，size单位dp。Returns a new bitmap, or null when there is no picture.
     */
    public static Bitmap drawTextToCenter(Context context, Bitmap bitmap, String text, int size, int color) {
        if (bitmap == null) {
            return null;
        }
        // Drawing happens on a mutable ARGB_8888 copy, so the bitmap passed in is left unchanged.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(DensityUtil.dip2px(context, size));
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Subtracting the midpoint of ascent and descent from the centre puts the text's visual
        // middle at the bitmap's centre, e.g. height 200, ascent -30 and descent 8 give baseline
        // 100 + 11 = 111.
        float y = result.getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        new Canvas(result).drawText(text, result.getWidth() / 2f, y, paint);
        return result;
    }
}
