/*
 * A dialog that fetches the latest app version through a presenter and fills in the version and
 * release-note texts. onCreate builds the presenter; onCreateView binds the views, attaches the
 * view and starts the request; onDestroyView detaches it, so callbacks reach the views only while
 * they exist. The presenter drives the progress and message layouts through the RemoteView
 * methods, and the try-again button repeats the request.
 */
package com.fpt.rad.cloudcamera.ui.app_info;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.data.DataManager;
import com.fpt.rad.cloudcamera.data.model.AppInfoModel;
import com.fpt.rad.cloudcamera.ui.base.BaseDialogFragment;

/**
 * Dialog that asks the server for the latest app version and shows its version and release note.
 */
public class AppInfoFragment extends BaseDialogFragment implements AppInfoContract.RemoteView {

    @BindView(R.id.progress_layout)
    View mProgressLayout;
    @BindView(R.id.message_layout)
    View mMessageLayout;
    @BindView(R.id.iv_message)
    ImageView mIvMessage;
    @BindView(R.id.tv_message)
    TextView mTvMessage;
    @BindView(R.id.btn_try_again)
    Button mBtnTryAgain;
    @BindView(R.id.tv_app_version)
    TextView mTvAppVersion;
    @BindView(R.id.tv_app_info)
    TextView mTvAppInfo;

    /**
     * Built once per fragment instance in onCreate, so it outlives a recreated view. Attach and
     * detach follow the view's lifetime.
     */
    private AppInfoPresenter mPresenter;

    public static AppInfoFragment newInstance() {
        return new AppInfoFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new AppInfoPresenter(mContext, DataManager.getInstance());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_info, container, false);
        // Binding must come first, because the listener and presenter calls below use the bound
        // fields.
        ButterKnife.bind(this, view);
        // Removes the dialog's title bar; the window feature has to be requested before the dialog
        // shows its content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        mBtnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.getLatestVersion();
            }
        });

        // The view is attached before the request starts, so an early result finds a view to
        // update.
        mPresenter.attachView(this);
        mPresenter.getLatestVersion();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Full width: the dialog is sized before the release note arrives.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void showAppInfo(AppInfoModel appInfo) {
        // text_version is a format string with one slot, for the version. text_release_info takes
        // the release note first and then the date.
        mTvAppVersion.setText(String.format(getString(R.string.text_version), appInfo.getVersion()));
        mTvAppInfo.setText(String.format(getString(R.string.text_release_info),
                appInfo.getReleaseNote(), appInfo.getReleaseDate()));
    }

    @Override
    public void showProgress() {
        mProgressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        mProgressLayout.setVisibility(View.GONE);
    }

    @Override
    public void showMessageLayout(boolean show) {
        mMessageLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(String message, int iconResId, boolean forceRefresh) {
        // The icon and text are set before the layout is made visible, so it never appears with
        // stale content.
        mIvMessage.setImageResource(iconResId);
        mTvMessage.setText(message);
        showMessageLayout(true);
    }

    @OnClick(R.id.btn_close_dialog)
    public void close() {
        dismiss();
    }

    @Override
    public void onDestroyView() {
        // Detaching before super stops presenter callbacks before the bound views go away.
        mPresenter.detachView();
        super.onDestroyView();
    }
}
