package com.fenrator.unicorn.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saving images to files and finding the file behind a picked image. The save methods answer the full path of
 * the written file, or "" when it could not be written.
 */
public class FileUtils {

    /**
     * Saves the bitmap as a JPEG named fileName in the app's (external, else internal) cache folder.
     */
    public static String saveFile(Context context, String fileName, Bitmap bitmap) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return saveFile(context, dir.getPath(), fileName, bitmap);
    }

    /**
     * Saves the bitmap as a JPEG in the folder dirPath (made when missing).
     */
    public static String saveFile(Context context, String dirPath, String fileName, Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        return saveFile(context, dirPath, fileName, bytes.toByteArray());
    }

    /**
     * Writes the bytes to the file fileName in the folder dirPath (made when missing).
     */
    public static String saveFile(Context context, String dirPath, String fileName, byte[] data) {
        if (data == null) {
            return "";
        }
        File file = prepare(dirPath, fileName);
        if (file == null) {
            return "";
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            return "";
        } finally {
            close(out);
        }
    }

    /**
     * The file path behind a file: or content: Uri, or null when there is none.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        return cursor.getString(index);
                    }
                }
            } catch (RuntimeException e) {
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    private static File prepare(String dirPath, String fileName) {
        if (dirPath == null || fileName == null) {
            return null;
        }
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, fileName);
    }

    private static void close(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
