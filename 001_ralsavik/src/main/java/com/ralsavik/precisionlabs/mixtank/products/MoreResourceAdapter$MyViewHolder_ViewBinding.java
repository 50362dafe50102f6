package com.ralsavik.precisionlabs.mixtank.products;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.utility.Roboto;

public class MoreResourceAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private MoreResourceAdapter.MyViewHolder target;

  public MoreResourceAdapter$MyViewHolder_ViewBinding(MoreResourceAdapter.MyViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if its view ID is missing from the cell layout, so every bound view must
    // exist in more_resource_cell_layout.
    target.pdfTextView = Utils.findRequiredViewAsType(source, R.id.pdfName_textView, "field 'pdfTextView'", Roboto.class);
    target.pdfImageView = Utils.findRequiredViewAsType(source, R.id.pdf_imageView, "field 'pdfImageView'", ImageView.class);
    target.pdfArrowImageView = Utils.findRequiredViewAsType(source, R.id.pdfArrow_imageView, "field 'pdfArrowImageView'", ImageView.class);
    target.cellRelativeLayout = Utils.findRequiredViewAsType(source, R.id.cell_relativeLayout, "field 'cellRelativeLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MoreResourceAdapter.MyViewHolder target = this.target;
    // A second unbind throws instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The target is cleared before its fields, so this binding holds no reference to the view
    // holder after unbind.
    this.target = null;

    target.pdfTextView = null;
    target.pdfImageView = null;
    target.pdfArrowImageView = null;
    target.cellRelativeLayout = null;
  }
}
