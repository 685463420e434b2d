/*
 * Starts replacing the avatar with a camera shot or a gallery pick, preparing timestamped files in
 * a head folder on external storage first. The constructor does all the work: it checks that
 * storage is mounted, names the two files, resets them through fileInit, then launches the camera
 * (writing to imageUri) or the gallery picker, and the results return to the activity under
 * TAKE_PHOTO or PHOTO_REQUEST_GALLERY. The file and Uri fields are static, so they outlive the
 * instance, and each new construction replaces them. cropImage then sends a source Uri to the crop
 * action under CROP_PHOTO.
 */
package com.xy.huanleplus.tabMine.function;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.xy.huanleplus.utils.DataConstants;
import com.xy.huanleplus.utils.FileEdit;

import java.io.File;
import java.io.IOException;

public class GetLocalHead {
    public static final int TAKE_PHOTO=11;
    public static final int CROP_PHOTO = 12;
    public static final int PHOTO_REQUEST_GALLERY = 13;
    /**
     * Static, so only the most recent request's files are held; a second construction overwrites
     * both.
     */
    public static File outputImage,outputImage1;
    public static Uri imageUri,cropImageUri;
    public  static final int LOCAL_HEAD_CAMERA = 0;// 相机
    public  static final int LOCAL_HEAD_PHOTO = 1;// 相册
    private int flag;

    public GetLocalHead(Activity activity, int flag) {
        Log.e("Activity", "" + activity);
        this.flag=flag;
        //创建根目录
        FileEdit.createFilePath(DataConstants.SDPATH);
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // One timestamp names both files so a photo and its crop pair up, e.g. 123 gives
            // tempHead123.jpg and tempHead_crop123.jpg.
            long currentTime = System.currentTimeMillis();
            //创建路径
            String dir = DataConstants.SDPATH + "/head";
            FileEdit.createFilePath(dir);
            // 创建File对象，用于存储拍照后的图片
            outputImage = new File(dir,"tempHead"+String.valueOf(currentTime)+".jpg");
            outputImage1 = new File(dir,"tempHead_crop"+String.valueOf(currentTime)+".jpg");
            fileInit();
            // A flag other than 0 or 1 still creates the files but launches nothing.
            if(flag==LOCAL_HEAD_CAMERA) {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                Log.e("启动相机程序","启动相机程序");
                Log.e("intent", "" +intent);
                activity.startActivityForResult(intent, TAKE_PHOTO);// 启动相机程序
                Log.e("getImage", "true");
            }

            if (flag==LOCAL_HEAD_PHOTO) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		        activity.startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
            }

        } else {
            Toast.makeText(activity, "内存卡不存在", Toast.LENGTH_LONG).show();
            Log.e("", "内存卡不存在");
        }
    }

    /**
     * Old files with the same names are deleted first. The raw photo file is created only in
     * camera mode, because gallery mode takes its image from the picker. The crop file is created
     * in both modes. A failed create only prints the trace, and the Uris are still built.
     */
    private void fileInit() {

        if(outputImage.exists()){
            outputImage.delete();
            Log.e("照片","删除");
        }
        if(outputImage1.exists()){
            outputImage1.delete();
            Log.e("裁剪照片","删除");
        }
        if(flag==LOCAL_HEAD_CAMERA){
            try {
                outputImage.createNewFile();
                Log.e("照片","创建");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            outputImage1.createNewFile();
            Log.e("裁剪照片","创建");
        } catch (IOException e) {
            e.printStackTrace();
        }
        imageUri = Uri.fromFile(outputImage);
        Log.e("imageUri",""+imageUri);
        cropImageUri=Uri.fromFile(outputImage1);
        Log.e("cropImageUri",""+cropImageUri);
    }
    /**
     * Asks an external crop activity for a square 148x148 image of spUri written to outUri; its
     * result arrives under CROP_PHOTO.
     */
    public static void cropImage(Activity mActivity,Uri spUri,Uri outUri){
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(spUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        // aspectX,aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是裁剪图片宽高
        int outWidth=148;
        int outHeight=148;
        intent.putExtra("outputX", outWidth);
        intent.putExtra("outputY", outHeight);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,outUri);
        mActivity.startActivityForResult(intent, CROP_PHOTO);
    }


}
