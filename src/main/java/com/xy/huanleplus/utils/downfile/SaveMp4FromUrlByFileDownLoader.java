/*
 * Downloads a batch of files with the FileDownloader library: the constructor queues one task per
 * URL, each writing to the path at the same index and reporting to the single caller-supplied
 * listener, then starts that queue. A private helper posts an integer result into the WebView's
 * page as a JavaScript call on the view's thread.
 */
package com.xy.huanleplus.utils.downfile;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

public class SaveMp4FromUrlByFileDownLoader {
    private WebView webView;
    private String videoName;
    private FileDownloadListener queueTarget;
    private int arrayLength;

    public SaveMp4FromUrlByFileDownLoader(String[] url, String[] mFilesPath, Context context, FileDownloadListener listener) {
        this.webView = webView;
        this.queueTarget = listener;
        arrayLength = url.length;
        // Takes the seventh "/"-separated segment of the first path, e.g. "/a/b/c/d/e/f.mp4" gives
        // "f.mp4"; paths with fewer than six slashes throw, and mFilesPath needs at least as many
        // entries as url.
        videoName = mFilesPath[0].split("/")[6];
        Log.e("videoName", videoName);
        FileDownloader.setup(context);
        for (int im = 0; im < url.length; im++) {
            Log.e("inputUrl", "" + url[im]);
            FileDownloader.getImpl().create(url[im])
                    .setPath(mFilesPath[im])
                    .setListener(queueTarget).asInQueueTask().enqueue();
        }
        //同时多个任务开始 这个方法就开始顺序下载
        FileDownloader.getImpl().start(queueTarget, true);
    }


    private void downloadResultToJs(final int downloadResult) {
        this.webView.post(new Runnable() {
            @Override
            public void run() {
                Log.e("toSai", "" + downloadResult);
                webView.loadUrl("javascript:peiyin('" + downloadResult + "')");
            }
        });
    }
}
