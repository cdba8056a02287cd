package com.ixvenor.wzb;

import android.app.Application;
import android.os.Build;
import android.util.DisplayMetrics;

import com.ixvenor.wzb.bean.DaoMaster;
import com.ixvenor.wzb.bean.DaoSession;
import com.ixvenor.wzb.data.UserBean;
import com.ixvenor.wzb.log.CrashHandler;
import com.ixvenor.wzb.tools.CacheManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

/**
 * The application: holds the singleton and, once per process, fills the device fields of
 * UserBean.instance that every request sends.
 */
public class MspApp extends Application {
    private static MspApp instance;
    private boolean initialized = false;
    private IWXAPI wxApi;
    private DaoSession daoSession;

    public static MspApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        init();
    }

    /**
     * Runs once; every ConnectionManager screen calls it again on create. The uuid is kept in the
     * cache, so it stays the same across starts.
     */
    public void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        if (UserBean.instance == null) {
            new UserBean().initInstance();
        }
        CacheManager cache = CacheManager.get(this);
        String uuid = cache.getAsString("uuid");
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            cache.put("uuid", uuid);
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        UserBean.instance.setUuId(uuid);
        UserBean.instance.setOs("android");
        UserBean.instance.setOsVersion(Build.VERSION.RELEASE);
        UserBean.instance.setDeviceName(Build.MODEL);
        UserBean.instance.setScreenW("" + metrics.widthPixels);
        UserBean.instance.setScreenH("" + metrics.heightPixels);
    }

    /** The WeChat API, registered with WechatConfig.APP_ID. */
    public IWXAPI getWxApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, WechatConfig.APP_ID, true);
            wxApi.registerApp(WechatConfig.APP_ID);
        }
        return wxApi;
    }

    /** The session of the app's one database (plans, reminder times), opened on first use. */
    public DaoSession getDaoSession() {
        if (daoSession == null) {
            daoSession = new DaoMaster(new DaoMaster.OpenHelper(this, "wzb.db").getWritableDb()).newSession();
        }
        return daoSession;
    }
}
