/*
 * Drives the sign-in screen: the typed email decides whether a company code row appears, and a
 * sign-in click checks the fields and the network. It then makes sure a server device id is
 * stored, registering the device first when none is, before sending the login request. The
 * visibility of lin_code is shared state: it makes the code compulsory in onSignInClick and
 * decides in loginFunction whether the code goes into the request. A successful reply is saved to
 * preferences and opens one of two screens through finishAffinity, and every reply path hides the
 * progress bar again.
 */
package com.ralsavik.precisionlabs.mixtank.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.ralsavik.android.lhtUserService.AndroidMicroServiceSDK;
import com.ralsavik.android.lhtUserService.model.device.ApiDeviceModel;
import com.ralsavik.android.lhtUserService.model.signIn.APISignInModel;
import com.ralsavik.android.lhtUserService.model.signIn.LoginModel;
import com.ralsavik.android.lhtUserService.model.signIn.UserDetailModel;
import com.ralsavik.android.lhtUserService.modules.SignIn.SignInCallBack;
import com.ralsavik.android.lhtUserService.modules.registerDevice.RegisterDeviceCallBack;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.forgotPassword.ForgotPasswordActivity;
import com.ralsavik.precisionlabs.mixtank.manager.SharedPreferenceManager;
import com.ralsavik.precisionlabs.mixtank.manager.ValidationManager;
import com.ralsavik.precisionlabs.mixtank.registeration.SignUpActivity;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;
import com.ralsavik.precisionlabs.mixtank.slidebar.SlideMenuActivity;
import com.ralsavik.precisionlabs.mixtank.syncdataserver.SyncingDataOnServerActivity;
import com.ralsavik.precisionlabs.mixtank.utility.AppUtility;
import com.ralsavik.precisionlabs.mixtank.utility.SharedPreferenceHelper;
import com.ralsavik.utility.Utility;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public class LoginActivity extends Activity {
    @BindView(R.id.email_editText)
    EditText emailEditText;
    @BindView(R.id.password_editText)
    EditText passwordEditText;

    @BindView(R.id.signIn_button)
    Button signInButton;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    /**
     * Company code input, only reachable while lin_code is visible.
     */
    @BindView(R.id.code_editText)
    EditText code_editText;
    @BindView(R.id.lin_code)
    LinearLayout lin_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String email_id = emailEditText.getText().toString();
                if (email_id.matches("^\\S+@precisionlab\\.com$")) {
                    lin_code.setVisibility(View.VISIBLE);
                } else {
                    lin_code.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Perform tasks when user does click to signIn button.
     *
     * @param view signIn Button
     */
    public void onSignInClick(View view) {
        // Checks run in a fixed order: both fields non-blank after trimming, then the code if its
        // row is shown, then the email format, then the network. Each failure shows one toast and
        // stops.
        if (emailEditText.getText().toString().trim().length() > 0 && passwordEditText.getText().toString().trim().length() > 0) {
            if (lin_code.getVisibility() == View.VISIBLE && code_editText.getText().toString().trim().length() <= 0) {
                AppUtility.showToastAtBottom(this, getString(R.string.no_code));
                return;
            }
            if (ValidationManager.validateEmailAddress(emailEditText.getText().toString().trim())) {
                if (Utility.isNetworkConnected(this)) {
                    // The spinner starts here, but the button is only disabled in loginFunction
                    // once the request is sent.
                    progressBar.setVisibility(View.VISIBLE);
                    checkDeviceIdAndSignIn();
                } else {
                    AppUtility.showToastAtBottom(this, getString(R.string.check_internet_connection));
                }
            } else {
                AppUtility.showToastAtBottom(this, getString(R.string.invalid_email_format));
            }
        } else {
            AppUtility.showToastAtBottom(this, getString(R.string.wrong_login_detail_error));
        }
    }

    private LoginModel getLoginModel(String userName, String password, String deviceId, String deviceType, String companyCode) {
        LoginModel loginModel = new LoginModel();
        loginModel.email = userName;
        loginModel.password = password;
        loginModel.deviceId = deviceId;
        loginModel.device_type = deviceType;
        loginModel.companyCode = companyCode;
        return loginModel;
    }

    private void onSignInCallBack(LoginModel loginModel) {

        // Exactly one of the three callbacks runs per request, and each of them hides the progress
        // bar and re-enables the sign-in button.
        AndroidMicroServiceSDK.getInstance().callSignInMS(loginModel, new SignInCallBack() {
            @Override
            public void onSuccess(APISignInModel model) {
                // Success arrives as a string and is compared ignoring case, so "TRUE" also
                // counts. A null or any other value shows the server message in an alert.
                if (model.getSuccess() != null && model.getSuccess().equalsIgnoreCase("true")) {
                    UserDetailModel userDetail = model.getResponse();
                    // The only analytics parameter sent with the login event is the user's email.
                    Map params = new HashMap<>();
                    params.put("Email", userDetail.getEmail());
                    SharedMethod.isSaveUserStatus(LoginActivity.this, true);
                    SharedPreferenceManager.getInstance(LoginActivity.this).saveIntroState(true);
                    SharedMethod.setFirstTimeAfterLoggin(LoginActivity.this, true);
                    SharedMethod.saveUserID(LoginActivity.this, userDetail.getId());
                    // Reads back the id that was just saved. The blank check below uses this value
                    // to choose the next screen.
                    String checkUserId = SharedMethod.getUserID(LoginActivity.this);
                    Gson gsonColor = new Gson();
                    // Color themes, contact details and company details are each stored as a JSON
                    // string, under the keys "colors", "contact" and "company".
                    String objToStringColor = gsonColor.toJson(userDetail.getColorThemes());
                    SharedPreferenceHelper.setSharedPreferenceString(LoginActivity.this, "colors", objToStringColor);

                    Gson gsonContact = new Gson();
                    String objToStringContact = gsonContact.toJson(userDetail.getContactDetails());
                    SharedPreferenceHelper.setSharedPreferenceString(LoginActivity.this, "contact", objToStringContact);

                    Gson gsonCompanyDetail = new Gson();
                    String objToStringCompanyDetail = gsonCompanyDetail.toJson(userDetail.getCompanyDetails());
                    SharedPreferenceHelper.setSharedPreferenceString(LoginActivity.this, "company", objToStringCompanyDetail);

                    // The event name joins "LOGIN_" with the company name, so a company named
                    // "Lab" logs "LOGIN_Lab". It runs after the company JSON has been saved.
                    SharedMethod.logEventToFlurry("LOGIN_" + AppUtility.getCompanyDetails(LoginActivity.this).getName(), params);

                    SharedPreferenceHelper.setSharedPreferenceString(LoginActivity.this, "session", userDetail.getSessionId());
                    AppUtility.showToastAtBottom(getApplicationContext(), getString(R.string.login_success));

                    // A non-blank stored user id opens the slide menu with downloadAllMixSheetData
                    // set to true. Otherwise the data-sync screen opens.
                    if (!checkUserId.trim().equalsIgnoreCase("")) {
                        SharedPreferenceManager.getInstance(LoginActivity.this).saveDatabaseSyncedSuccess(true);
                        Intent dataIntent = new Intent(LoginActivity.this, SlideMenuActivity.class);
                        dataIntent.putExtra("downloadAllMixSheetData", true);
                        startActivity(dataIntent);
                        // Finishes this activity and the ones below it in the task, so Back from
                        // the next screen does not return to login.
                        finishAffinity();
                    } else {
                        Intent intent = new Intent(LoginActivity.this, SyncingDataOnServerActivity.class);
                        startActivity(intent);
                        finishAffinity();
                    }
                } else {
                    SharedMethod.showAlert(LoginActivity.this, model.getMessage(), getString(R.string.incorrect_credentials), 0);
                }
                // Runs after both the success and the rejected branch, so the UI is usable again
                // after an alert.
                progressBar.setVisibility(View.GONE);
                signInButton.setEnabled(true);
            }

            @Override
            public void onFailure(Throwable t) {
                AppUtility.showToastAtBottom(LoginActivity.this, getString(R.string.unable_to_login));
                signInButton.setEnabled(true);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onErrorResponse(Response<APISignInModel> response) {
                AppUtility.showToastAtBottom(LoginActivity.this, getString(R.string.error));
                signInButton.setEnabled(true);
                progressBar.setVisibility(View.GONE);
            }
        });

    }


    /**
     * To validate user entered data for signIn.
     *
     * @param emailId  entered by user for signIn
     * @param password entered by user for signIn
     * @return true, if data entered by user is valid otherwise return false.
     */
    public boolean validateFieldData(String emailId, String password) {

        // The email format is checked before emptiness, so an empty email gets the email-specific
        // toast rather than the generic one.
        if (!ValidationManager.validateEmailAddress(emailId)) {
            AppUtility.showToastAtBottom(this, getString(R.string.compulsory_field_email));
            return false;
        }
        if (!emailId.isEmpty() && !password.isEmpty()) {
            return true;
        }
        AppUtility.showToastAtBottom(this, getString(R.string.compulsory_field));
        return false;
    }

    public void onForgotPasswordClicked(View view) {
        Intent forgotPasswordIntent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
        startActivity(forgotPasswordIntent);
        // The fields are cleared after the next screen is launched, so the login screen shows
        // empty inputs on return.
        emailEditText.setText(null);
        passwordEditText.setText(null);
    }

    /**
     * CLick listeners
     */
    public void onSignUpCLicked(View view) {
        startActivity(new Intent(LoginActivity.this, SignUpActivity.class));
        emailEditText.setText(null);
        passwordEditText.setText(null);

    }

    @Override
    public void onBackPressed() {
        // Closes the whole task stack instead of going back to whatever launched login.
        finishAffinity();
    }

    /**
     * Logs in with the stored device id, registering the device first when none is saved.
     */
    private void checkDeviceIdAndSignIn() {
        String storedDeviceId = SharedMethod.getApiDeviceID(LoginActivity.this);
        // Null and empty are treated the same: either one triggers device registration before
        // login.
        if (storedDeviceId == null || storedDeviceId.isEmpty()) {
            registerDeviceCallBack();
        } else {
            loginFunction();
        }
    }

    public void registerDeviceCallBack() {
        // The request is only made when a unique device id is available; otherwise this method
        // does nothing.
        if (SharedMethod.getDeviceUniqueId(this) != null) {
            AndroidMicroServiceSDK.getInstance().callRegisterDeviceMS(SharedMethod.getDeviceUniqueId(this), new RegisterDeviceCallBack() {
                @Override
                public void onSuccess(ApiDeviceModel apiDeviceModel) {
                    // Stores the server-issued id first, because loginFunction reads the device id
                    // back from storage rather than taking it as a parameter.
                    SharedMethod.saveDeviceID(LoginActivity.this, apiDeviceModel.getDeviceModel().id);
                    loginFunction();
                }

                @Override
                public void onFailure(Throwable throwable) {
                    Log.d("debug-->", String.valueOf(throwable));
                    // Only the spinner needs resetting here, since the sign-in button has not been
                    // disabled yet on this path.
                    showFailureToast();
                }

                @Override
                public void onErrorInResponse(Response<ApiDeviceModel> response) {
                    Log.d("debug-->", String.valueOf(response));
                    showFailureToast();
                }
            });

        }
    }

    private void showFailureToast() {
        AppUtility.showToastAtBottom(this, getString(R.string.failure));
        progressBar.setVisibility(View.GONE);
    }

    private void loginFunction() {
        String userName = emailEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        String deviceId = SharedMethod.getApiDeviceID(LoginActivity.this);
        // The inputs are trimmed before validation and are sent trimmed as well.
        if (validateFieldData(userName, password)) {
            AppUtility.hideSoftKeyboard(this);

            LoginModel loginModel;
            // The company code is sent only while its row is visible; otherwise an empty string
            // goes in its place.
            if (lin_code.getVisibility() == View.VISIBLE) {
                loginModel = getLoginModel(userName, password, deviceId, "android", code_editText.getText().toString());
            } else {
                loginModel = getLoginModel(userName, password, deviceId, "android", "");
            }
            onSignInCallBack(loginModel);
            // Disabled right after the request is sent, to block repeat clicks, and re-enabled by
            // each sign-in callback.
            signInButton.setEnabled(false);
        }
    }
}
