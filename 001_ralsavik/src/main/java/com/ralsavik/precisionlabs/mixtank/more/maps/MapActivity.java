/*
 * Builds the screen in code with a single TextView, filled from the contact details that
 * AppUtility.getContactDetails returns.
 */
package com.ralsavik.precisionlabs.mixtank.more.maps;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ralsavik.android.lhtUserService.model.signIn.ContactDetails;
import com.ralsavik.precisionlabs.mixtank.utility.AppUtility;

/**
 * Map screen of "Contact us": shows the company address from the stored contact details.
 */
public class MapActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContactDetails contactDetails = AppUtility.getContactDetails(this);
        TextView addressTextView = new TextView(this);
        // The text has three lines. For example, street S, city C, state ST, zip Z and country N
        // give "S", then "C, ST Z", then "N". Under Java string concatenation, any null part
        // prints as the word "null".
        addressTextView.setText(contactDetails.getStreet() + "\n" + contactDetails.getCity() + ", " + contactDetails.getState() + " " + contactDetails.getZip() + "\n" + contactDetails.getCountry());
        setContentView(addressTextView);
    }
}
