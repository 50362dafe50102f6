package com.ralsavik.precisionlabs.mixtank.products;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavik.precisionlabs.mixtank.R;

/**
 * Binds the header and the more-resources button of a ProductDetails, and clears them again on
 * unbind.
 */
public class ProductDetails_ViewBinding implements Unbinder {
  private ProductDetails target;

  public ProductDetails_ViewBinding(ProductDetails target, View source) {
    this.target = target;

    target.headerText = Utils.findRequiredViewAsType(source, R.id.headerText, "field 'headerText'", TextView.class);
    target.rel_header = Utils.findRequiredViewAsType(source, R.id.rel_header, "field 'rel_header'", RelativeLayout.class);
    target.moreResourceButton = Utils.findRequiredViewAsType(source, R.id.more_resources_button, "field 'moreResourceButton'", Button.class);
  }

  @Override
  public void unbind() {
    ProductDetails target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerText = null;
    target.rel_header = null;
    target.moreResourceButton = null;
  }
}
