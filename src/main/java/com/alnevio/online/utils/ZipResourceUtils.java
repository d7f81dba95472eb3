/*
 * Reads resource archives stored as zip files: decodes an image entry into a Drawable, extracts
 * one entry into the image cache directory, and indexes an archive from its cfg.txt listings. Each
 * method opens its own ZipFile, closes it in finally, and reports failure only by printing the
 * stack trace and returning a fallback: null, an empty string, or a partial map.
 */
package com.alnevio.online.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.alnevio.online.config.StoragePaths;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.domain.Triplet;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceUtils {

    public static String ICON_FILE_NAME = "icon.png";
    private static String PNG_EXTENSION = ".png";
    private static String GIF_EXTENSION = ".gif";
    private static String CONFIG_FILE_NAME = "cfg.txt";

    /**
     * 从压缩包中读取图片
     */
    public static Drawable loadDrawableFromZip(String zipPath, String picName) {
        // Stays null when opening, reading or decoding throws.
        Drawable drawable = null;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipPath);
            ZipEntry zipEntry = zipFile.getEntry(picName);
            Bitmap bitmap = BitmapUtils.decodeStream(zipFile.getInputStream(zipEntry));
            drawable = BitmapUtils.toDrawable(SdkState.getInstance().getContext(), bitmap);
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return drawable;
    }

    /**
     * 解压缩数据文件
     */
    public static String extractEntryPath(String zippedDataPath, Triplet inputFile) {
        // An empty string is the failure result: a missing archive, or an entry that could not be
        // saved.
        String entryPath = "";

        String stickerFile = inputFile.first;
        // The entry read is the first value with every ".png" swapped for ".gif", e.g. "a/b.png"
        // becomes "a/b.gif".
        stickerFile = stickerFile.replace(PNG_EXTENSION, GIF_EXTENSION);

        File file = new File(zippedDataPath);
        if (file != null && file.exists()) {
            // The cache file is named from the triplet's second value, so a later call with the
            // same value returns it without reopening the archive.
            String outputName = FileUtils.toFileName(inputFile.second);
            String outputPath = StoragePaths.imageCacheDir + outputName;
            file = new File(outputPath);
            if (file.exists()) {
                return file.getAbsolutePath();
            } else {
                ZipFile zipFile = null;
                try {
                    zipFile = new ZipFile(zippedDataPath);
                    ZipEntry zipEntry = zipFile.getEntry(stickerFile);
                    // entryPath is set only when saveToFile reports success.
                    if (FileUtils.saveToFile(outputPath, zipFile.getInputStream(zipEntry)))
                        entryPath = new File(outputPath).getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (zipFile != null) {
                        try {
                            zipFile.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return entryPath;
    }

    /**
     * 读取压缩包所有文件
     */
    public static HashMap readZipIndex(String zipPath) {
        // Returns null only if the archive cannot be opened or listed; an exception during the
        // scan returns the entries gathered so far, without the icon key.
        ZipFile zipFile = null;
        Triplet iconTriplet = null;
        HashMap newMap = null;

        try {
            zipFile = new ZipFile(zipPath);

            Enumeration<? extends ZipEntry> entryEnumeration = zipFile.entries();
            String zipEntryName;
            newMap = new HashMap();

            while (entryEnumeration.hasMoreElements()) {

                ZipEntry ze = entryEnumeration.nextElement();
                zipEntryName = ze.getName();

                // Each cfg.txt line names an entry and two values; e.g. entry "pack/cfg.txt" with
                // the line "a.png x y" stores key "pack/a.png" mapped to Triplet("pack/a.png",
                // "x", "y").
                if (zipEntryName.endsWith(CONFIG_FILE_NAME)) {

                    ZipEntry zipEntry = zipFile.getEntry(zipEntryName);
                    List<String> lines = FileUtils.readLines(zipFile.getInputStream(zipEntry));
                    for (int i = 0; i < lines.size(); i++) {
                        // A line with fewer than three tokens throws
                        // ArrayIndexOutOfBoundsException, ending the scan.
                        String[] line = lines.get(i).split("\\s+");
                        String key = zipEntryName.replace(CONFIG_FILE_NAME, line[0]);
                        newMap.put(key, new Triplet(key, line[1], line[2]));
                    }
                } else if (zipEntryName.endsWith(ICON_FILE_NAME)) {
                    // If several entries end with icon.png, the last one listed wins.
                    iconTriplet = new Triplet(zipEntryName, "", "");
                }
            }
            // Written once the scan finishes, with a null value when no entry ended in icon.png.
            newMap.put(ICON_FILE_NAME, iconTriplet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return newMap;
    }
}
