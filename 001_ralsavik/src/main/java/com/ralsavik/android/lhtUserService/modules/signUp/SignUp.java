package com.ralsavik.android.lhtUserService.modules.signUp;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.lht.com.lhtloginmicroservice.R;
import com.ralsavik.android.lhtUserService.AndroidMicroServiceSDK;
import com.ralsavik.android.lhtUserService.manager.ValidationManager;
import com.ralsavik.android.lhtUserService.model.forgotPassword.ForgotPassword;
import com.ralsavik.android.lhtUserService.model.forgotPassword.ForgotPasswordModel;
import com.ralsavik.android.lhtUserService.model.logout.Logout;
import com.ralsavik.android.lhtUserService.model.logout.LogoutModel;
import com.ralsavik.android.lhtUserService.model.signUp.SignUpModel;
import com.ralsavik.android.lhtUserService.model.signUp.UserModel;
import com.ralsavik.android.lhtUserService.modules.logout.LogoutCallBack;
import com.ralsavik.android.lhtUserService.utility.AppUtility;

import retrofit2.Response;

/**
 * SignUp class is used to provide the SIGNUP screen to the user
 */
public class SignUp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // The layout is shared with the app's sign-up screen: show this screen's fields and buttons, not the app's.
        findViewById(R.id.sdk_signUp_linearLayout).setVisibility(View.VISIBLE);
        for (int id : new int[]{R.id.back, R.id.email_editText, R.id.password_imageView, R.id.companyCode_editText, R.id.companyCode_textView, R.id.createAccount_button})
            findViewById(id).setVisibility(View.GONE);
    }

    /**
     * Method is used to read the signUp entered information by user
     */
    public void OnSignUpButtonClicked(View view)
    {
        EditText firstName_editText = findViewById(R.id.firstName_editText);
        EditText lastName_editText = findViewById(R.id.lastName_editText);
        EditText emailID_editText = findViewById(R.id.emailID_editText);
        EditText phone_editText = findViewById(R.id.phone_editText);
        EditText password_editText = findViewById(R.id.password_editText);

        // Each field is trimmed before validation, so input made only of spaces counts as empty.
        populateUserData(firstName_editText.getText().toString().trim(),lastName_editText.getText().toString().trim(),emailID_editText.getText().toString().trim(),phone_editText.getText().toString().trim(),password_editText.getText().toString().trim());
    }


    /**
     * Method is used to validate the mandatory fields for signUp
     * @param firstName, user first name
     * @param lastName, user last name
     * @param emailID, user emailID
     * @param phone, user phone number
     * @param password, user secure password
     */
    public void populateUserData(String firstName, String lastName, String emailID, String phone, String password)
    {
        // An empty email or password shows a toast and stops here.
        if(emailID.isEmpty() || password.isEmpty())
        {
            AppUtility.showToastAtBottom(this, getString(R.string.mandatory_fields));
            return;
        }
        // Validate user entered correct email format i.e user@gmail.com
        if(!ValidationManager.validateEmailAddress(emailID))
        {
            AppUtility.showToastAtBottom(this, getString(R.string.invalid_email_format));
        }
        else
        {
            UserModel user = new UserModel();

            // If user have not entered the non-mandatory params then set default values
            user.firstName = firstName==null?"":firstName;
            // getText().toString() never yields null here, so these defaults only apply when the
            // method is called directly with null.
            user.lastName = lastName==null?"":lastName;
            user.phone = phone==null?"":phone;
            user.email = emailID;
            user.role = "";
            user.miscellaneous = "";
            user.password = password;
            user.deviceId = "";
            user.invite = false;
            user.companyCode = "";

            AndroidMicroServiceSDK.init(this);
            AndroidMicroServiceSDK.getInstance().callSignUpMS(user, new CallBack<SignUpModel>() {
                @Override
                public void onSuccess(SignUpModel response) {
                    AppUtility.showToastAtBottom(SignUp.this, getString(R.string.success));
                }

                @Override
                public void onFailure(Throwable t) {
                    AppUtility.showToastAtBottom(SignUp.this, getString(R.string.failure));
                }

                @Override
                public void onErrorResponse(Response<SignUpModel> errorResponse) {
                    AppUtility.showToastAtBottom(SignUp.this, getString(R.string.error));
                }
            });
        }
    }


    /**
     * Method is used to show the forget password screen
     */
    public void onForgotPasswordScreen(View view)
    {
        LinearLayout forgotPassword_linearLayout = (LinearLayout) findViewById(R.id.forgotPassword_linearLayout);
        LinearLayout signUp_linearLayout = (LinearLayout) findViewById(R.id.signUp_linearLayout);

        signUp_linearLayout.setVisibility(View.GONE);
        forgotPassword_linearLayout.setVisibility(View.VISIBLE);


    }

    /**
     * Method is used to read the email id data for forgot password user case scenario
     */
    public void OnForgotPasswordClicked(View view)
    {
        forgotPasswordData();
    }


    /**
     * Method is used to read the forgot password data emailID from edit text
     */
    private void forgotPasswordData()
    {
        EditText forgotPassword_editText = findViewById(R.id.forgotPassword_editText);
        forgotPasswordData(forgotPassword_editText.getText().toString().trim());
    }

    /**
     * Method is used to call the forgot password api
     * @param userEmailId, user email id
     */
    public void forgotPasswordData(String userEmailId)
    {
        // Unlike signup, an empty email falls through to the format check, which can show a second
        // toast.
        if(userEmailId.isEmpty())
        {
            AppUtility.showToastAtBottom(this, getString(R.string.mandatory_fields));
        }
        // Validate user entered correct email format i.e user@gmail.com
        if(!ValidationManager.validateEmailAddress(userEmailId))
        {
            AppUtility.showToastAtBottom(this, getString(R.string.invalid_email_format));
        }
        else
        {
            ForgotPassword forgotPassword = new ForgotPassword();
            forgotPassword.userEmailId = userEmailId;

            // The SDK is initialised before every call, using this activity as context.
            AndroidMicroServiceSDK.init(this);
            AndroidMicroServiceSDK.getInstance().callForgotPasswordMS(forgotPassword, new CallBack<ForgotPasswordModel>() {
                @Override
                public void onSuccess(ForgotPasswordModel response) {
                    // Toasts use the application context because the callback may run after the
                    // activity is gone.
                    AppUtility.showToastAtBottom(getApplicationContext(),getString(R.string.success));
                }

                @Override
                public void onFailure(Throwable t) {
                    AppUtility.showToastAtBottom(getApplicationContext(),getString(R.string.failure));
                }

                @Override
                public void onErrorResponse(Response<ForgotPasswordModel> errorResponse) {
                    AppUtility.showToastAtBottom(getApplicationContext(),getString(R.string.error));
                }
            });
        }
    }


    public void onLogoutButtonClicked(View view)
    {
        // Logout is sent with empty device and user ids.
        logoutData("","");
    }

    private void logoutData(String deviceId, String userId)
    {
        Logout logout = new Logout();
        logout.deviceId = deviceId;
        logout.userId = userId;

        AndroidMicroServiceSDK.init(SignUp.this);
        AndroidMicroServiceSDK.getInstance().callLogoutMS(logout, new LogoutCallBack() {
            @Override
            public void onSuccess(LogoutModel response) {
                // These toasts use the activity itself as context, unlike the forgot password
                // callbacks.
                AppUtility.showToastAtBottom(SignUp.this,getString(R.string.success));
            }

            @Override
            public void onFailure(Throwable t) {
                AppUtility.showToastAtBottom(SignUp.this,getString(R.string.failure));
            }

            @Override
            public void onErrorResponse(Response<LogoutModel> errorResponse) {
                AppUtility.showToastAtBottom(SignUp.this,getString(R.string.error));
            }
        });
    }
}
