/*
 * Collects the user name and password, passes them to LoginPresenter and reacts to its callbacks.
 * It shows a loading dialog while the presenter works and an inline message on failure. On success
 * it starts a fresh task that holds only MainActivity. The presenter is attached in onCreate and
 * detached in onDestroy.
 */
package com.fpt.rad.cloudcamera.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.data.DataManager;
import com.fpt.rad.cloudcamera.data.model.User;
import com.fpt.rad.cloudcamera.ui.MainActivity;
import com.fpt.rad.cloudcamera.ui.base.BaseActivity;

/**
 * Logs in with a user name and password through LoginPresenter and opens the main screen.
 */
public class LoginActivity extends BaseActivity implements LoginContract.View {

    private EditText mEtUsername;
    private EditText mEtPassword;
    private TextView mTvMessage;

    private LoginPresenter mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mEtUsername = findViewById(R.id.et_username);
        mEtPassword = findViewById(R.id.et_password);
        mTvMessage = findViewById(R.id.tv_message);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the previous error before a new attempt, so a stale message is not left on
                // screen while the request runs.
                showMessageLayout(false);
                mPresenter.login(mEtUsername.getText().toString(), mEtPassword.getText().toString());
            }
        });

        // The click handler reads mPresenter only when tapped, so creating it after the listener
        // is set still works.
        mPresenter = new LoginPresenter(this, DataManager.getInstance());
        mPresenter.attachView(this);
    }

    @Override
    public void showProgress() {
        showLoading(getString(R.string.msg_loading));
    }

    @Override
    public void hideProgress() {
        hideLoading();
    }

    @Override
    public void showMessageLayout(boolean show) {
        mTvMessage.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(String message, int iconResId, boolean forceRefresh) {
        mTvMessage.setText(message);
        showMessageLayout(true);
    }

    @Override
    public void onLoginSuccess(User user) {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK drops this screen and anything beneath it, so Back
        // from the main screen does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Undoes the attachView call from onCreate before the activity goes away.
        mPresenter.detachView();
        super.onDestroy();
    }
}
