/*
 * Shows a bottom-anchored dialog listing TrackOverride entries, and reports the one the user taps.
 * newInstance puts the list into the arguments, onCreate reads it back and builds the adapter, and
 * onCreateView binds the RecyclerView and wires it to that adapter. onResume then sizes the window
 * to full width at the bottom of the screen. The callback lives only in a field set through
 * setCallback, so a fresh instance has none until it is set again.
 */
package com.fpt.rad.cloudcamera.ui.select_resolution;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.data.model.TrackOverride;

import java.util.ArrayList;
import java.util.List;

public class SelectResolutionFragment extends DialogFragment {

  @BindView(R.id.rv_resolutions) RecyclerView mRvResolutions;
  private Context mContext;
  private SelectResolutionAdapter mAdapter;

  private List<TrackOverride> mTrackOverrides;

  /**
   * The item is looked up by adapter position. The dialog is dismissed whether or not a callback
   * is registered.
   */
  private SelectResolutionAdapter.OnItemClickListener mOnItemClickListener =
      new SelectResolutionAdapter.OnItemClickListener() {
        @Override public void onItemClick(int position) {
          if (mCallback != null) {
            TrackOverride trackOverride = mAdapter.getItem(position);
            mCallback.onResolutionSelected(trackOverride);
          }
          dismiss();
        }
      };
  private OnResolutionSelected mCallback;

  /**
   * The "TrackOverrides" key must match the one read in onCreate. The MaterialDialogSheet style is
   * applied before the dialog is created.
   */
  public static SelectResolutionFragment newInstance(
      ArrayList<TrackOverride> trackOverrides) {

    Bundle args = new Bundle();
    args.putParcelableArrayList("TrackOverrides", trackOverrides);

    SelectResolutionFragment fragment = new SelectResolutionFragment();
    fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.MaterialDialogSheet);
    fragment.setArguments(args);

    return fragment;
  }



  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // onAttach runs before onCreate, so the context is ready when the adapter is built there.
    this.mContext = context;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Read from arguments rather than a field, so the list survives the fragment being recreated.
    mTrackOverrides = getArguments().getParcelableArrayList("TrackOverrides");

    mAdapter = new SelectResolutionAdapter(mContext, mTrackOverrides, mOnItemClickListener);
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      Bundle savedInstanceState) {

    View root = inflater.inflate(R.layout.fragment_select_resolution, container, false);

    ButterKnife.bind(this, root);

    initViews();

    return root;
  }

  private void initViews() {

    Dialog dialog = getDialog();
    // Window features must be requested before content is set. Here that happens before the
    // fragment's view is placed in the dialog.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.white);

    mRvResolutions.setItemAnimator(new DefaultItemAnimator());
    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
    mRvResolutions.setLayoutManager(layoutManager);
    mRvResolutions.setHasFixedSize(true);
    mRvResolutions.setAdapter(mAdapter);
  }

  @Override
  public void onResume() {
    Window window = getDialog().getWindow();
    Point size = new Point();

    // Store dimensions of the screen in `size`
    Display display = window.getWindowManager().getDefaultDisplay();
    display.getSize(size);

    // Full width, wrapped height, anchored to the bottom of the screen
    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // Layout and gravity are applied on every resume, before super.onResume().
    window.setGravity(Gravity.BOTTOM);
    super.onResume();
  }

  public void setCallback(OnResolutionSelected onResolutionSelected) {
    this.mCallback = onResolutionSelected;
  }


  /**
   * Implemented by the caller to receive the TrackOverride chosen in the dialog.
   */
  public interface OnResolutionSelected{
    void onResolutionSelected(TrackOverride trackOverride);
  }
}
