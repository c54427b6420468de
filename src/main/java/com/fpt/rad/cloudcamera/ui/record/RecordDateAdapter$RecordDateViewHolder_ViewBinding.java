/*
 * Connects a date row holder's two text fields to views in its row, and clears them when unbind is
 * called. The constructor must run on the UI thread before bindData touches the fields.
 */
package com.fpt.rad.cloudcamera.ui.record;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fpt.rad.cloudcamera.R;
import com.fpt.rad.cloudcamera.ui.custom.AutoResizeTextView;

public class RecordDateAdapter$RecordDateViewHolder_ViewBinding implements Unbinder {
  private RecordDateAdapter.RecordDateViewHolder target;

  @UiThread
  public RecordDateAdapter$RecordDateViewHolder_ViewBinding(RecordDateAdapter.RecordDateViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another type, and the
    // quoted field name goes into that failure message.
    target.mTvRecordDayOfWeek = Utils.findRequiredViewAsType(source, R.id.tv_record_day_of_week, "field 'mTvRecordDayOfWeek'", TextView.class);
    target.mTvRecordDayOfMonth = Utils.findRequiredViewAsType(source, R.id.tv_record_day_of_month, "field 'mTvRecordDayOfMonth'", AutoResizeTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordDateAdapter.RecordDateViewHolder target = this.target;
    // A second unbind finds target already null and throws, so bindings can be cleared only once
    // per binding object.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvRecordDayOfWeek = null;
    target.mTvRecordDayOfMonth = null;
  }
}
