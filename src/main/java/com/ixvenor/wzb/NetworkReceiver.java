/*
 * Receives connectivity broadcasts and turns each one into a status code passed to the
 * onNetworkChanged hook: 3 when the broadcast reports no connectivity, 4 otherwise. Broadcasts are
 * dropped while AppState.ignoreNetworkChange is set. The receiver keeps the last context for
 * showToast. onNetworkChanged does nothing here, so subclasses supply the reaction by overriding
 * it.
 */
package com.ixvenor.wzb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.ixvenor.wzb.tools.AppState;
import com.ixvenor.wzb.tools.ConnectionManager;

public class NetworkReceiver extends BroadcastReceiver {

    private ConnectionManager connectionManager;
    protected Context mContext;

    /**
     * Static, so it is shared by every receiver instance and holds the value from the most recent
     * broadcast that was handled; it is false until one arrives.
     */
    public static boolean noConnectivity = false;

    @Override
    public void onReceive(Context context, Intent statusIntent) {

        // Returning early leaves mContext and noConnectivity at the values from the last handled
        // broadcast.
        if( AppState.ignoreNetworkChange ) return;
        mContext = context;

        ConnectivityManager cmgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cmgr.getActiveNetworkInfo();
        NetworkInfo mobileNetwork = cmgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // 没有移动网络或 WiFi 的设备上 getNetworkInfo 会返回 null
        boolean mobileAvailable = mobileNetwork != null && mobileNetwork.isAvailable();
        NetworkInfo wifiNetwork = cmgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean wifiAvailable = wifiNetwork != null && wifiNetwork.isAvailable();

        NetworkInfo networkInfo = (NetworkInfo) statusIntent
                .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        String subtypeName = statusIntent.getStringExtra(ConnectivityManager.EXTRA_EXTRA_INFO);
        boolean isFailover = statusIntent.getBooleanExtra(
                ConnectivityManager.EXTRA_IS_FAILOVER, false);
        // A broadcast without this extra counts as connected and leads to status 4.
        noConnectivity = statusIntent.getBooleanExtra(
                ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

        // Example: a broadcast carrying EXTRA_NO_CONNECTIVITY=true calls onNetworkChanged(3); a
        // broadcast with the extra false or missing calls onNetworkChanged(4).
        if( noConnectivity && !AppState.ignoreNetworkChange ) {
            // 没有网络
            onNetworkChanged(3);
        }
        else if( !AppState.ignoreNetworkChange ) {
            onNetworkChanged(4);
        }

        NetworkInfo otherNetworkInfo = (NetworkInfo) statusIntent
                .getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);
        String reason = statusIntent.getStringExtra(ConnectivityManager.EXTRA_REASON);
    }

    /**
     * Uses the context from the latest onReceive. A null value shows no toast.
     */
    public void showToast( String prefix, Object value ) {
        if( null==value ) return;
        Toast.makeText(mContext, prefix + " : " + value.toString(), Toast.LENGTH_SHORT).show();
    }

    public void onNetworkChanged(int networkStatus) {}
}
