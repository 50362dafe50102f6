package com.ralsavik.precisionlabs.mixtank.registeration;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavik.precisionlabs.mixtank.R;

/**
 * Binds the form views of a SignUpActivity to its fields, and clears them again on unbind.
 */
public class SignUpActivity_ViewBinding implements Unbinder {
  private SignUpActivity target;

  public SignUpActivity_ViewBinding(SignUpActivity target, View source) {
    this.target = target;

    target.companyCode = Utils.findRequiredViewAsType(source, R.id.companyCode_editText, "field 'companyCode'", EditText.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.firstName = Utils.findRequiredViewAsType(source, R.id.firstName_editText, "field 'firstName'", EditText.class);
    target.lastName = Utils.findRequiredViewAsType(source, R.id.lastName_editText, "field 'lastName'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email_editText, "field 'email'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password_editText, "field 'password'", EditText.class);
    target.createAccountButton = Utils.findRequiredViewAsType(source, R.id.createAccount_button, "field 'createAccountButton'", Button.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.password_imageView, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    SignUpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.companyCode = null;
    target.back = null;
    target.firstName = null;
    target.lastName = null;
    target.email = null;
    target.password = null;
    target.createAccountButton = null;
    target.imageView = null;
  }
}
