/*
 * Shows a themed contact screen. onCreate loads the theme colours and the stored contact details
 * through AppUtility, sets the header from the "title" intent extra, then inflates one label/value
 * row for each entry of the contact_us_field_name string array into contact_us_baselayout. Values
 * are matched to labels by position from an eleven-entry array built from the contact details, so
 * that array's order must match the resource's label order. onMapItClick opens MapActivity, and
 * onStart/onStop open and close an analytics session.
 */
package com.ralsavik.precisionlabs.mixtank.more;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.ralsavik.android.lhtUserService.model.signIn.ContactDetails;
import com.ralsavik.android.lhtUserService.model.signIn.GetBackgroundColorsModel;
import com.ralsavik.control.navbar.NavigationBarControl;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.more.maps.MapActivity;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;
import com.ralsavik.precisionlabs.mixtank.utility.AppUtility;
import com.ralsavik.precisionlabs.mixtank.utility.Roboto;
import com.ralsavik.textview.LHTTextView;

import java.util.Locale;

public class ContactUs extends Activity {
    ContactDetails contactDetails;

    RelativeLayout rel_header, base_layout;
    LHTTextView headerText;
    Roboto contact_us_company_name;
    NavigationBarControl contactUsLayout;
    GetBackgroundColorsModel theme;
    /**
     * Contact values in display order. They are built in onCreate only when a contact number is
     * present, and cleared once the rows are filled.
     */
    String[] fieldValues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us_layout);
        // The theme must be loaded before any parseColor call below. Each getter must return a
        // colour string that Color.parseColor accepts, or it throws IllegalArgumentException.
        theme = AppUtility.getthemeColor(this);

        contactDetails = AppUtility.getContactDetails(ContactUs.this);

        rel_header = (RelativeLayout) findViewById(R.id.rel_header);
        headerText = (LHTTextView) findViewById(R.id.headerText);
        base_layout = (RelativeLayout) findViewById(R.id.base_layout);
        headerText.setTextColor(Color.parseColor(theme.getNavigationBarTextColor()));
        // The launching Intent must carry a "title" extra. Without it, getStringExtra returns null
        // and toUpperCase throws.
        headerText.setText(getIntent().getStringExtra("title").toUpperCase(Locale.US));
        base_layout.setBackgroundColor(Color.parseColor(theme.getBackgroundColor()));

        contactUsLayout = (NavigationBarControl) findViewById(R.id.contact_us_navbar);
        contact_us_company_name = (Roboto) findViewById(R.id.contact_us_company_name);
        contact_us_company_name.setText(AppUtility.getCompanyDetails(ContactUs.this).getName());

        contact_us_company_name.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));
        contact_us_company_name.setBackgroundColor(Color.parseColor(theme.getLabelColor()));

        String[] fieldName = getResources().getStringArray(R.array.contact_us_field_name);
        // Values are built only when a non-empty contact number exists. Otherwise fieldValues
        // stays null, and every row shows its label with an empty value.
        if (contactDetails != null && contactDetails.getContactNumber() != null
                && contactDetails.getContactNumber().length() > 0) {

            // Position i pairs with label i from contact_us_field_name. For example, index 0 is
            // the contact number and index 10 is the country.
            fieldValues = new String[]{contactDetails.getContactNumber(), contactDetails.getAlternateNumber(),
                    contactDetails.getFax(), contactDetails.getHours(),
                    contactDetails.getEmail(), contactDetails.getWebsite(),
                    contactDetails.getStreet(), contactDetails.getCity(),
                    contactDetails.getState(), contactDetails.getZip(),
                    contactDetails.getCountry()};
        }

        // This local shadows the base_layout field, which still refers to the outer
        // RelativeLayout. Rows go into this LinearLayout.
        LinearLayout base_layout = (LinearLayout) findViewById(R.id.contact_us_baselayout);
        base_layout.setBackgroundColor(Color.parseColor(theme.getWhiteColor()));
        for (int i = 0; i < fieldName.length; i++) {
            View view = View.inflate(this, R.layout.contact_us_layout_row, null);
            view.setBackgroundColor(Color.parseColor(theme.getWhiteColor()));
            // Only the last row gets the rounded bottom background, which replaces the white
            // colour set just above.
            if (i == fieldName.length - 1)
                view.setBackgroundResource(R.drawable.bottom_rounded_corner_contact_us);
            Roboto name = (Roboto) view.findViewById(R.id.contact_us_field_name);
            name.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));
            name.setBackgroundColor(Color.parseColor(theme.getWhiteColor()));
            name.setText(fieldName[i]);
            Roboto value = (Roboto) view.findViewById(R.id.contact_us_field_value);
            value.setTextColor(Color.parseColor(theme.getSecondaryTextColor()));
            value.setBackgroundColor(Color.parseColor(theme.getWhiteColor()));
            // Labels are compared with literal text, so the Zip and Fax rows stay plain. Other
            // values, such as phone numbers, emails and websites, become tappable links through
            // Linkify.
            if(!fieldName[i].equals("Zip") && !fieldName[i].equals("Fax")) {
                value.setAutoLinkMask(Linkify.ALL);
                value.setLinksClickable(true);
            }
            if (fieldValues != null && fieldValues.length > 0)
                value.setText(fieldValues[i]);

            // Inserting at i + 1 keeps the layout's existing first child ahead of all rows and
            // keeps the rows in label order. This needs the layout to already hold at least one
            // child.
            base_layout.addView(view, i + 1);
        }

        // The values now live in the row views, so the array is dropped after use.
        fieldValues = null;
    }


    private void setNavigationBarText() {
        NavigationBarControl contactUsLayout = (NavigationBarControl) findViewById(R.id.contact_us_navbar);
        contactUsLayout.setHeaderText(getIntent().getStringExtra("title").toUpperCase(Locale.US));
    }

    /**
     * Catching NoClassDefFoundError means a device whose map classes can't be loaded sees the
     * feature-unavailable alert instead of crashing.
     */
    public void onMapItClick(View anchorView) {

        try{
            startActivity(new Intent(this, MapActivity.class));
        } catch (NoClassDefFoundError e){
            String message = getString(R.string.alert_msg_for_google_map_feature_not_available);
            SharedMethod.showAlert(this, message, null, 0);
        } catch (Exception e){

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The session opens on every start and closes in onStop, so the two calls stay paired over
        // the visible lifetime.
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }




}
