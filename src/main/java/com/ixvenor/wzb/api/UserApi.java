/*
 * Static helpers that send JSON requests through one shared ConnectionManager and turn JSON
 * replies into maps of string values. Each request helper builds its body with JSONStringer and
 * posts it to a named endpoint; only login and loadIndexContent act on the reply. parseResponse
 * records its outcome in static fields of ResponseState rather than in the object it returns, so
 * callers read ResponseState right after calling it, as loadIndexContent does. loadIndexContent
 * stores the parsed home content in the CacheManager it is given.
 */
package com.ixvenor.wzb.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import com.ixvenor.wzb.data.ResponseState;
import com.ixvenor.wzb.data.UserBean;
import com.ixvenor.wzb.tools.CacheManager;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 用户.
 */
public class UserApi {
    /**
     * login and updateMemberInfo replace this with a fresh UserBean, but the request fields they
     * send are read from UserBean.instance.
     */
    private static UserBean userBean;
    private static String lastUserId = "";
    private static String lastUserToken = "";
    /**
     * One connection manager is shared by every request in this class.
     */
    private static ConnectionManager connectionManager = new ConnectionManager();

    /**
     * Tests the FLAG_DEBUGGABLE bit in the application's flags, and any exception leaves the
     * result false.
     */
    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;
        try {
            ApplicationInfo appinfo = context.getApplicationInfo();
            int flags = appinfo.flags;
            debuggable = (0 != (flags & appinfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
        }
        return debuggable;
    }

    /**
     * Sends both values as strings to plan_update; for example, id 12 and status 3 become
     * {"eid":"12","status":"3"}. The reply is discarded, and a failure while building the body is
     * either printed or swallowed.
     */
    public static void updatePlanStatus(Long id, Integer status) {
        try {
            JSONStringer mJson3 = new JSONStringer();
            mJson3.object();
            mJson3.key("eid").value("" + id);
            mJson3.key("status").value("" + status);
            mJson3.endObject();
            connectionManager.postToBaseUrl(mJson3.toString(), "plan_update", new StringCallback() {
                @Override
                public void onResponse(String s) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }

    /**
     * Follows the same pattern for user_updatenotify. A null name or yesno is sent as the string
     * null because of the concatenation.
     */
    public static void updateNotify(String name, String yesno) {
        try {
            JSONStringer mJson3 = new JSONStringer();
            mJson3.object();
            mJson3.key("name").value("" + name);
            mJson3.key("yesno").value("" + yesno);
            mJson3.endObject();
            connectionManager.postToBaseUrl(mJson3.toString(), "user_updatenotify", new StringCallback() {
                @Override
                public void onResponse(String s) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }

    /**
     * Sends the device details, the channel value from manifest metadata, the Android ID and any
     * cached token to member_login. The reply goes to ConnectionManager.parseLoginResult with the
     * context cast to Activity, so a context that is not an Activity makes the callback throw a
     * ClassCastException.
     */
    public static void login(final Context context) {
        final CacheManager cacheManager = CacheManager.get(context);
        userBean = new UserBean();
        // 从清单文件中获取标记
        String channel = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("UMENG_CHANNEL");


        } catch (PackageManager.NameNotFoundException e) {
            // Uses a fixed channel name when the package info cannot be found.
            channel = "channel_name";
            e.printStackTrace();
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            JSONStringer mJson2 = new JSONStringer();
            mJson2.object();
            mJson2.key("uuid").value(UserBean.instance.getUuId());
            mJson2.key("own_version").value(ConnectionManager.getAppVersionCode(context));
            mJson2.key("os").value(UserBean.instance.getOs());
            mJson2.key("os_version").value(UserBean.instance.getOsVersion());
            mJson2.key("device_name").value(UserBean.instance.getDeviceName());
            mJson2.key("screen_w").value(UserBean.instance.getScreenW());
            mJson2.key("screen_h").value(UserBean.instance.getScreenH());
            mJson2.key("first_reg").value(1);
            mJson2.key("from_channel").value(channel);
            mJson2.key("androidId").value(androidId);
            String cacheToken = cacheManager.getAsString("token");
            // Without a cached token the key is left out rather than sent empty.
            if (cacheToken != null) {
                mJson2.key("token").value(cacheToken);
            }
            mJson2.endObject();
            connectionManager.postToBaseUrl(mJson2.toString(), "member_login", new StringCallback() {
                @Override
                public void onResponse(String s) {
                    connectionManager.parseLoginResult(s, (Activity) context);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }

    /**
     * Posts the uuid, the Android ID, the optional oaid and imei entries from userMap and any
     * cached token to member_updateInfo, and ignores the reply. If oaid or imei is present but
     * null, toString throws, the generic catch swallows the error, and nothing is sent.
     */
    public static void updateMemberInfo(final Context context, HashMap<String,Object> userMap ) {
        final CacheManager cacheManager = CacheManager.get(context);
        userBean = new UserBean();
        // 从清单文件中获取标记
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appInfo.metaData.getString("UMENG_CHANNEL");


        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            JSONStringer mJson2 = new JSONStringer();
            mJson2.object();
            mJson2.key("uuid").value(UserBean.instance.getUuId());
             mJson2.key("android_id").value(androidId);
            if(userMap.containsKey("oaid")){
                mJson2.key("oaid").value(userMap.get("oaid").toString());
            }

            if(userMap.containsKey("imei")){
                mJson2.key("imei").value(userMap.get("imei").toString());
            }
            String cacheToken = cacheManager.getAsString("token");
            if (cacheToken != null) {
                mJson2.key("token").value(cacheToken);
            }
            mJson2.endObject();
            connectionManager.postToBaseUrl(mJson2.toString(), "member_updateInfo", new StringCallback() {
                @Override
                public void onResponse(String s) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }

    /**
     * Parses the array stored as a string under key and caches it under the same key as a list of
     * maps with string values. For example, [{"id":1}] is cached as one map whose id is "1". A
     * missing key or a malformed array is printed, and the cache entry is left untouched.
     */
    private static void cacheJsonList(CacheManager cacheManager, String key,JSONObject mainJObj){
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        try {
            JSONArray mJArrData = new JSONArray(mainJObj.getString(key));
            for (int i = 0; i < mJArrData.length(); i++) {
                JSONObject _jsObj = mJArrData.getJSONObject(i);
                HashMap<String, Object> rowHashMap = new HashMap<String, Object>();
                Iterator<String> iter = _jsObj.keys();
                while (iter.hasNext()) {
                    String _key = iter.next();
                    rowHashMap.put(_key, _jsObj.getString(_key));
                }
                list.add(rowHashMap);
            }
            cacheManager.put(key,list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts an empty JSON body to home_getIndexContent. If parseResponse reports no error, it
     * caches index_menu_list, banner_list and the index_chip_info object. A parse failure in
     * either list skips only that list, while any other failure is logged and skips the steps
     * after it.
     */
    public static void loadIndexContent(final CacheManager cacheManager){
        connectionManager.postToBaseUrl("{}", "home_getIndexContent",new StringCallback() {
            @Override
            public void onResponse(String s) {
                parseResponse(s, "home_getIndexContent");
                // Reads the static error flag that parseResponse has just set, not its returned
                // instance.
                if (!ResponseState.isError()) {
                    try {
                        if (!ResponseState.getResponseData().equals(null)) {

                            JSONObject mainJObj = new JSONObject(ResponseState.getResponseData());

                            cacheJsonList(cacheManager,"index_menu_list",mainJObj);
                            cacheJsonList(cacheManager,"banner_list",mainJObj);

                            // The chip info is cached as a single map of string values rather than
                            // as a list.
                            JSONObject chip_info = new JSONObject(mainJObj.getString("index_chip_info"));
                            HashMap<String, Object> rowHashMap = new HashMap<String, Object>();
                            Iterator<String> iter = chip_info.keys();
                            while (iter.hasNext()) {
                                String _key = iter.next();
                                rowHashMap.put(_key, chip_info.getString(_key));
                            }

                            cacheManager.put("index_chip_info", rowHashMap);
                        }

                    } catch (Exception e) {
                        Log.e("getAll", e.toString());
                    }
                }

            }
        });
    }

    // 处理response
    public static ResponseState parseResponse(String response, String tag){
        // The returned instance carries no outcome; everything goes into ResponseState's static
        // fields. The data is cleared first, so a failed parse leaves it empty. The error flag is
        // written only on the paths below that set it, and the other paths keep the value from the
        // previous call.
        ResponseState responseState = new ResponseState();
        ResponseState.setResponseData("");
        try {
            // 检查是否正确的返回了值
            JSONObject response_mJObj = new JSONObject(response);
            // A top-level e key marks the whole reply as failed, and its value becomes the error
            // code; for example, {"e":"101"} gives error code 101.
            if (response_mJObj.has("e")) {
                ResponseState.setError(true);
                ResponseState.setErrorCode(response_mJObj.getString("e"));
                return responseState;
            }
            // The payload sits under a key named after the request tag. A missing key throws and
            // ends in the outer catch.
            String tagContent = response_mJObj.getString(tag);
            //处理返回的结果


                try {
                    // When the payload is an array, only its first element is checked for an e
                    // key. An empty array returns without touching the flag or the data.
                    JSONArray response_mJObjArr = new JSONArray(tagContent);
                    if (response_mJObjArr.length() > 0) {
                        JSONObject contentJObj = response_mJObjArr.getJSONObject(0);
                        // 最后再这些数据里的e有没有
                        boolean isLast = contentJObj.has("e");
                        if (isLast) {
                            ResponseState.setError(true);
                            ResponseState.setErrorCode(contentJObj.getString("e"));
                            return responseState;
                        }
                        // The stored data is the raw payload string, whether an array or an
                        // object, for the caller to parse again.
                        String content = response_mJObj.getString(tag);
                        ResponseState.setError(false);
                        ResponseState.setResponseData(content);
                        return responseState;
                    } else {
                        return responseState;
                    }
                } catch (JSONException e) {
                    // A payload that is not an array is tried as an object with the same e check.
                    // A payload that is neither leaves the data empty.
                    try {
                        // 最后再这些数据里的e有没有
                        JSONObject contentJObj = new JSONObject(tagContent);

                        boolean isLast = contentJObj.has("e");
                        if (isLast) {
                            ResponseState.setError(true);
                            ResponseState.setErrorCode(contentJObj.getString("e"));
                            return responseState;
                        }

                        String content = response_mJObj.getString(tag);
                        ResponseState.setError(false);
                        ResponseState.setResponseData(content);
                        return responseState;

                    } catch (JSONException e1) {
                        return responseState;
                    }
                }


        } catch (Exception e) {
            e.printStackTrace();
            return responseState;
        }
    }

    // Convert JSONObject to a Map.
    public static HashMap<String, Object> toMap(JSONObject object) {
        // Copies every key with its value as a string. A failure stops the copying and returns the
        // keys gathered so far.
        HashMap<String, Object> map = new HashMap<String, Object>();
        try {
            Iterator<String> keysItr = object.keys();
            while (keysItr.hasNext()) {
                String key = keysItr.next();
                String value = object.getString(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }


    // Convert JSONArray to a list.
    public static ArrayList<HashMap<String, Object>> toMapList(JSONArray object) {
        // Turns each object into a map of string values, except that list and goods_list are
        // parsed as arrays and converted recursively into nested lists. For example,
        // {"id":1,"list":[{"n":"a"}]} gives id "1" and a list holding one map with n "a". A parse
        // failure drops the row in progress and returns the rows already finished.
        ArrayList<HashMap<String, Object>> resultList = new ArrayList<HashMap<String, Object>>();
        try {
            for (int i = 0; i < object.length(); i++) {
                JSONObject _jsObj = object.getJSONObject(i);
                HashMap<String, Object> rowHashMap = new HashMap<String, Object>();


                Iterator<String> iter = _jsObj.keys();
                while (iter.hasNext()) {
                    String _key = iter.next();
                    if(_key.equals("list") || _key.equals("goods_list")){
                        JSONArray childArr =  new JSONArray(_jsObj.getString(_key));
                        ArrayList<HashMap<String, Object>> childList = toMapList(childArr);
                        rowHashMap.put(_key, childList);
                    }else {
                        rowHashMap.put(_key, _jsObj.getString(_key));
                    }

                }


                resultList.add(rowHashMap);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultList;
    }
}
