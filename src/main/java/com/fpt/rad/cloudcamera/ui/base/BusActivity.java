/*
 * Activity base that stays registered on the app event bus from onCreate to onDestroy. On API 24
 * and later it also turns connectivity broadcasts into NetworkChangeEvent posts. On each
 * broadcast, a receiver registered at runtime reads the current availability through NetworkUtils
 * and sends it with BusUtils.
 */
package com.fpt.rad.cloudcamera.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.fpt.rad.cloudcamera.data.event.NetworkChangeEvent;
import com.fpt.rad.cloudcamera.ui.MyApplication;
import com.fpt.rad.cloudcamera.util.BusUtils;
import com.fpt.rad.cloudcamera.util.NetworkUtils;

public class BusActivity extends BaseActivity {

    private BroadcastReceiver mNetworkReceiver ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getBusInstance().register(this);
        // From API 24 this connectivity action reaches only receivers registered at runtime; below
        // that level nothing is registered here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mNetworkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    boolean isConnected = NetworkUtils.isNetworkAvailable(context);
                    BusUtils.send(new NetworkChangeEvent(isConnected));
                }
            };
            this.registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    protected void onDestroy() {
        MyApplication.getBusInstance().unregister(this);
        // Uses the same API guard as registration, and the null check keeps unregisterReceiver
        // from being called when no receiver exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (mNetworkReceiver != null) {
                unregisterReceiver(mNetworkReceiver);
                mNetworkReceiver = null;
            }
        }
        super.onDestroy();
    }
}
