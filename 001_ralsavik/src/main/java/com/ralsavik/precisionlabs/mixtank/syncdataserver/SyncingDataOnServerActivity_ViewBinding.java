package com.ralsavik.precisionlabs.mixtank.syncdataserver;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.utility.Roboto;

/**
 * Binds each annotated field of the activity to its view, and unbind sets all of them back to
 * null.
 */
public class SyncingDataOnServerActivity_ViewBinding implements Unbinder {
  private SyncingDataOnServerActivity target;

  public SyncingDataOnServerActivity_ViewBinding(SyncingDataOnServerActivity target) {
    // Views are looked up from the window's decor view, so setContentView must have run before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  public SyncingDataOnServerActivity_ViewBinding(SyncingDataOnServerActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has a different type, so the
    // layout must contain every id listed here.
    target.arrowImageViewOne = Utils.findRequiredViewAsType(source, R.id.arrowOne, "field 'arrowImageViewOne'", ImageView.class);
    target.arrowImageViewTwo = Utils.findRequiredViewAsType(source, R.id.arrowTwo, "field 'arrowImageViewTwo'", ImageView.class);
    target.arrowImageViewThird = Utils.findRequiredViewAsType(source, R.id.arrowThird, "field 'arrowImageViewThird'", ImageView.class);
    target.syncingTitle = Utils.findRequiredViewAsType(source, R.id.syncing_title, "field 'syncingTitle'", Roboto.class);
    target.syncingStatusDescription = Utils.findRequiredViewAsType(source, R.id.syncing_status_description, "field 'syncingStatusDescription'", Roboto.class);
    target.crossImage = Utils.findRequiredViewAsType(source, R.id.cross_failed_image, "field 'crossImage'", ImageView.class);
    target.syncFailedLayout = Utils.findRequiredViewAsType(source, R.id.sync_failed_layout, "field 'syncFailedLayout'", LinearLayout.class);
    target.syncSuccessLayout = Utils.findRequiredViewAsType(source, R.id.sync_success_layout, "field 'syncSuccessLayout'", LinearLayout.class);
    target.retryButton = Utils.findRequiredViewAsType(source, R.id.retry, "field 'retryButton'", Button.class);
    target.continueButton = Utils.findRequiredViewAsType(source, R.id.continue_button, "field 'continueButton'", Button.class);
    target.syncingLayout = Utils.findRequiredViewAsType(source, R.id.syncing_layout, "field 'syncingLayout'", LinearLayout.class);
    target.syncingStatusLayout = Utils.findRequiredViewAsType(source, R.id.syncing_status_layout, "field 'syncingStatusLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SyncingDataOnServerActivity target = this.target;
    // A second unbind throws instead of silently doing nothing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.arrowImageViewOne = null;
    target.arrowImageViewTwo = null;
    target.arrowImageViewThird = null;
    target.syncingTitle = null;
    target.syncingStatusDescription = null;
    target.crossImage = null;
    target.syncFailedLayout = null;
    target.syncSuccessLayout = null;
    target.retryButton = null;
    target.continueButton = null;
    target.syncingLayout = null;
    target.syncingStatusLayout = null;
  }
}
