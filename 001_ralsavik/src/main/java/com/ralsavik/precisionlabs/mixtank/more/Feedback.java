/*
 * Collects a feedback form (name, email, phone, comments) and posts it to a web service.
 * onSubmitClick ignores repeat taps within a second. checkValidityOfData then checks connectivity,
 * that all four fields are non-empty and that the email is valid. hitWebserviceWithFormData builds
 * the parameter map and passes it to SharedMethod.makeCallToWebService together with the names of
 * the success and failure callbacks. On success, the parsed ApiSendFeedbackModel decides between a
 * thank-you dialog that finishes the activity and a failure alert.
 */
package com.ralsavik.precisionlabs.mixtank.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.model.ApiSendFeedbackModel;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.precisionServiceResponse;
import com.ralsavik.precisionlabs.mixtank.utility.AppUtility;
import com.ralsavik.precisionlabs.mixtank.utility.Roboto;
import com.ralsavik.textview.LHTTextView;
import com.ralsavik.utility.Utility;

import java.util.HashMap;

public class Feedback extends Activity {

    /**
     * Created lazily by toggleLoader, then reused on later shows.
     */
    private ProgressDialog progressDialog;
    RelativeLayout rel_header, base_layout;
    LHTTextView headerText;
    GetBackgroundColorsModel theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        theme = AppUtility.getthemeColor(this);

