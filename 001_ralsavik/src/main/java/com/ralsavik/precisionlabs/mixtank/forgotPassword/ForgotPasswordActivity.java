/*
 * Runs the password reset screen: the send button reads the typed email and checks for a network
 * connection and a valid address, then asks the user-service SDK to send a reset. Only a response
 * code of 200 counts as success; it logs an analytics event and opens the login screen. Every
 * other outcome, including a non-200 code delivered through onSuccess, only shows a toast, and the
 * user stays on this screen.
 */
package com.ralsavik.precisionlabs.mixtank.forgotPassword;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavik.android.lhtUserService.AndroidMicroServiceSDK;
import com.ralsavik.android.lhtUserService.model.forgotPassword.ForgotPassword;
import com.ralsavik.android.lhtUserService.model.forgotPassword.ForgotPasswordModel;
import com.ralsavik.android.lhtUserService.model.signIn.CompanyDetails;
import com.ralsavik.android.lhtUserService.modules.signUp.CallBack;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.login.LoginActivity;
import com.ralsavik.precisionlabs.mixtank.manager.ValidationManager;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;
import com.ralsavik.precisionlabs.mixtank.utility.AppUtility;
import com.ralsavik.utility.Utility;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public class ForgotPasswordActivity extends Activity {


    /**
     * Bound by ButterKnife in onCreate, so it is null until bind has run.
     */
    @BindView(R.id.email_editText)
    EditText emailEditText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_passwords);
        ButterKnife.bind(this);
    }


    /**
     * Takes a View so it can act as the button's click handler. The network check comes first, so
     * with no connection the email is never validated.
     */
    public void onSendButtonClicked(View view){
        if(Utility.isNetworkConnected(ForgotPasswordActivity.this)){
           // Trimming makes input that is only whitespace count as empty, so it gets the "enter
           // registered email" message.
           String userEmail = emailEditText.getText().toString().trim();
            if(validateFieldData(userEmail)){
                ForgotPassword forgotPassword = new ForgotPassword();
                forgotPassword.userEmailId = userEmail;
                onForgetPasswordCallBack(forgotPassword);
            }
        }else{
            AppUtility.showToastAtBottom(ForgotPasswordActivity.this,getString(R.string.check_internet_connection));
        }

    }



    private void onForgetPasswordCallBack(final ForgotPassword forgotPassword) {
        // The callback runs after the SDK call returns. The ForgotPassword object is captured so
        // its email can be logged on success.
        AndroidMicroServiceSDK.getInstance().callForgotPasswordMS(forgotPassword, new CallBack<ForgotPasswordModel>() {

            @Override
            public void onSuccess(ForgotPasswordModel forgotPasswordModel) {
                // A 200 code is the only success; any other code arriving here is reported as an
                // unregistered email.
                if( forgotPasswordModel.getResponseCode() == 200 ){
                    Map<String, String> params = new HashMap();
                    params.put("Email", forgotPassword.userEmailId);
                    // No company is stored before a sign-in (nor after a log-out).
                    CompanyDetails company = AppUtility.getCompanyDetails(ForgotPasswordActivity.this);
                    // The event name carries the company name as a suffix, for example
                    // "FORGOT_PASSWORD_Farm", or just "FORGOT_PASSWORD_" when no company is
                    // stored.
                    SharedMethod.logEventToFlurry("FORGOT_PASSWORD_" + (company == null ? "" : company.getName()), params);

                    // This activity is not finished here, so it stays on the back stack beneath
                    // the login screen.
                    Intent loginActivity = new Intent(ForgotPasswordActivity.this,LoginActivity.class);
                    startActivity(loginActivity);
                    AppUtility.showToastAtBottom(ForgotPasswordActivity.this,getString(R.string.password_send_successful) );
                }else{
                    AppUtility.showToastAtBottom(ForgotPasswordActivity.this,getString(R.string.email_not_registered) );
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // This path covers a thrown failure, which gets a separate message from the
                // error-response path below.
                AppUtility.showToastAtBottom(ForgotPasswordActivity.this,getString(R.string.failure) );
            }

            @Override
            public void onErrorResponse(Response<ForgotPasswordModel> response) {
                AppUtility.showToastAtBottom(ForgotPasswordActivity.this,getString(R.string.error) );
            }
        });
    }

    /**
     * Checks emptiness before format, so an empty field gets the "enter email" prompt rather than
     * the format error. It returns false after showing exactly one toast.
     */
    private boolean validateFieldData(String userEmail){
        if(userEmail.isEmpty()){
            AppUtility.showToastAtBottom(ForgotPasswordActivity.this,getString(R.string.enter_registered_email));
            return false;
        }else if(!ValidationManager.validateEmailAddress(userEmail)){
            AppUtility.showToastAtBottom(ForgotPasswordActivity.this,getString(R.string.compulsory_field_email));
            return false;
        }
        return true;
    }
}
