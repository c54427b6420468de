/*
 * On launch, this screen asks SplashPresenter for the app status, sending the platform name and
 * version name, and routes on the answer. A disabled app goes to maintenance with its home page,
 * and a newer version first shows a dialog that can't be dismissed. Otherwise the stored user and
 * the new-token flag decide between login, a token update and the main screen. When a token update
 * is sent, the main screen waits for the presenter to report it, whether it succeeded or failed.
 * Bus registration and the presenter's view are both set in onCreate and released in onDestroy.
 */
package com.fpt.rad.cloudcamera.ui.splash;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.data.DataManager;
import com.fpt.rad.cloudcamera.data.event.SessionKeyExpiredEvent;
import com.fpt.rad.cloudcamera.data.model.AppStatus;
import com.fpt.rad.cloudcamera.ui.MainActivity;
import com.fpt.rad.cloudcamera.ui.MaintenanceActivity;
import com.fpt.rad.cloudcamera.ui.MyApplication;
import com.fpt.rad.cloudcamera.ui.base.BaseActivity;
import com.fpt.rad.cloudcamera.ui.login.LoginActivity;
import com.fpt.rad.cloudcamera.util.AndroidUtils;
import com.fpt.rad.cloudcamera.util.Constants;
import com.fpt.rad.cloudcamera.util.RealmController;
import com.fpt.rad.cloudcamera.util.SharedPrefUtils;
import com.squareup.otto.Subscribe;

/**
 * Launcher: checks the app status, then routes to maintenance, the main screen (sending a new FCM
 * token first) or login.
 */
public class SplashActivity extends BaseActivity implements SplashContract.Remote {

    private SplashPresenter mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // SplashPresenter answers -22 only with a bus event, so this screen listens for it.
        MyApplication.getBusInstance().register(this);

        mPresenter = new SplashPresenter(this, DataManager.getInstance());
        mPresenter.attachView(this);
        checkAppStatus();
    }

    private void checkAppStatus() {
        mPresenter.checkAppStatus("Android", AndroidUtils.getVersionName(this));
    }

    @Override
    public void showAppStatus(final AppStatus data) {
        // A disabled app wins over a new version: when both isEnable is false and isNew is true,
        // the app still goes to maintenance.
        if (!data.isEnable()) {
            Intent intent = new Intent(this, MaintenanceActivity.class);
            intent.putExtra(Constants.EXTRA_HOMEPAGE, data.getHomePage());
            startActivity(intent);
            finish();
        } else if (data.isNew()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(String.format(getString(R.string.msg_new_version), data.getNewVersion()));
            builder.setPositiveButton(getString(R.string.action_update), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Routing goes on right after the update link is launched, so the update is
                    // offered but never required.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getLinkUpdate())));
                    openNextScreen();
                }
            });
            builder.setNegativeButton(getString(R.string.action_later), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    openNextScreen();
                }
            });
            // Not cancelable, so back or an outside tap can't leave the splash with no route; one
            // of the two buttons must be chosen.
            builder.setCancelable(false);
            builder.show();
        } else {
            openNextScreen();
        }
    }

    private void openNextScreen() {
        // No stored user means login, whatever the token flag says.
        if (RealmController.getInstance().getUser() == null) {
            openActivity(LoginActivity.class);
        } else if (SharedPrefUtils.load(this, SharedPrefUtils.KEY_IS_NEW_FCM_TOKEN, false)) {
            // The main screen opens from the update callbacks.
            mPresenter.updateDeviceToken(SharedPrefUtils.load(this, SharedPrefUtils.KEY_FCM_TOKEN, ""));
        } else {
            openActivity(MainActivity.class);
        }
    }

    private void openActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
        // Finishing removes the splash from the back stack, so back from the next screen does not
        // return here.
        finish();
    }

    @Override
    public void showAppStatusError(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.action_try_again), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                checkAppStatus();
            }
        });
        // Not cancelable: the only way past a failed check is Try again, which repeats the same
        // request.
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void onUpdateDeviceTokenSuccess() {
        openActivity(MainActivity.class);
    }

    @Override
    public void onUpdateDeviceTokenError(String msg) {
        // A failed token update doesn't block the user; the main screen opens either way.
        openActivity(MainActivity.class);
    }

    @Subscribe
    public void onSessionExpired(SessionKeyExpiredEvent event) {
        // Once routed on, the next screen handles the event.
        if (isFinishing()) {
            return;
        }
        // Data is cleared before login opens, so the login screen starts with no stored user.
        DataManager.getInstance().clearData(this);
        openActivity(LoginActivity.class);
    }

    @Override
    protected void onDestroy() {
        mPresenter.detachView();
        // Pairs with the register in onCreate; otherwise the bus would keep delivering events to a
        // destroyed activity.
        MyApplication.getBusInstance().unregister(this);
        super.onDestroy();
    }
}
