package com.ralsavik.precisionlabs.mixtank.sharedclasses;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.utility.Roboto;

/**
 * Binds the title and the share button of a PdfScreenActivity, and clears them again on unbind.
 */
public class PdfScreenActivity_ViewBinding implements Unbinder {
  private PdfScreenActivity target;

  public PdfScreenActivity_ViewBinding(PdfScreenActivity target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", Roboto.class);
    target.shareButton = Utils.findRequiredViewAsType(source, R.id.share_imageButton, "field 'shareButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    PdfScreenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.shareButton = null;
  }
}
