/*
 * A registration screen that collects company code, first and last name, email and password, and
 * lets the user toggle the password between masked and plain text. On the create-account tap it
 * checks connectivity and makes sure an API device id is stored, registering the device first when
 * none is. Only then does it validate the fields and send the sign-up request. A 200 response code
 * opens the login screen and closes this task's activities; any other outcome shows a toast and
 * re-enables the button. Device registration must finish before sign-up because the stored device
 * id is put into the user model.
 */
package com.ralsavik.precisionlabs.mixtank.registeration;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavik.android.lhtUserService.AndroidMicroServiceSDK;
import com.ralsavik.android.lhtUserService.model.device.ApiDeviceModel;
import com.ralsavik.android.lhtUserService.model.signUp.SignUpModel;
import com.ralsavik.android.lhtUserService.model.signUp.UserModel;
import com.ralsavik.android.lhtUserService.modules.registerDevice.RegisterDeviceCallBack;
import com.ralsavik.android.lhtUserService.modules.signUp.CallBack;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.login.LoginActivity;
import com.ralsavik.precisionlabs.mixtank.manager.ValidationManager;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;
import com.ralsavik.precisionlabs.mixtank.utility.AppUtility;
import com.ralsavik.utility.Utility;

import retrofit2.Response;

public class SignUpActivity extends AppCompatActivity {
    @BindView(R.id.companyCode_editText)
    EditText companyCode;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.firstName_editText)
    EditText firstName;
    @BindView(R.id.lastName_editText)
    EditText lastName;
    @BindView(R.id.email_editText)
    EditText email;
    @BindView(R.id.password_editText)
    EditText password;
    @BindView(R.id.createAccount_button)
    Button createAccountButton;
    @BindView(R.id.password_imageView)
    ImageView passwordImageView;
    /**
     * Tracks whether the password field currently shows plain text; it starts false, so the first
     * tap on the eye icon reveals the password.
     */
    private boolean passwordVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // Binding has to follow setContentView so the @BindView fields exist before
        // setPasswordVisibility attaches a listener to passwordImageView.
        ButterKnife.bind(this);
        setPasswordVisibility();

            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });


    }



    /**
     * Each tap flips the field between masked input (TYPE_CLASS_TEXT with the password variation)
     * and plain text, and swaps the eye icon to match the new state.
     */
    private void setPasswordVisibility() {
        passwordImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (passwordVisible) {
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordVisible = false;
                    passwordImageView.setImageResource(R.drawable.eye_icon);
                    // Puts the cursor back at the end of the text after the input type switch, so
                    // further typing appends.
                    password.setSelection(password.getText().length());
                } else {
                    password.setInputType(InputType.TYPE_CLASS_TEXT);
                    passwordVisible = true;
                    passwordImageView.setImageResource(R.drawable.eye_icon_disabled);
                    password.setSelection(password.getText().length());
                }
            }
        });
    }

    /**
     * Only checks connectivity; device-id handling, validation and the request itself all happen
     * in checkDeviceIdAndSignUp and the methods it calls.
     */
    public void onCreateAccountClick(View view) {
        if (Utility.isNetworkConnected(SignUpActivity.this)) {

            checkDeviceIdAndSignUp();

        } else {
            AppUtility.showToastAtBottom(this, getString(R.string.check_internet_connection));

        }
    }


    /**
     * Parameter order puts email first, unlike the field order; registrationFunction passes its
     * values in this same order. Role, miscellaneous and phone are sent as empty strings, and
     * invite as false.
     */
    private UserModel getUserModel(String email, String firstName, String lastName, String password, String deviceId, String companyCode) {
        UserModel userModel = new UserModel();
        userModel.firstName = firstName;
        userModel.lastName = lastName;
        userModel.email = email;
        userModel.password = password;
        userModel.deviceId = deviceId;
        userModel.role = "";
        userModel.miscellaneous = "";
        userModel.phone = "";
        userModel.invite = false;
        userModel.companyCode = companyCode;
        return userModel;
    }

    private void onSignUpCallBack(UserModel user) {


        // registrationFunction disables the create-account button right after starting this call.
        // Each of the three callbacks re-enables it, so the user can retry after any outcome.
        AndroidMicroServiceSDK.getInstance().callSignUpMS(user, new CallBack<SignUpModel>() {
            @Override
            public void onSuccess(SignUpModel signUpModel) {
                if (signUpModel.getResponseCode() == 200) {

                    AppUtility.showToastAtBottom(SignUpActivity.this, getString(R.string.successfully_signedUp));

                    Intent intent = new Intent(SignUpActivity.this, LoginActivity.class);
                    startActivity(intent);
                    // finishAffinity also closes the activities below this one in the task, so
                    // pressing back on the login screen does not come back to sign-up.
                    finishAffinity();

                } else {

                    // A response that arrives but carries a non-200 code is reported with the
                    // server's own message instead of a generic string.
                    String message = signUpModel.getMessage();

                    AppUtility.showToastAtBottom(SignUpActivity.this, message);
                }
                createAccountButton.setEnabled(true);
            }

            @Override
            public void onFailure(Throwable throwable) {

                AppUtility.showToastAtBottom(SignUpActivity.this, getString(R.string.failure));
                createAccountButton.setEnabled(true);

            }

            @Override
            public void onErrorResponse(Response<SignUpModel> response) {

                AppUtility.showToastAtBottom(SignUpActivity.this, getString(R.string.error));
                createAccountButton.setEnabled(true);


            }
        });
    }

    /**
     * Checks run in a fixed order, and only the first failing rule shows a toast. The password
     * length rule applies to the already-trimmed value: "  abc12  " becomes "abc12", whose length
     * of 5 fails the six-character minimum.
     */
    private boolean validateFieldData(String email, String firstName, String lastName, String password) {
        if (firstName.trim().isEmpty()) {
            AppUtility.showToastAtBottom(this, getString(R.string.compulsory_field_first_name));
            return false;
        } else if (lastName.trim().isEmpty()) {
            AppUtility.showToastAtBottom(this, getString(R.string.compulsory_field_last_name));
            return false;
        } else if (email.trim().isEmpty()) {
            AppUtility.showToastAtBottom(this, getString(R.string.enter_email));
            return false;
        } else if (!ValidationManager.validateEmailAddress(email)) {
            AppUtility.showToastAtBottom(this, getString(R.string.compulsory_field_email));
            return false;
        } else if (password.trim().isEmpty()) {
            AppUtility.showToastAtBottom(this, getString(R.string.empty_password));
            return false;
        } else if (password.length() < 6) {
            AppUtility.showToastAtBottom(this, getString(R.string.invalid_password));
            return false;
        }else if (companyCode.getText().toString().trim().length() == 0) {
            AppUtility.showToastAtBottom(this, getString(R.string.company_code));
            return false;
        }else {
            return true;
        }

    }


    /**
     * A stored id that is null or empty counts as missing. In that case the device is registered
     * first, and sign-up continues only if that registration succeeds.
     */
    private void checkDeviceIdAndSignUp() {

        String deviceId = SharedMethod.getApiDeviceID(this);
        if(!(deviceId != null && !deviceId.isEmpty())) {
            registerDeviceCallBack();
        }else {
            registrationFunction();
        }

    }

    public void registerDeviceCallBack() {
        String uniqueDeviceId = SharedMethod.getDeviceUniqueId(this);
        // When no unique device id is available, the method returns without a request and without
        // any message.
        if (uniqueDeviceId != null) {
            AndroidMicroServiceSDK.getInstance().callRegisterDeviceMS(uniqueDeviceId, new RegisterDeviceCallBack() {
                @Override
                public void onSuccess(ApiDeviceModel userServiceResponse) {

                    if (userServiceResponse.success) {
                        // The id is saved before calling registrationFunction, because that method
                        // reads it back from storage for the user model.
                        SharedMethod.saveDeviceID(SignUpActivity.this, userServiceResponse.getDeviceModel().id);
                        registrationFunction();
                    }else {
                        String apiDeviceModelError = getString(R.string.failure);
                        // Uses the first server message when the list is non-empty; otherwise the
                        // generic failure string is shown.
                        if(userServiceResponse.message != null && userServiceResponse.message.size() != 0)
                            apiDeviceModelError = userServiceResponse.message.get(0).msg;
                            AppUtility.showErrorToastAtBottom(SignUpActivity.this,apiDeviceModelError);
                    }

                }

                // The create-account button has not been disabled yet at this stage, so these
                // handlers only show a toast.
                @Override
                public void onFailure(Throwable throwable) {

                    AppUtility.showToastAtBottom(SignUpActivity.this, getString(R.string.failure));

                }

                @Override
                public void onErrorInResponse(Response<ApiDeviceModel> response) {

                    AppUtility.showToastAtBottom(SignUpActivity.this, getString(R.string.error));
                }
            });

        }
    }

    private void registrationFunction() {
        String email = this.email.getText().toString().trim();
        String firstName = this.firstName.getText().toString().trim();
        String lastName = this.lastName.getText().toString().trim();
        // The password is trimmed like the other fields, so leading and trailing spaces are
        // neither validated nor sent.
        String password = this.password.getText().toString().trim();
        String companyCode = this.companyCode.getText().toString().trim();
        String deviceId = SharedMethod.getApiDeviceID(this);

        if (validateFieldData(email, firstName, lastName, password)) {

            UserModel user = getUserModel(email, firstName, lastName, password, deviceId, companyCode);
            onSignUpCallBack(user);
            // Disabled to block repeat taps while the request is pending, until one of the sign-up
            // callbacks enables it again.
            createAccountButton.setEnabled(false);

        }
    }

    /**
     * Fills the company code field with a fixed string resource.
     */
    public void onCompanyCodeClicked(View view) {
        companyCode.setText(getResources().getString(R.string.prmlxt));
    }
}