        rel_header = (RelativeLayout) findViewById(R.id.rel_header);
        headerText = (LHTTextView) findViewById(R.id.headerText);
        base_layout = (RelativeLayout) findViewById(R.id.base_layout);
        headerText.setTextColor(Color.parseColor(theme.getNavigationBarTextColor()));
        headerText.setText(getResources().getString(R.string.feedback_title));
        base_layout.setBackgroundColor(Color.parseColor(theme.getBackgroundColor()));
        // Must run after the theme load above, since it reads theme colours.
        setTypeFaceOfViews();


    }

    /**
     * Besides the typeface, this applies theme text and background colours to the four input
     * fields and colours the heading text.
     */
    private void setTypeFaceOfViews() {
        Roboto crop_protectionText = (Roboto) findViewById(R.id.crop_protectionText);
        crop_protectionText.setTextColor(Color.parseColor(theme.getWhiteColor()));
        final EditText feedBackName = (EditText) findViewById(R.id.feedback_name);
        feedBackName.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));
        feedBackName.setBackgroundColor(Color.parseColor(theme.getWhiteColor()));
        feedBackName.setTypeface(SharedMethod.getHelveticaLightTypeFace(this));
        final EditText feedbackEmail = (EditText) findViewById(R.id.feedback_email);
        feedbackEmail.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));
        feedbackEmail.setBackgroundColor(Color.parseColor(theme.getWhiteColor()));
        feedbackEmail.setTypeface(SharedMethod.getHelveticaLightTypeFace(this));
        final EditText feedbackPhoneNo = (EditText) findViewById(R.id.feedback_phone_no);
        feedbackPhoneNo.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));
        feedbackPhoneNo.setBackgroundColor(Color.parseColor(theme.getWhiteColor()));
        feedbackPhoneNo.setTypeface(SharedMethod.getHelveticaLightTypeFace(this));
        final EditText feedbackComments = (EditText) findViewById(R.id.feedback_comments);
        feedbackComments.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));
        feedbackComments.setBackgroundColor(Color.parseColor(theme.getWhiteColor()));
        feedbackComments.setTypeface(SharedMethod.getHelveticaLightTypeFace(this));

    }

    //Click on Submit Button.

    private boolean buttonPressed = false;

    /**
     * The first tap sets buttonPressed and schedules a reset one second later. Any further taps
     * within that second return at once, so validation and the request run only for the first tap.
     */
    public void onSubmitClick(View anchorView) {

        if (buttonPressed) {
            return;
        }
        buttonPressed = true;
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the looper of the clicking thread after 1000 ms. It re-enables
                // submission whether or not the earlier request has finished.
                buttonPressed = false;
            }
        }, 1000);

        if (checkValidityOfData()) {

            hitWebserviceWithFormData();

        }
    }

    /**
     * Reads the current text of all four fields and stores each under the tag defined by
     * precisionServiceResponse.FEEDBACK. The parameter names therefore follow that enum, not local
     * strings.
     */
    private void hitWebserviceWithFormData() {
        HashMap<String, Object> params = new HashMap<String, Object>();

        EditText nameOfTheUser = (EditText) findViewById(R.id.feedback_name);
        EditText emailOfTheUser = (EditText) findViewById(R.id.feedback_email);
        EditText phoneNumber = (EditText) findViewById(R.id.feedback_phone_no);
        EditText commentsToSend = (EditText) findViewById(R.id.feedback_comments);
        String nameUser = nameOfTheUser.getText().toString();
        String emailUser = emailOfTheUser.getText().toString();
        String phoneNumberUser = phoneNumber.getText().toString();
        String commentsToSendByUser = commentsToSend.getText().toString();
        params.put(precisionServiceResponse.FEEDBACK.userName.getTag(), nameUser);
        params.put(precisionServiceResponse.FEEDBACK.userEmailId.getTag(), emailUser);
        params.put(precisionServiceResponse.FEEDBACK.phoneNo.getTag(), phoneNumberUser);
        params.put(precisionServiceResponse.FEEDBACK.comment.getTag(), commentsToSendByUser);
        params.put("key", "YOUR_FEEDBACK_KEY");

        // The callbacks are passed by name as strings. Renaming onSendFeedbackSuccess or
        // onSendFeedbackFailure means updating these strings too.
        SharedMethod.makeCallToWebService(this, this, "onSendFeedbackSuccess", "onSendFeedbackFailure", params, RequestData.RequestType.REQUEST_TYPE_POST,
                RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE, "sendemailtoclient.php", true);
    }

    public void onSendFeedbackSuccess(RequestData requestData) {

        // Parses the response body text into ApiSendFeedbackModel and forwards it. The cast relies
        // on parseResponseData returning that class.
        ApiSendFeedbackModel response = (ApiSendFeedbackModel) SharedMethod.parseResponseData(requestData.responseData.toString(), ApiSendFeedbackModel.class);
        onSendFeedbackResponse(response);

    }

    public void onSendFeedbackFailure(RequestData requestData) {
        int errorCode = requestData.responseCode;
        String errorMessage = requestData.error;

    }

    public void onSendFeedbackResponse(final ApiSendFeedbackModel feedbackResponse) {

        // Success needs a non-empty response list whose first entry has success set to true. A
        // null or empty list, or a false flag, falls through to the failure alert.
        if (feedbackResponse.response != null && feedbackResponse.response.size() > 0 && feedbackResponse.response.get(0).success) {

            showAlert();
        } else {
            SharedMethod.showAlert(this, getString(R.string.feedback_popup_request_fail_text), getString(R.string.alert_text), 0);
        }
    }

    /**
     * Shows or hides one shared, non-cancellable, indeterminate dialog. Repeated show calls reuse
     * it and call show only when it isn't already visible. Hiding does nothing when no dialog is
     * showing.
     */
    private void toggleLoader(boolean show) {

        if (show) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(getString(R.string.loading_data_message));
                progressDialog.setCancelable(false);
                progressDialog.show();
            } else if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The thank-you dialog can't be cancelled. Only OK closes it, which dismisses the dialog and
     * then finishes the activity.
     */
    private void showAlert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(getString(R.string.feedback_popup_thank_you_text));
        alert.setCancelable(false);
        alert.setPositiveButton(getString(R.string.ok_alert_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        // The message view can be found only after show(), so centring its text must come after
        // this call.
        Dialog alertDialog = alert.show();
        ((android.widget.TextView) alertDialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    }

    /**
     * Checks run in a fixed order, and only the first failure gets an alert: no connection, then
     * any empty field, then an invalid email. Returns true only when all three checks pass.
     */
    private boolean checkValidityOfData() {

        if (!AppUtility.isInternetAvailable(this)) {
            SharedMethod.showAlert(this, getResources().getString(R.string.no_internet_connection), getString(R.string.alert_text), 0);
        } else if (allDataFilled()) {
            String email = ((EditText) findViewById(R.id.feedback_email)).getText().toString();
            if (Utility.isEmailValid(email))
                return true;
            else {

                SharedMethod.showAlert(this, getResources().getString(R.string.feedback_popup_invalid_email), null, 0);
            }
        } else {
            SharedMethod.showAlert(this, getResources().getString(R.string.feedback_popup_incomplete_form), null, 0);
        }

        return false;

    }

    private boolean allDataFilled() {
        // Empty means exactly the empty string. A field holding only spaces counts as filled.
        boolean nameEmpty = ((EditText) findViewById(R.id.feedback_name)).getText().toString().equals("");
        boolean commentsEmpty = ((EditText) findViewById(R.id.feedback_comments)).getText().toString().equals("");

        boolean emailEmpty = ((EditText) findViewById(R.id.feedback_email)).getText().toString().equals("");

        boolean phoneEmpty = ((EditText) findViewById(R.id.feedback_phone_no)).getText().toString().equals("");

        // Returns false if even one of the four fields is empty. For example, a blank phone number
        // fails the whole form.
        return !(nameEmpty || commentsEmpty || emailEmpty || phoneEmpty);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onStart() {
        // Opening here and closing in onStop keeps the analytics session paired with the visible
        // lifetime.
        super.onStart();
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

}
