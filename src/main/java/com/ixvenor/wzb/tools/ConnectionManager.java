/*
 * Base Activity that sets up app state, signs the device in with the server, and offers helpers to
 * post requests and parse their replies. onCreate starts the application object and the cache, and
 * creates the shared user if needed. When no user id is stored it runs init, which posts device
 * details to member_login. That reply flows through parseLoginResult and parseResponse, which fill
 * the shared resultBean and UserBean.instance. Each post helper sends a small identity object
 * (uuid, os, uid, device model) in the "u" form field beside the caller's payload. The parse
 * helpers turn JSON into lists of string-valued maps, recursing only into image_list.
 */
package com.ixvenor.wzb.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.JsonResponseListener;
import com.kongzue.baseokhttp.util.JsonList;
import com.kongzue.baseokhttp.util.JsonMap;
import com.ixvenor.wzb.DialogHelper;
import com.ixvenor.wzb.MspApp;
import com.ixvenor.wzb.data.ResponseState;
import com.ixvenor.wzb.data.UserBean;
import com.ixvenor.wzb.log.AppLog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ConnectionManager extends Activity {
    public static final int MAX_PROGRESS = 100;
    public static String PLATFORM_ID = "4";
    /**
     * Static, so a single Timer is shared by every activity built on this class for the life of
     * the process.
     */
    public static Timer timer = new Timer();
    /**
     * These flags are static, so a value set by one activity is seen by all the others.
     */
    public static boolean isAutoRefresh = true;
    public static int requestCount = 0;
    public static int retryCount = 0;
    public static boolean isLoading = false;
    public static boolean isRefreshing = false;
    public static boolean hasError = false;
    public static boolean isEnabled = true;
    public static boolean isFinished = false;
    public static boolean hasMore = false;
    public static boolean isBusy = false;
    public static boolean isCanceled = false;
    public String result = "";
    public String errorMsg = "";
    public String responseBody = "";
    /**
     * Each instance gets its own RefreshTask because a TimerTask can be scheduled only once;
     * scheduling the same task again throws IllegalStateException.
     */
    public RefreshTask refreshTask = new RefreshTask();
    /**
     * Default paging values: 20 items per page, starting at item 0.
     */
    public int limit = 20;
    public int offset = 0;
    /**
     * Holds one string-keyed map per item, the same shape that parseJsonArray and
     * parseJsonListToMaps return.
     */
    public ArrayList<HashMap<String, Object>> dataList = new ArrayList<>();
    public ArrayList<HashMap<String, Object>> dataListTmp = new ArrayList<>();
    public OkHttpClient httpClient = new OkHttpClient();
    // The system property wzb.xapi points both at another server (the backend stand-in here).
    public String baseUrl = System.getProperty("wzb.xapi", "https://api.example/Xapi/");
    /**
     * Starts as the same value as baseUrl, so postToBackupUrl reaches the same server unless this
     * field is reassigned.
     */
    public String backupBaseUrl = baseUrl;
    protected MspApp app;
    protected Activity activity = this;
    protected Context mContext = this;
    public UserBean userBean;
    public DialogHelper hud;
    protected static final int UNSET_FLAG = 0;
    private JSONStringer jsonBuilder = new JSONStringer();
    /**
     * Shared result holder: parseResponse, handleResponse, parseLoginResult and setResultText all
     * write into this one object and return it, so each call overwrites the previous result.
     */
    public ResponseState resultBean;
    protected CacheManager mcache;
    /**
     * A new ErrorCode is created each time a reply carries an error, just before handle is called.
     */
    private ErrorCode errorCode;
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean logEnabled = AppLog.logEnabled;

        // The cast throws ClassCastException if the application object is not an MspApp.
        app = (MspApp) getApplication();
        app.init();
        // The cache must be ready before init runs, because init reads the stored token from it.
        mcache = CacheManager.get(this);
        //初始化 UserBean
        if (UserBean.instance == null) {
            // userBean is only assigned on this path; when a shared instance already exists the
            // field stays null.
            userBean = new UserBean();
            userBean.initInstance();
        }
        // The login request is sent only when the shared user id is empty; a stored id skips it.
        if (UserBean.instance.getUserId().equals("")) {
            init();
            Log.i("uid", "uuid———————————— no uid");
        }

        setStatusBarColor(Color.parseColor("#ff76a8"), this);

    }

    /**
     * Does nothing below Android 5.0 (API 21), where Window.setStatusBarColor is not available.
     */
    public static void setStatusBarColor(int color, Activity act) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {//5.0
            Window window = act.getWindow();
            // 取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置状态栏颜色
            window.setStatusBarColor(color);
        }
    }


    /**
     * Empty hook that subclasses may override.
     */
    protected void onSetup() {

    }

    ;

    private void init() {
        // This fallback is kept only when the package lookup throws NameNotFoundException; if the
        // channel key is missing, getString returns null and that null is sent as from_channel.
        String channel_name = "channel_name";
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            channel_name = appInfo.metaData.getString("UMENG_CHANNEL");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        JSONStringer mJson = new JSONStringer();
        try {

            mJson.object();
            mJson.key("uuid").value(UserBean.instance.getUuId());
            mJson.key("own_version").value(getAppVersionCode(this));
            mJson.key("os").value(UserBean.instance.getOs());
            mJson.key("os_version").value(UserBean.instance.getOsVersion());
            mJson.key("device_name").value(UserBean.instance.getDeviceName());
            mJson.key("screen_w").value(UserBean.instance.getScreenW());
            mJson.key("screen_h").value(UserBean.instance.getScreenH());
            // first_reg is sent as 1 on every call.
            mJson.key("first_reg").value(1);
            mJson.key("from_channel").value(channel_name);
            // The token is optional and is added only when the cache holds one.
            String token = mcache.getAsString("token");
            if (token != null) {
                mJson.key("token").value(token);
            }


            mJson.endObject();

            // The reply arrives later in the callback, so the user fields are filled only after
            // onCreate has returned.
            postToBaseUrl(mJson.toString(), "member_login", new StringCallback() {
                @Override
                public void onResponse(String response) {
                    handleLoginResponse(response);
                }

                public void handleLoginResponse(String response) {
                    ResponseState.setResponseData(response);
                    String responseBody = resultBean.getResponseData();
                    if (responseBody != null) {
                        // parseLoginResult refills resultBean, so the error checks below read the
                        // login outcome.
                        parseLoginResult(resultBean.getResponseData(), ConnectionManager.this);
                        if (resultBean.hasError) {
                            Log.e("splash", "66666666");
                            if (resultBean.getErrorCode().equals("E0004")) {
                                Log.i("MainActivity", "E0004");
                            } else if (resultBean.getErrorCode().equals("E0014")) {

                            }
                        }

                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Parses a member_login reply. On an error code it hands off to ErrorCode and returns early.
     * Otherwise it copies the user fields into UserBean.instance and caches the whole login object
     * as strings.
     */
    public ResponseState parseLoginResult(String jsonStr, Activity act) {

        mcache = CacheManager.get(act);
        parseResponse(jsonStr, "member_login");//解析登录信息
        if (resultBean.isError()) {
            errorCode = new ErrorCode();

            errorCode.handle(act);
            return resultBean;
        }
        try {

            // A missing key throws JSONException and skips every later setter. For example, a
            // reply without sso_id still sets status, uid, nickname, avator and is_vip, but leaves
            // the cache and mobile untouched.
            JSONObject mJson = new JSONObject(jsonStr);
            mJson = mJson.getJSONObject("member_login");
            // From here responseData holds only the status string, not the reply body.
            resultBean.setResponseData(mJson.getString("status"));
            UserBean.instance.setUserId(mJson.getString("uid"));
            UserBean.instance.setNickName(mJson.getString("nickname"));
            UserBean.instance.setAvator(mJson.getString("avator"));
            UserBean.instance.setIsVip(mJson.getInt("is_vip"));
            UserBean.instance.setSsoId(mJson.getString("sso_id"));

            // Values are flattened to strings, so a nested object is stored as its JSON text.
            HashMap<String, Object> dataMap = parseJsonObject(mJson);
            mcache.putMap("login_dictionary", dataMap);
            mcache.put("need_login", mJson.getString("need_login"));
            UserBean.instance.setMobile(mJson.getString("mobile"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ;
        // hasError is cleared even when the try block failed partway through.
        resultBean.hasError = false;
        return resultBean;
    }

    ;


    /**
     * Works like postToBaseUrl but targets backupBaseUrl.
     */
    public void postToBackupUrl(String data, String methodName, StringCallback myCallback) {
        String url = backupBaseUrl + methodName;
        JSONStringer mJson = new JSONStringer();

        try {
            mJson.object();
            mJson.key("uuid").value(UserBean.instance.getUuId());
            mJson.key("os").value("android");
            mJson.key("uid").value(UserBean.instance.getUserId());
            mJson.key("os_model").value(Build.MODEL);
            mJson.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PostFormBuilder request = OkHttpUtils.post()
                .url(url)
                .addParams("u", mJson.toString())
                .addParams("v", data)
                .addHeader("Connection", "close");
        request.build().execute(myCallback);
    }

    /**
     * The URL is baseUrl followed directly by the method name with no separator, so baseUrl must
     * end in a slash. Form field u carries the identity JSON and v the caller's payload; the reply
     * string goes to myCallback.
     */
    public void postToBaseUrl(String data, String methodName, StringCallback myCallback) {
        String url = baseUrl + methodName;
        JSONStringer mJson = new JSONStringer();
        try {
            mJson.object();
            mJson.key("uuid").value(UserBean.instance.getUuId());
            mJson.key("os").value("android");
            mJson.key("uid").value(UserBean.instance.getUserId());
            mJson.key("os_model").value(Build.MODEL);
            mJson.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PostFormBuilder request = OkHttpUtils.post()
                .url(url)
                .addParams("u", mJson.toString())
                .addParams("v", data)
                .addHeader("Connection", "close");
        request.build().execute(myCallback);
    }

    /**
     * Sends the same u and v fields through the other HTTP helper, whose listener receives the
     * reply already parsed as JSON. It adds a Charset header and no Connection header.
     */
    public void postJsonRequest(String data, String methodName, JsonResponseListener callback) {
        String url = baseUrl + methodName;
        JSONStringer mJson = new JSONStringer();
        try {
            mJson.object();
            mJson.key("uuid").value(UserBean.instance.getUuId());
            mJson.key("os").value("android");
            mJson.key("uid").value(UserBean.instance.getUserId());
            mJson.key("os_model").value(Build.MODEL);
            mJson.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequest
                .build(this, url)
                .addHeaders("Charset", "UTF-8")
                .addParameter("u", mJson.toString())
                .addParameter("v", data)
                .setJsonResponseListener(callback)
                .doPost();
    }

    public void uploadPhoto(String data, String methodName, File photoFile, StringCallback myCallback) {

        // The URL here is baseUrl alone. methodName is used as the form field name for data, not
        // as part of the path.
        String url = baseUrl;
        JSONStringer mJson = new JSONStringer();
        try {
            mJson.object();
            mJson.key("uuid").value(UserBean.instance.getUuId());
            mJson.key("os").value("android");
            mJson.key("uid").value(UserBean.instance.getUserId());
            mJson.key("os_model").value(Build.MODEL);
            mJson.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (photoFile != null) {
            Log.e("----", "mCurrentPhotoFile:" + photoFile.toString());

        }

        PostFormBuilder request = OkHttpUtils.post();
        // The photo is optional; when it is present it is sent under field upload_logo with file
        // name logo.jpg.
        if (photoFile != null) {
            request.addFile("upload_logo", "logo.jpg", photoFile);
        }

        request.url(url)
                .addParams("u", mJson.toString())
                .addParams(methodName, data)
                .addHeader("Connection", "close")
                .build().execute(myCallback);
    }

    /**
     * 图片上传
     */

    public void uploadImages(String data, String methodName, ArrayList<File> imageList, StringCallback myCallback) {
        // The identity object here also carries sso_id, and the request has no Connection header.
        String url = baseUrl + methodName;
        JSONStringer mJson = new JSONStringer();
        try {
            mJson.object();
            mJson.key("uuid").value(UserBean.instance.getUuId());
            mJson.key("os").value("android");
            mJson.key("uid").value(UserBean.instance.getUserId());
            mJson.key("os_model").value(Build.MODEL);
            mJson.key("sso_id").value(UserBean.instance.getSsoId());
            mJson.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PostFormBuilder request = OkHttpUtils.post();
        if (imageList != null) {
            for (int i = 0; i < imageList.size(); i++) {
                File photoFile = imageList.get(i);
                // Field names count from 1, so a list of three files is sent as image_1, image_2
                // and image_3, each with file name avator.jpg.
                request.addFile("image_" + (i + 1), "avator.jpg", photoFile);
            }
        }
        request.url(url)
                .addParams("u", mJson.toString())
                .addParams("v", data)
                .build()
                .execute(myCallback);
    }

    /**
     * When the timer fires it marks AppState inactive; run executes on the Timer's thread, not the
     * UI thread.
     */
    public class RefreshTask extends TimerTask {
        @Override
        public void run() {
            AppState.setActive(false);
        }
    }

    public String getTime() {
        // Produces month-day and 24-hour time in the device time zone, with no year, such as two
        // digits, a dash, two digits, then hours and minutes.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        Date date = new Date();
        return format.format(date);
    }

    //判断网络是否可用
    public static boolean isNetworkAvailable(Context mContext) {
        boolean isHasNet = false;
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null) {
            isHasNet = cm.getActiveNetworkInfo().isAvailable();
        }
        return isHasNet;
    }


    /**
     * Fills resultBean from a reply whose top level is a JSON object. A top-level key e marks an
     * error with that code. Otherwise the value under parsingJsonKey is tried first as an array,
     * then as an object, and an e inside the first array item or inside the object is also an
     * error. On success responseData holds the raw text of that value.
     */
    public ResponseState parseResponse(String jsonStr, String parsingJsonKey) {
        JSONObject mJson;
        JSONObject jsonData;
        JSONArray jArray;
        String jsonDataStr;
        // Cleared first, so a failed parse leaves "" instead of the previous call's data.
        resultBean.setResponseData("");

        try {
            mJson = new JSONObject(jsonStr);
            // Checked before parsingJsonKey, so a reply holding only e, such as code E0004, is
            // reported even without the expected key.
            if (mJson.has("e")) {
                resultBean.setError(true);
                resultBean.setErrorCode(mJson.getString("e"));
                return resultBean;
            }

            // A missing key throws JSONException into the outer catch, which returns with
            // responseData "" and the error flag unchanged.
            jsonDataStr = mJson.getString(parsingJsonKey);
            try {
                jArray = new JSONArray(jsonDataStr);
                // An empty array is an empty success, like any array without an error.
                if (jArray.length() > 0) {
                    // Only the first item is checked; an e in a later item does not count as an
                    // error.
                    JSONObject firstItem = jArray.getJSONObject(0);
                    if (firstItem.has("e")) {
                        resultBean.setError(true);
                        resultBean.setErrorCode(firstItem.getString("e"));
                        return resultBean;
                    }
                }
                jsonDataStr = mJson.getString(parsingJsonKey);
                resultBean.setError(false);
                resultBean.setResponseData(jsonDataStr);
                return resultBean;

            } catch (JSONException e1) {
                // not an array, try it as a single object
                try {
                    // If the value is neither an array nor an object, the exception is swallowed
                    // and the call ends with response data "" and the error flag as it was.
                    jsonData = new JSONObject(jsonDataStr);
                    if (jsonData.has("e")) {
                        resultBean.setError(true);
                        resultBean.setErrorCode(jsonData.getString("e"));
                        return resultBean;
                    }
                    jsonDataStr = mJson.getString(parsingJsonKey);
                    resultBean.setError(false);
                    resultBean.setResponseData(jsonDataStr);
                    return resultBean;

                } catch (JSONException e) {

                }
            }
        } catch (JSONException e2) {
            // Malformed top-level JSON also returns with responseData "" and the error flag left
            // as the previous call set it.
            e2.printStackTrace();
            return resultBean;
        }
        return resultBean;
    }


    /**
     * Wraps parseResponse. Errors go to ErrorCode; otherwise responseData is set to the string
     * under parsingJsonKey. For example, a plain number value leaves parseResponse with "", and if
     * the flag was already false this step stores the number's text.
     */
    public ResponseState handleResponse(String response, Activity activity, String parsingJsonKey) {
        parseResponse(response, parsingJsonKey);
        if (resultBean.isError()) {
            errorCode = new ErrorCode();

            errorCode.handle(activity);
            return resultBean;
        }
        JSONObject mJson;
        try {
            mJson = new JSONObject(response);
            resultBean.setResponseData(mJson.getString(parsingJsonKey));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // hasError is cleared on every non-error path, even if reading the key failed.
        resultBean.hasError = false;

        return resultBean;
    }


    /**
     * Overwrites the shared result's data and returns that same object.
     */
    public ResponseState setResultText(String string) {
        resultBean.setResponseData(string);
        return resultBean;
    }

    ;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void destroyHttp() {
        // Runs the platform destroy step first, then cancels any OkHttpUtils requests registered
        // under this activity as tag.
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    public Resources getResources() {
        Resources mResources = super.getResources();
        // Every call resets the resource configuration to defaults, so scaled settings such as
        // font size never reach the app's resources.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        mResources.updateConfiguration(configuration, mResources.getDisplayMetrics());
        return mResources;
    }

    /**
     * Converts each JsonMap into a HashMap. An image_list value is converted recursively into a
     * nested list of maps, and every other value is stored through getString.
     */
    public ArrayList<HashMap<String, Object>> parseJsonListToMaps(JsonList jsonList) {
        ArrayList<HashMap<String, Object>> resultList = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < jsonList.size(); i++) {
            JsonMap mJsonMap = jsonList.getJsonMap(i);
            HashMap<String, Object> mHashMap = new HashMap<>();
            Iterator<String> iterator = mJsonMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key.equals("image_list")) {
                    JsonList list = mJsonMap.getList(key);
                    ArrayList<HashMap<String, Object>> list2 = parseJsonListToMaps(list);
                    mHashMap.put(key, list2);
                } else {
                    mHashMap.put(key, mJsonMap.getString(key));
                }
            }

            resultList.add(mHashMap);
        }
        return resultList;
    }

    /**
     * Works like parseJsonListToMaps but on org.json types. A JSONException stops the loop and
     * returns only the items finished so far, so a failure in the third item returns the first
     * two.
     */
    public ArrayList<HashMap<String, Object>> parseJsonArray(JSONArray jsonArray) {

        ArrayList<HashMap<String, Object>> dataArray = new ArrayList<HashMap<String, Object>>();
        try {

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject mJsonObject = jsonArray.getJSONObject(i);
                HashMap<String, Object> dataMap = new HashMap<String, Object>();
                Iterator<String> iterator = mJsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (key.equals("image_list")) {
                        // The image_list value is read as a string and then parsed again as an
                        // array before recursing.
                        JSONArray jsonArray2 = new JSONArray(mJsonObject.getString(key));
                        ArrayList<HashMap<String, Object>> list2 = parseJsonArray(jsonArray2);
                        dataMap.put(key, list2);
                    } else {
                        dataMap.put(key, mJsonObject.getString(key));
                    }
                }
                dataArray.add(dataMap);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dataArray;
    }

    /**
     * Copies one level only; nested objects or arrays are stored as their JSON text. On an
     * exception it returns the keys read so far.
     */
    public HashMap<String, Object> parseJsonObject(JSONObject mJsonObject) {

        HashMap<String, Object> dataMap = new HashMap<String, Object>();

        try {
            Iterator<String> iterator = mJsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                dataMap.put(key, mJsonObject.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dataMap;
    }

}
