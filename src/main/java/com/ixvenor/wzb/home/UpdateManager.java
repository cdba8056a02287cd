/*
 * Downloads an APK from a given URL into an external-storage folder, then opens the system
 * installer on it. init must run first to set the context and URL. startUpdate or
 * showProgressDialog then shows a cancelable progress dialog and starts a background thread that
 * streams the file to disk. That thread reports through mHandler: MSG_PROGRESS redraws the bar
 * from the shared progress field, and MSG_FINISH closes the dialog and calls installApk. The
 * cancel button sets cancelled, which the download loop checks after each chunk.
 */
package com.ixvenor.wzb.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.ixvenor.wzb.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateManager {
    private Context mContext;
    // 提示语
    private String updateMessage = "有最新的软件包哦，亲快下载吧~";
    // 下载地址
    private String downloadUrl =  "";
    /**
     * The folder sits under the external storage root; APK_PATH is a fixed file inside it,
     * overwritten by each download.
     */
    private static final String savePath = Environment.getExternalStorageDirectory() + "/updatedemo/";

    private static final String APK_PATH = savePath + "appview.apk";
    //是否取消升级
    private boolean cancelled = false;
    //进度条
    private ProgressBar progressBar;
    //升级对话框
    private Dialog progressDialog;
    /**
     * Percentage written by the download thread and read by the handler when it redraws the bar.
     */
    public int  progress;
    //提示对话框
    private Dialog promptDialog;

    /**
     * Message codes shared between the download thread and mHandler.
     */
    private static final int MSG_PROGRESS = 1 ;
    private static final int MSG_FINISH = 2;

    public void init(Context context, String url) {
        this.mContext = context;
        this.downloadUrl = url;
    }

    /**
     * 升级的ui
     */
    public void startUpdate() {
        showProgressDialog();
    }

    /**
     * 更新升级对话框
     */
    private void showPrompt(){
        // Asks before downloading: the positive button hands over to showProgressDialog, and the
        // negative one only closes the prompt.
        AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
        builder.setTitle("软件版本更新");
        builder.setMessage(updateMessage);
        //更新
        builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //隐藏当前对话框
                showProgressDialog();
                //显示下载对话框
            }
        });

        //稍后更新
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        promptDialog=builder.create();
        promptDialog.show();
    }


    /**
     * 显示下载对话框
     */
    public void showProgressDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
        builder.setTitle("软件版本更新");
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View v=inflater.inflate(R.layout.progress, null);
        // progressBar is set here before startDownload runs, because each progress message writes
        // to it.
        progressBar=(ProgressBar) v.findViewById(R.id.progress);

        builder.setView(v);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //设置取消状态
                cancelled=true;
            }
        });
        progressDialog=builder.create();
        progressDialog.show();

        // The download starts only after the dialog is shown, so the bar exists before the first
        // progress message.
        startDownload();

    }

    /**
     * 下載開啟
     */
    public void startDownload() {
        // Each call creates and starts a new download thread.
        downloadThread=new Thread(downloadRunnable);
        downloadThread.start();
    }

    /**
     * 安装APK文件
     */
    public void installApk(){
        File apkfile = new File(APK_PATH);
        // If no file was written, installation is skipped without notice.
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        // A file URI with the package-archive MIME type makes the system installer handle the APK.
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }

    /**
     * Bound to the creating thread's looper, it applies the progress and finish messages sent from
     * the download thread.
     */
    private Handler mHandler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:   //更新进度
                    progressBar.setProgress(progress);
                    break;
                case MSG_FINISH:   //下載完成
                    // The dialog closes before the installer is launched.
                    progressDialog.dismiss();
                    installApk();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 另起線程開啟下載
     */
    private Thread downloadThread;
    private Runnable downloadRunnable=new Runnable() {

        public void run() {
            try {
                URL url=new URL(downloadUrl);
                HttpURLConnection conn=(HttpURLConnection) url.openConnection();
                conn.connect();
                // The length the server reports is the denominator of the percentage.
                int length=conn.getContentLength();
                InputStream is=conn.getInputStream();

                File file=new File(savePath);
                if (!file.exists()) {
                    file.mkdir();
                }
                File appviewfile = new File(APK_PATH);

                FileOutputStream fos=new FileOutputStream(appviewfile);
                byte[] buffer=new byte[1024];
                int count=0;
                int sumCount=0;

                while (true) {
                    count=is.read(buffer);
                    sumCount += count;
                    // For example, 51200 of 204800 bytes gives 0.25 times 100, so progress is 25.
                    progress=(int) (sumCount/(float)length*100);
                    //更新進度
                    mHandler.sendEmptyMessage(MSG_PROGRESS);
                    // read returns -1 at the end of the stream, which ends the loop and sends
                    // MSG_FINISH.
                    if (count <= 0) {
                        //下載完成
                        mHandler.sendEmptyMessage(MSG_FINISH);
                        progress = 100 ;
                        break;
                    }
                    fos.write(buffer, 0, count);
                    //取消下載時需要結束該線程
                    if(cancelled){
                        break;
                    }
                }
                // Both streams are closed once the loop ends, by completion or by cancel.
                fos.close();
                is.close();
            } catch
            (MalformedURLException e) {
                e.printStackTrace();
            } catch
            (IOException e) {
                e.printStackTrace();
            }
        }
    };
}
