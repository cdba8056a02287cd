/*
 * Callbacks for ad events: shown, clicked, skipped, or failed with a message.
 */
package com.ixvenor.wzb.listener;

public interface AdEventListener {

	void onAdShow();
	
	void onAdClick();
	
	void onAdSkip();
	
	void onAdError(String msg);
	
}
