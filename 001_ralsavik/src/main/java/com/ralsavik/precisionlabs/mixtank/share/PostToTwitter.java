/*
 * Shows an editable post prefilled from the "message" intent extra and keeps a live count of how
 * many of 140 characters are left. The text is posted through LHTTwitter when the done button is
 * clicked, with a progress dialog shown during the call. On error a toast shows the returned text
 * and the screen stays open. On success it sets result code 5 and finishes, which is the code
 * PdfScreenActivity checks in onActivityResult. A Flurry session runs from onStart to onStop.
 */
package com.ralsavik.precisionlabs.mixtank.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.utility.Roboto;
import com.ralsavik.twitter.LHTTwitter;
import com.ralsavik.twitter.TwitterApp;

/**
 * PostToTwitter lets user post to twitter.
 */
public class PostToTwitter extends Activity {

    /**
     * Built in onCreate from the consumer and secret key string resources, and reused for every
     * done-button post.
     */
    private LHTTwitter twitter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_to_twitter);
        twitter = new LHTTwitter(this, getString(R.string.twitter_consumer_key),
                getString(R.string.twitter_secret_key));
        EditText editText = (EditText) findViewById(R.id.post_to_twitter_message);
        editText.setText(getIntent().getStringExtra("message"));
        // Only afterTextChanged does work: it recounts after each edit, so typing, pasting and
        // deleting all refresh the label.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setNumberOfCharacters(s.toString().length());
            }
        });
        // Sets the first count so the label matches the prefilled text before any edit; a
        // 30-character extra shows 110.
        setNumberOfCharacters(editText.getText().toString().length());
    }

    private void setNumberOfCharacters(int length) {
        Roboto textView = (Roboto) findViewById(R.id.post_to_twitter_characters_left);
        // The subtraction runs before the string join, so the label starts with a number; it goes
        // negative past 140, e.g. 150 characters shows -10.
        textView.setText(140 - length + " " + getString(R.string.post_to_twitter_characters_left));
    }

    private void hideSoftKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the clicked view's window token, so the keyboard of the window holding the button
        // is closed.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * This method handles done button click.
     *
     * @param v the clicked view
     */
    public void onDoneButtonClick(View v) {
        // The keyboard is hidden first so it does not sit over the progress dialog opened next.
        hideSoftKeyboard(v);
        updateStatusToTwitter(twitter);
    }

    /**
     * Updates user twitter status
     *
     * @param twitter     LHTTwitter object
     */
    protected void updateStatusToTwitter(LHTTwitter twitter) {
        EditText editText = (EditText) findViewById(R.id.post_to_twitter_message);
        String message = editText.getText().toString();
        // Indeterminate spinner with no title; each callback below must dismiss it.
        final ProgressDialog dialog = ProgressDialog.show(this, null, getString(R.string.please_wait), true);
        twitter.updateStatus(message, new TwitterApp.TwDialogListener() {

            @Override
            public void onError(String value) {
                // The activity stays open after an error, so the user can edit the text and press
                // done again.
                Toast.makeText(PostToTwitter.this, value, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }

            @Override
            public void onComplete(String value) {
                dialog.dismiss();
                // Result code 5 marks success to the caller; PdfScreenActivity shows a
                // confirmation alert when it sees this code.
                setResult(5);
                finish();
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

}
