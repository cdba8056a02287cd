/*
 * One callback with no arguments, for a single ad event that carries no data.
 */
package com.ixvenor.wzb.listener;

public interface SimpleAdListener {

	void onAdEvent();

}
