package com.ixvenor.wzb.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseParser {

	public static String errorCode;
	public static boolean hasError;
	public static String responseData;

	/**
	 * Results are written to the static ResponseState fields rather than returned. A top-level "e"
	 * key marks a server error and its value is stored as the error code.
	 */
	public static ResponseState parseResponse(String response, String dataName) {
		if(response == null) {
			return null;
		}
		
		try {
			JSONObject jsonRet = new JSONObject(response);
			// 如果是后台错误
			if(jsonRet.has("e")) {
				ResponseState.setError(true);
				ResponseState.setErrorCode(jsonRet.getString("e"));
				return null;
			}
			
			// A missing dataName key throws JSONException, which the outer catch records as an
			// error.
			String strJson = jsonRet.getString(dataName);
			try {
				JSONArray array = new JSONArray(strJson);
				// For an array, only the first element is checked for "e". An empty array is an
				// empty success.
				if (array.length() > 0) {
					JSONObject element = array.getJSONObject(0);
					if (element.has("e")) { // 判断错误码
						ResponseState.setError(true);
						ResponseState.setErrorCode(element.getString("e"));
						return null;
					}
				}

				ResponseState.setError(false);
				ResponseState.setResponseData(jsonRet.getString(dataName));
			} catch (JSONException e) {
                // 数据不是数组时按对象处理
                JSONObject jsonObject = new JSONObject(strJson);
                if (jsonObject.has("e")) {
                    ResponseState.setError(true);
                    ResponseState.setErrorCode(jsonObject.getString("e"));
                    return null;
                }else{
                    ResponseState.setError(false);
                    ResponseState.setResponseData(jsonRet.getString(dataName));
                }
            }
		} catch (JSONException e) {
			// 解析失败时记为错误，返回 null
			ResponseState.setError(true);
		}
		return null;
	}

}
