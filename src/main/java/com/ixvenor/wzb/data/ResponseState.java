/*
 * Keeps the result of the most recent JsonResponseParser call in shared static fields. Each call
 * overwrites them, and an error leaves responseData from an earlier success in place.
 */
package com.ixvenor.wzb.data;

public class ResponseState {

	public static String errorCode;
	public static boolean hasError;
	public static String responseData;
	public static String extraData;
	
	public static void setError(boolean isErr) {
		hasError = isErr;
	}
	
	public static boolean isError() {
		return hasError;
	}
	
	public static void setResponseData(String data) {
		responseData = data;
	}
	
	public static String getResponseData() {
		return responseData;
	}
	
	public static void setErrorCode(String code) {
		errorCode = code;
	}
	
	public static String getErrorCode() {
		return errorCode;
	}

}
