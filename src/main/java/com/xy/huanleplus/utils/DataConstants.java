/*
 * App-wide constants: the storage directory, the paging start and page size used by list requests,
 * and the permission set for taking photos.
 */
package com.xy.huanleplus.utils;

import android.Manifest;
import android.os.Environment;

public class DataConstants {
    /**
     * 应用文件目录
     */
    public static final String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/HuanLePlus";
    /**
     * 分页：第一页和每页条数
     */
    public static final int PAGENUM = 1;
    public static final int PAGESIZE = 6;
    /**
     * 拍照需要的权限
     */
    public static final String[] PHOTO_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
