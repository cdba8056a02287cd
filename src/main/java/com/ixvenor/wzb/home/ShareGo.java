/*
 * Invite screen that shows the user's code, copies or shares an invite link built from it, and
 * displays and saves a QR image fetched for it. Below Android 10 the save button asks for storage
 * permission; once it is granted, onRequestPermissionsResult presses the button again. The two
 * share buttons call shareToWeChat, which builds a webpage message with a PNG thumbnail from
 * compressBitmap and a transaction id from createTransaction.
 */
package com.ixvenor.wzb.home;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixvenor.wzb.GlideFacade;
import com.ixvenor.wzb.MspApp;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.data.UserBean;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.ixvenor.wzb.tools.ImageSaver;
import com.ixvenor.wzb.tools.Md5Util;
import com.ixvenor.wzb.util2.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

public class ShareGo extends ConnectionManager {
    private LinearLayout layoutTop;
    private LinearLayout layoutBottom;
    public ArrayList<HashMap<String, Object>> shareList = new ArrayList<>();
    public HashMap<String,Object> shareInfo = new HashMap<>();

    private String from = "index";
    private String stype ="in";
    private int shareMode = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_share);

        initView();
    }
    private void initView() {
        Button btnLeft=findViewById(R.id.header_left_btn);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(new  View.OnClickListener(){
            public void onClick(View v) {
                finish();
            }
        });

        TextView my_ycode=findViewById(R.id.my_ycode);
        // The same SSO id serves as the code shown here, the ycode in both links and the QR file
        // name below.
        my_ycode.setText("推广码:"+UserBean.instance.getSsoId());


        findViewById(R.id.btn_share_11).setOnClickListener(new  View.OnClickListener(){
            public void onClick(View v) {
                // Copies the invite link as plain text; the toast is shown only after the clip is
                // set.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("xdy", "https://share.example/Webapp/Chatxy/auth/?ycode="+ UserBean.instance.getSsoId());
                clipboard.setPrimaryClip(clip);
                ToastUtils.showCentered(ShareGo.this,"已复制到剪切板",Toast.LENGTH_LONG);
            }
        });
        findViewById(R.id.btn_share_12).setOnClickListener(new  View.OnClickListener(){
            public void onClick(View v) {

                ImageView mImageView = (ImageView) findViewById(R.id.imageView1);

                // Both permissions are requested, but only WRITE_EXTERNAL_STORAGE is checked, here
                // and after the answer.
                String[] PERMISSION_EXTERNAL_STORAGE = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                // 安卓 10 起存入相册不需要存储权限
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(ShareGo.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    //没有权限，申请权限；授权后在 onRequestPermissionsResult 里保存。
                    ActivityCompat.requestPermissions(ShareGo.this, PERMISSION_EXTERNAL_STORAGE, 1);
                    // Returns without saving; request code 1 is the one onRequestPermissionsResult
                    // matches.
                    return;
                }
                try {
                    // ImageSaver receives the view itself. A ParseException is printed and skips
                    // the toast.
                    new ImageSaver(ShareGo.this).saveImage(mImageView);
                    ToastUtils.showCentered(ShareGo.this,"已保存到相册",Toast.LENGTH_LONG);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        findViewById(R.id.btn_share_21).setOnClickListener(new  View.OnClickListener(){
            public void onClick(View v) {
                // "wx" picks a chat, and "wx_pyq" falls to Timeline in shareToWeChat.
                shareToWeChat("wx");
            }
        });
        findViewById(R.id.btn_share_22).setOnClickListener(new  View.OnClickListener(){
            public void onClick(View v) {
                shareToWeChat("wx_pyq");
            }
        });

        // The folder is the first character of the MD5 text of the SSO id: if it is "a", the image
        // comes from .../qrcodexy/a/<id>.jpg. login_bg shows until the image loads.
        String qrFolder = Md5Util.md5(UserBean.instance.getSsoId()).substring(0, 1);
        ImageView mImageView = (ImageView) findViewById(R.id.imageView1);
        GlideFacade.with(ShareGo.this)
                .load("https://share.example/Public/Uploads/qrcodexy/" + qrFolder+"/"+UserBean.instance.getSsoId()+".jpg")
                .placeholder(R.mipmap.login_bg)
                .into(mImageView);
    }



    private void shareToWeChat(String sendType) {
        IWXAPI api = MspApp.getInstance().getWxApi();

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "https://share.example/Webapp/Chatxy/auth/?ycode="+UserBean.instance.getSsoId();



        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title="心怡佳缘";
        message.description="邀请好友，聊聊人生";
        // The launcher bitmap is decoded afresh for each share because compressBitmap recycles it.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher);
        message.thumbData = compressBitmap(bitmap, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("webpage");
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // Only the exact string "wx" picks a chat session; every other value, including "wx_pyq",
        // picks Timeline, replacing the preset above.
        if(sendType.equals("wx")){
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }else{
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        api.sendReq(req);
    }


    /**
     * Encodes the bitmap as PNG, which ignores the quality value of 100 because PNG is lossless,
     * and returns the bytes. With needRecycle true the bitmap is recycled and the caller must not
     * use it again.
     */
    public static byte[] compressBitmap(Bitmap bitmap, boolean needRecycle)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        if (needRecycle) {
            bitmap.recycle();
        }
        byte[] b = baos.toByteArray();
        try
        {
            // Closing a ByteArrayOutputStream has no effect, and toByteArray has already copied
            // the bytes.
            baos.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Returns the type followed by the current millisecond count, such as "webpage" and then the
     * clock digits. A null type gives the digits alone, and two calls in the same millisecond give
     * the same string.
     */
    public static String createTransaction(String type)
    {
        if (type == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return type + System.currentTimeMillis();
    }

    /**
     * Reads the current permission state instead of grantResults. performClick reruns the save
     * handler, which now passes its check and saves.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 授权后再点一次保存，这次直接保存
        if (requestCode == 1 && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            findViewById(R.id.btn_share_12).performClick();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
