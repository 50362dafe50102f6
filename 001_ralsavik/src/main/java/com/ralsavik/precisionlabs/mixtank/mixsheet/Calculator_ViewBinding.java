package com.ralsavik.precisionlabs.mixtank.mixsheet;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.utility.Roboto;

/**
 * Binds the views of a Calculator to its fields, and clears them again on unbind. Each field must
 * exist in the layout with the listed type.
 */
public class Calculator_ViewBinding implements Unbinder {
  private Calculator target;

  public Calculator_ViewBinding(Calculator target) {
    // With no source view given, views are looked up under the window's decor view, so the
    // activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public Calculator_ViewBinding(Calculator target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or its view has another type, so a layout
    // change fails here, not later.
    target.nozzleUsedLinearLayout = Utils.findRequiredViewAsType(source, R.id.nozzle_used_linear_layout, "field 'nozzleUsedLinearLayout'", LinearLayout.class);
    target.nozzleUsedEditText = Utils.findRequiredViewAsType(source, R.id.nozzle_used_edit_text, "field 'nozzleUsedEditText'", EditText.class);
    target.fieldSizeEditText = Utils.findRequiredViewAsType(source, R.id.field_size_edit_text, "field 'fieldSizeEditText'", EditText.class);
    target.sprayVolumeEditText = Utils.findRequiredViewAsType(source, R.id.spray_volume_edit_text, "field 'sprayVolumeEditText'", EditText.class);
    target.tankSizeEditText = Utils.findRequiredViewAsType(source, R.id.tank_size_edit_text, "field 'tankSizeEditText'", EditText.class);
    target.nozzleArrowImageView = Utils.findRequiredViewAsType(source, R.id.size_field_arrow, "field 'nozzleArrowImageView'", ImageView.class);
    target.nozzleUsedTextView = Utils.findRequiredViewAsType(source, R.id.enter_nozzle_used, "field 'nozzleUsedTextView'", Roboto.class);
    target.calculate_mix_sheet_scrollview = Utils.findRequiredViewAsType(source, R.id.calculate_mix_sheet_scrollview, "field 'calculate_mix_sheet_scrollview'", ScrollView.class);
    target.headerText = Utils.findRequiredViewAsType(source, R.id.headerText, "field 'headerText'", TextView.class);
    target.rel_header = Utils.findRequiredViewAsType(source, R.id.rel_header, "field 'rel_header'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    Calculator target = this.target;
    // A second unbind throws instead of passing silently, so a double teardown shows up at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the binding holds no reference to the activity
    // once unbind starts.
    this.target = null;

    target.nozzleUsedLinearLayout = null;
    target.nozzleUsedEditText = null;
    target.fieldSizeEditText = null;
    target.sprayVolumeEditText = null;
    target.tankSizeEditText = null;
    target.nozzleArrowImageView = null;
    target.nozzleUsedTextView = null;
    target.calculate_mix_sheet_scrollview = null;
    target.headerText = null;
    target.rel_header = null;
  }
}
