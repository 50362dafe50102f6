/*
 * Reads an email and a password from the sign-in screen. It checks that both are filled and that
 * the email passes ValidationManager, then builds a LoginModel and sends it through the SDK's
 * sign-in call. Each failed check and each callback outcome shows a bottom toast taken from a
 * string resource. The button handler passes no device id, so requests made from it carry an empty
 * deviceId.
 */
package com.ralsavik.android.lhtUserService.modules.SignIn;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.android.lht.com.lhtloginmicroservice.R;
import com.ralsavik.android.lhtUserService.AndroidMicroServiceSDK;
import com.ralsavik.android.lhtUserService.constants.WebServiceConstants;
import com.ralsavik.android.lhtUserService.manager.ValidationManager;
import com.ralsavik.android.lhtUserService.model.signIn.APISignInModel;
import com.ralsavik.android.lhtUserService.model.signIn.LoginModel;
import com.ralsavik.android.lhtUserService.utility.AppUtility;

import retrofit2.Response;

public class SignIn extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in);
	}

	public void loginButtonClicked(View v) {

		String userName;
		String password;


		EditText EditTextUsername = (EditText) findViewById(R.id.username_editText);
		EditText EditTextPassword = (EditText) findViewById(R.id.password_editText);

		// Both inputs are trimmed, so a field holding only spaces counts as empty in the check
		// that follows.
		userName = EditTextUsername.getText().toString().trim();
		password = EditTextPassword.getText().toString().trim();

		populateLoginData(userName, password);
	}

	/**
	 * deviceID is an optional vararg. Only the first value is used, and loginModel.deviceId is
	 * sent empty when none is given (a null form field would fail the call before it is sent).
	 */
	public void populateLoginData(String userName, String password, String... deviceID) {

		// The empty check runs before the email format check, so a blank form shows only the
		// mandatory-fields message.
		if ((userName.isEmpty() || password.isEmpty())) {
			AppUtility.showToastAtBottom(this, getString(R.string.mandatory_fields));
		} else {

			if (!ValidationManager.validateEmailAddress(userName)) {
				AppUtility.showToastAtBottom(this, getString(R.string.invalid_email_format));
			} else {

				LoginModel loginModel = new LoginModel();
				loginModel.deviceId = "";
				// The null check covers a caller that passes null as the whole array, for example
				// populateLoginData(u, p, (String[]) null).
				if (deviceID != null && deviceID.length > 0) {
					loginModel.deviceId = deviceID[0];
				}
				loginModel.email = userName;
				loginModel.password = password;
				loginModel.device_type = WebServiceConstants.DEVICE_TYPE_ANDROID_VALUE;
				// companyCode is always sent empty from this screen.
				loginModel.companyCode = "";

				// init runs on every valid attempt, right before getInstance is used.
				AndroidMicroServiceSDK.init(this);

				AndroidMicroServiceSDK.getInstance().callSignInMS(loginModel, new SignInCallBack() {
					@Override
					public void onSuccess(APISignInModel apiSignInModel) {
						AppUtility.showToastAtBottom(SignIn.this, getString(R.string.success));
					}

					@Override
					public void onFailure(Throwable t) {
						AppUtility.showToastAtBottom(SignIn.this, getString(R.string.failure));
					}

					@Override
					public void onErrorResponse(Response<APISignInModel> response) {
						AppUtility.showToastAtBottom(SignIn.this, getString(R.string.error));
					}
				});
			}
		}
	}
}
