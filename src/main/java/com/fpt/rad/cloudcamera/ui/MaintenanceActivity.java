/*
 * Shows a maintenance screen whose button opens a web page in whatever app handles the link. The
 * page address comes from the launching intent's "HomePage" extra. When that extra is missing or
 * empty, the address falls back to a string resource.
 */
package com.fpt.rad.cloudcamera.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.ui.base.BaseActivity;
import com.fpt.rad.cloudcamera.util.TextUtils;

public class MaintenanceActivity extends BaseActivity {

    private String mHomePage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance);
        ButterKnife.bind(this);
        mHomePage = getIntent().getStringExtra("HomePage");
        // The null check runs first, so TextUtils.isEmpty only ever sees a non-null string.
        if (mHomePage == null || TextUtils.isEmpty(mHomePage)) {
            mHomePage = getString(R.string.default_homepage);
        }
    }

    @OnClick(R.id.btn_access_website)
    public void accessWebsite() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mHomePage));
        startActivity(intent);
    }
}
