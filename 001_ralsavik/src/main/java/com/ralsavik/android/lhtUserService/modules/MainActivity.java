/*
 * Shows the main layout. When the register-device button is clicked, it initialises the SDK with
 * this activity and calls the register-device service. Each of the three callback outcomes is
 * reported as a toast at the bottom of the screen.
 */
package com.ralsavik.android.lhtUserService.modules;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.android.lht.com.lhtloginmicroservice.R;
import com.ralsavik.android.lhtUserService.AndroidMicroServiceSDK;
import com.ralsavik.android.lhtUserService.model.device.ApiDeviceModel;
import com.ralsavik.android.lhtUserService.modules.registerDevice.RegisterDeviceCallBack;
import com.ralsavik.android.lhtUserService.utility.AppUtility;

import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}

	/**
	 * Check register device module public interface
	 */
	public void onRegisterDeviceButtonClicked(View view) {
		// init is called on every click, just before getInstance is used.
		AndroidMicroServiceSDK.init(this);
		// The push token sent is the fixed text "push Token"; the callback sends success, a thrown
		// failure and an error response to separate toasts.
		AndroidMicroServiceSDK.getInstance().callRegisterDeviceMS("push Token", new RegisterDeviceCallBack() {
			@Override
			public void onSuccess(ApiDeviceModel apiDeviceModel) {
				AppUtility.showToastAtBottom(MainActivity.this, "Success");
			}

			@Override
			public void onFailure(Throwable t) {
				AppUtility.showToastAtBottom(MainActivity.this, "Failure");
			}

			// Receives the Retrofit Response of an error reply; only a generic Error toast is
			// shown, and the body is not read here.
			@Override
			public void onErrorInResponse(Response<ApiDeviceModel> response) {
				AppUtility.showToastAtBottom(MainActivity.this, "Error");
			}
		});
	}
}
