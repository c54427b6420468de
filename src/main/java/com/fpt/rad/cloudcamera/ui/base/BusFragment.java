package com.fpt.rad.cloudcamera.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.fpt.rad.cloudcamera.ui.MyApplication;

/**
 * Fragment base registered on the app event bus from onCreate until onDestroy, so a rebuilt view
 * keeps hearing events.
 */
public class BusFragment extends BaseFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getBusInstance().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super so bus events stop before the fragment is torn down.
        MyApplication.getBusInstance().unregister(this);
        super.onDestroy();
    }
}
