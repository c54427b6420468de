/*
 * Shows a bottom-anchored dialog listing playback speeds with the current one marked, and reports
 * the speed the user taps. newInstance stores the current speed and the speed array in the
 * arguments. onCreate reads them back and builds the adapter, and onCreateView binds the
 * RecyclerView and wires it. onResume sizes the window to full width at the bottom. The callback
 * is held only in a field set through setCallback.
 */
package com.fpt.rad.cloudcamera.ui.select_speed;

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

public class SelectSpeedFragment extends DialogFragment {

  @BindView(R.id.rv_speeds) RecyclerView mRvSpeeds;
  private Context mContext;
  private SelectSpeedAdapter mAdapter;

  /**
   * The speed the adapter shows as currently chosen, taken from the "Speed" argument.
   */
  private float mSelectedSpeed;
  private float[] mSpeeds;

  private SelectSpeedAdapter.OnItemClickListener mOnItemClickListener =
      new SelectSpeedAdapter.OnItemClickListener() {
        // The speed is read from the adapter's array at the tapped position. The dialog closes
        // even when no callback is set.
        @Override public void onItemClick(int position) {
          if (mCallback != null) {
            float speed = mAdapter.getItems()[position];
            mCallback.onSpeedSelected(speed);
          }
          dismiss();
        }
      };
  private OnOptionSelected mCallback;

  /**
   * The "Speed" and "Speeds" keys must match the ones read in onCreate. The style is set before
   * the dialog exists.
   */
  public static SelectSpeedFragment newInstance(float selectedSpeed, float[] speeds) {

    Bundle args = new Bundle();
    args.putFloat("Speed", selectedSpeed);
    args.putFloatArray("Speeds", speeds);

    SelectSpeedFragment fragment = new SelectSpeedFragment();
    fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.MaterialDialogSheet);
    fragment.setArguments(args);

    return fragment;
  }



  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Set before onCreate runs, so the adapter gets a non-null context.
    this.mContext = context;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mSelectedSpeed = getArguments().getFloat("Speed");
    // Both values come from arguments, so they are restored when the fragment is recreated.
    mSpeeds = getArguments().getFloatArray("Speeds");

    mAdapter = new SelectSpeedAdapter(mContext, mSelectedSpeed, mSpeeds, mOnItemClickListener);
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      Bundle savedInstanceState) {

    View root = inflater.inflate(R.layout.fragment_select_speed, container, false);

    ButterKnife.bind(this, root);

    initViews();

    return root;
  }

  private void initViews() {

    Dialog dialog = getDialog();
    // Requested before the fragment's view is added to the dialog, as window features must precede
    // content.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.white);

    mRvSpeeds.setItemAnimator(new DefaultItemAnimator());
    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
    mRvSpeeds.setLayoutManager(layoutManager);
    mRvSpeeds.setHasFixedSize(true);
    mRvSpeeds.setAdapter(mAdapter);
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
    // Applied on every resume, so the sheet keeps full width at the bottom after returning to the
    // screen.
    window.setGravity(Gravity.BOTTOM);
    super.onResume();
  }

  public void setCallback(OnOptionSelected onOptionSelected) {
    this.mCallback = onOptionSelected;
  }


  /**
   * Receives the float speed chosen in the dialog.
   */
  public interface OnOptionSelected{
    void onSpeedSelected(float speed);
  }
}
