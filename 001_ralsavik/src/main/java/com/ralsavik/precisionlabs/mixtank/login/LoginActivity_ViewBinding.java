package com.ralsavik.precisionlabs.mixtank.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavik.precisionlabs.mixtank.R;

/**
 * Binds the form views of a LoginActivity to its fields, and clears them again on unbind.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.email_editText, "field 'emailEditText'", EditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.password_editText, "field 'passwordEditText'", EditText.class);
    target.signInButton = Utils.findRequiredViewAsType(source, R.id.signIn_button, "field 'signInButton'", Button.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.code_editText = Utils.findRequiredViewAsType(source, R.id.code_editText, "field 'code_editText'", EditText.class);
    target.lin_code = Utils.findRequiredViewAsType(source, R.id.lin_code, "field 'lin_code'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailEditText = null;
    target.passwordEditText = null;
    target.signInButton = null;
    target.progressBar = null;
    target.code_editText = null;
    target.lin_code = null;
  }
}
