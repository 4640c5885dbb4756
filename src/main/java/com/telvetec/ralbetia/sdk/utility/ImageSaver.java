/*
 * Saves and loads one PNG bitmap at a path built from a directory name, a file name and an
 * internal/external flag, all set through chained setters. save and load both get the path from
 * createFile, so the same setter values are needed to reach the same file. Internal storage uses
 * an app-private directory from getDir. External storage uses a subfolder of the public Pictures
 * directory, created on demand.
 */
package com.telvetec.ralbetia.sdk.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {
    private Context context;
    /**
     * Without setter calls, the file is image.png in the images directory of internal storage.
     */
    private String directoryName = "images";
    private String fileName = "image.png";
    private boolean external;

    public ImageSaver(Context context) {
        this.context = context;
    }

    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /* Checks if external storage is available to at least read */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state));
    }

    public ImageSaver setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public ImageSaver setExternal(boolean external) {
        this.external = external;
        return this;
    }

    public ImageSaver setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
        return this;
    }

    /**
     * Writes the bitmap as PNG, which is lossless, so the quality value of 100 has no effect. Any
     * exception is printed and swallowed, and the stream is closed if it was opened.
     */
    public void save(Bitmap bitmapImage){
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(createFile());
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @NonNull
    private File createFile() {
        File directory;
        if (external) {
            directory = getAlbumStorageDir(directoryName);
        } else {
            // getDir creates the private directory if it does not exist yet.
            directory = context.getDir(directoryName, Context.MODE_PRIVATE);
        }
        return new File(directory, fileName);
    }

    private File getAlbumStorageDir(String albumName) {
        // Get the directory for the user's public pictures directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
        // mkdirs also returns false when the directory already exists, so this logs on every call
        // after the first; the File is returned either way.
        if (!file.mkdirs()) {
            SDKLog.e("ImageSaver", "Directory not created");
        }
        return file;
    }

    /**
     * Returns null when the file is missing, cannot be opened or does not decode. The finally
     * block closes the stream even after a successful return.
     */
    public Bitmap load() {
        File mypath = createFile();
        if (mypath.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(mypath);
                return BitmapFactory.decodeStream(fis);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fis != null)
                        fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

}
