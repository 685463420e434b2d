/*
 * Static file helpers for creating directories, deleting single files or whole trees, listing a
 * folder, and joining several files into one. Each reports failure by its return value or not at
 * all.
 */
package com.xy.huanleplus.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 文件操作
 */
public class FileEdit {

    public static void createFilePath(String dir) {
        // Also creates any missing parent directories; the outcome is not returned.
        new File(dir).mkdirs();
    }

    public static boolean delete(String path) {
        File file = new File(path);
        // False both when the path does not exist and when deletion fails.
        return file.exists() && file.delete();
    }

    //删除文件或整个文件夹
    public static void deleteOneFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because File.delete only removes an empty directory; for a
                // plain file listFiles returns null and the loop is skipped.
                deleteOneFile(child);
            }
        }
        file.delete();
    }

    //文件夹中的文件名，没有文件时返回 {""}
    public static String[] testFile(File dir) {
        String[] names = dir.list();
        if (names == null || names.length == 0) {
            // Returning one element instead of an empty array lets callers read index 0 without a
            // length check.
            return new String[]{""};
        }
        return names;
    }

    //按顺序把多个文件拼接成一个文件
    public static boolean addFile(ArrayList<String> inputs, String out) {
        byte[] buffer = new byte[8192];
        // Opening out truncates any existing file, and inputs are written in list order, so the
        // order of the list is the order of the result.
        try (OutputStream os = new FileOutputStream(out)) {
            for (String input : inputs) {
                try (InputStream is = new FileInputStream(input)) {
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // A failing input leaves out holding the bytes copied before it; an empty list gives
            // an empty out file and true.
            return false;
        }
    }
}
