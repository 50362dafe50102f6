/*
 * Sign-up form for app update news. onCreate applies theme colors and fonts to the header, the
 * message and four text fields. A submit tap is debounced for one second and checked for four
 * filled fields and a valid email. It is then posted as a parameter map to getAppUpdates.php. The
 * reply arrives through onAppUpdateSuccess, is parsed into ApiSendFeedbackModel and judged by
 * onAppUpdateResponse, which shows either a success dialog that closes the screen or a failure
 * alert.
 */
package com.ralsavik.precisionlabs.mixtank.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.ralsavik.android.lhtUserService.model.signIn.GetBackgroundColorsModel;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.control.navbar.NavigationBarControl;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.model.ApiSendFeedbackModel;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.precisionServiceResponse;
import com.ralsavik.precisionlabs.mixtank.utility.AppUtility;
import com.ralsavik.precisionlabs.mixtank.utility.Roboto;
import com.ralsavik.textview.LHTTextView;
import com.ralsavik.utility.Utility;

import java.util.HashMap;
import java.util.Locale;

/*
 *This class will show more information when the user click on the Application updates  
 */
public class AppUpdates extends Activity {

    NavigationBarControl appUpdatesLayout;
    RelativeLayout base_layout;
    GetBackgroundColorsModel theme;
    RelativeLayout rel_header;
    LHTTextView headerText;
    Roboto update_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_updates);
        // Loaded before styling, because every Color.parseColor call in onCreate and
        // setTypeFaceOfViews reads from it.
        theme = AppUtility.getthemeColor(this);
        rel_header = (RelativeLayout) findViewById(R.id.rel_header);
        headerText = (LHTTextView) findViewById(R.id.headerText);
        base_layout = (RelativeLayout) findViewById(R.id.base_layout);
        headerText.setTextColor(Color.parseColor(theme.getNavigationBarTextColor()));
        // Requires a title extra on the Intent, otherwise toUpperCase throws NullPointerException;
        // Locale.US makes the upper-casing locale-independent.
        headerText.setText(getIntent().getStringExtra("title").toUpperCase(Locale.US));
        base_layout.setBackgroundColor(Color.parseColor(theme.getBackgroundColor()));
        appUpdatesLayout = (NavigationBarControl) findViewById(R.id.app_updates_navbar);
        update_message = (Roboto) findViewById(R.id.update_message);
        update_message.setTextColor(Color.parseColor(theme.getSecondaryTextColor()));
        // Must run after theme is set, because it reads the primary text color.
        setTypeFaceOfViews();
    }

    /***
     * setting typeFace of view
     */
    private void setTypeFaceOfViews() {

        // Each of the four fields gets the same primary text color and the typeface from
        // SharedMethod. The ids must exist in the app_updates layout, or findViewById returns null
        // and these calls throw.
        EditText appUpdatesemailAddress = (EditText) findViewById(R.id.app_updates_email_address);
        appUpdatesemailAddress.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));
        appUpdatesemailAddress.setTypeface(SharedMethod.getHelveticaLightTypeFace(this));

        EditText appUpdatesFirstName = (EditText) findViewById(R.id.app_updates_first_name);
        appUpdatesFirstName.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));
        appUpdatesFirstName.setTypeface(SharedMethod.getHelveticaLightTypeFace(this));
        EditText appUpdatesLastName = (EditText) findViewById(R.id.app_updates_last_name);
        appUpdatesLastName.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));
        appUpdatesLastName.setTypeface(SharedMethod.getHelveticaLightTypeFace(this));
        EditText appUpdatesCompany = (EditText) findViewById(R.id.app_updates_company);
        appUpdatesCompany.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));
        appUpdatesCompany.setTypeface(SharedMethod.getHelveticaLightTypeFace(this));
    }

    /*
     * this method is setting the title
     */
    private void setNavigationBarText() {
        NavigationBarControl appUpdatesLayout = (NavigationBarControl) findViewById(R.id.app_updates_navbar);
        appUpdatesLayout.setHeaderText(getIntent().getStringExtra("title").toUpperCase(Locale.US));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Debounce flag shared between onSubmitClick and its delayed reset; both run on the main
     * thread.
     */
    private boolean buttonPressed;

    public void onSubmitClick(View view) {
        // Example: a tap at 0 ms sets the flag, a second tap at 400 ms returns here, and a tap
        // after 1000 ms passes again once the posted Runnable has cleared it. The lockout applies
        // even when validation fails.
        if (buttonPressed) {
            return;
        }
        buttonPressed = true;
        // new Handler() binds to the calling thread's Looper, which is the main thread for a
        // click, so the reset runs there.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                buttonPressed = false;
            }
        }, 1000);
        // Only a complete form with a valid email reaches the network call; otherwise
        // checkValidityOfData has already shown an alert.
        if (checkValidityOfData()) {
            hitWebserviceWithFormData();
        }
    }

    /*check the Validation of the fields
     * */
    private boolean checkValidityOfData() {

        // Completeness is checked before email format, so an empty email field yields the
        // incomplete-form alert rather than the invalid-email one.
        if (allDataFilled()) {
            EditText editText = (EditText) findViewById(R.id.app_updates_email_address);
            if (Utility.isEmailValid(editText.getText().toString())) {
                return true;
            } else {
                SharedMethod.showAlert(AppUpdates.this, getResources().getString(R.string.app_updates_popup_invalid_email), null, 0);
            }
        } else {
            SharedMethod.showAlert(AppUpdates.this, getResources().getString(R.string.app_updates_popup_incomplete_form), null, 0);
        }
        return false;
    }

    private void hitWebserviceWithFormData() {

        // Keys come from the precisionServiceResponse.APP_UPDATES tags; values are the raw,
        // untrimmed field text.
        HashMap<String, Object> params = new HashMap<>();
        EditText editText = (EditText) findViewById(R.id.app_updates_first_name);
        params.put(precisionServiceResponse.APP_UPDATES.firstName.getTag(), editText.getText().toString());
        editText = (EditText) findViewById(R.id.app_updates_last_name);
        params.put(precisionServiceResponse.APP_UPDATES.lastName.getTag(), editText.getText().toString());
        editText = (EditText) findViewById(R.id.app_updates_email_address);
        params.put(precisionServiceResponse.APP_UPDATES.userEmailId.getTag(), editText.getText().toString());
        editText = (EditText) findViewById(R.id.app_updates_company);
        params.put(precisionServiceResponse.APP_UPDATES.company.getTag(), editText.getText().toString());
        params.put("key", "YOUR_API_KEY");
        // The two strings equal the public callback names below, so renaming either method means
        // changing it here too; the request is a POST to getAppUpdates.php.
        SharedMethod.makeCallToWebService(this, this, "onAppUpdateSuccess", "onAppUpdateFailure",
                params, RequestData.RequestType.REQUEST_TYPE_POST, RequestData.RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_CACHE, "getAppUpdates.php", true);
    }

    public void onAppUpdateSuccess(RequestData requestData) {
        // The raw response text is parsed with SharedMethod.parseResponseData and cast to
        // ApiSendFeedbackModel before it is judged.
        ApiSendFeedbackModel appUpdateResponseData =
                (ApiSendFeedbackModel) SharedMethod.parseResponseData(requestData.responseData.toString(), ApiSendFeedbackModel.class);
        onAppUpdateResponse(appUpdateResponseData);
    }

    public void onAppUpdateFailure(RequestData requestData) {
        int responseCode = requestData.responseCode;
        String errorMsg = requestData.error;
    }

    public void onAppUpdateResponse(ApiSendFeedbackModel feedbackResponseData) {

        // Success needs a non-null, non-empty list whose first entry has success true. For
        // example, a reply of [] or [{success:false}] shows the failure alert, and any entries
        // after the first are ignored.
        if (feedbackResponseData.response != null && feedbackResponseData.response.size() > 0 && feedbackResponseData.response.get(0).success) {

            showAlert();
        } else {
            SharedMethod.showAlert(AppUpdates.this, getString(R.string.app_updates_failure), null, 0);
        }
    }

    private void showAlert() {
        // Non-cancelable, so back or an outside tap cannot dismiss it; OK dismisses the dialog and
        // then finishes the activity.
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setMessage(getString(R.string.app_updates_success));
        adb.setCancelable(false);
        adb.setPositiveButton(getString(R.string.ok_alert_text), new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        AlertDialog dialog = adb.show();
        // The message view is looked up after show(), because the dialog's views exist only once
        // it is shown.
        android.widget.TextView textView = (android.widget.TextView) dialog.findViewById(android.R.id.message);
        textView.setGravity(Gravity.CENTER);

    }

    private boolean allDataFilled() {

        // Compares against the empty string only, so a field holding just spaces counts as filled;
        // any one empty field makes the result false.
        return !(((EditText) findViewById(R.id.app_updates_first_name)).getText().toString().equals("") ||
                ((EditText) findViewById(R.id.app_updates_email_address)).getText().toString().equals("") ||
                ((EditText) findViewById(R.id.app_updates_last_name)).getText().toString().equals("") ||
                ((EditText) findViewById(R.id.app_updates_company)).getText().toString().equals(""));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the Flurry session that onStop ends.
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
