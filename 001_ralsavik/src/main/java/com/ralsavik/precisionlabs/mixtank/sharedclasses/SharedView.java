/*
 * Builds the inflated row views that screens add to their layouts. These are an account row for
 * the settings screen and the spray-log sections for location, weather, date, notes, date-and-time
 * and mix sheets. Each static method inflates one layout resource with no parent, looks up child
 * views by id and fills them from its arguments. Most rows also take their label and value colours
 * from a GetBackgroundColorsModel and get full-width, wrap-content LinearLayout params with a top
 * margin in dp. No state is shared between calls, and the caller owns each returned view.
 * getWeatherInfoRow leaves its values to showDataOnView, which can be run again on the same row to
 * refresh the weather.
 */
package com.ralsavik.precisionlabs.mixtank.sharedclasses;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavik.android.lhtUserService.model.signIn.GetBackgroundColorsModel;
import com.ralsavik.facebook.LHTFacebook;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.share.SocialNetworksManager;
import com.ralsavik.precisionlabs.mixtank.utility.AppUtility;
import com.ralsavik.precisionlabs.mixtank.utility.Roboto;
import com.ralsavik.utility.Utility;

import java.util.Date;

/**
 * Defines the methods that returns views
 * that are shared between multiple activities.
 */
public class SharedView {

    /**
    * @param context current context.
    * @param siteName  name of site (facebook or twitter).
    * This method returns view (Row) which appear in settings Activity.
    * @return the view(Row) that appear in settings activity .
    */
    public static View getSettingsView(final Context context, String siteName) {
        // siteName must equal one of the two localized site-name strings exactly, since it is
        // compared with equals. Any other value returns the inflated layout with nothing filled in
        // and no listeners. Because the root is inflated with a null parent, its layout_
        // attributes are not applied.
        final View view = View.inflate(context,
                R.layout.facebook_twitter_settings, null);

        //Case facebook
        if (siteName.equals(context
                .getString(R.string.facebook_twitter_settings_site_name_facebook))) {
            ((Roboto) view
                    .findViewById(R.id.facebook_twitter_setting_row_text))
                    .setText(R.string.facebook_twitter_settings_site_name_facebook);

            Button logoutButton = (Button) view
                    .findViewById(R.id.facebook_twitter_setting_logout_button);
            logoutButton
                    .setBackgroundResource(R.drawable.facebook_logout_button_selector);
            // Facebook logout is asynchronous. The name is cleared and the button disabled only
            // when the listener reports loggedOut as true, so a failed logout leaves the row as it
            // was.
            logoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SocialNetworksManager
                            .logoutFacebook(
                                    context,
                                    new LHTFacebook.FacebookLogoutListener() {
                                        @Override
                                        public void onLogoutResult(boolean loggedOut) {
                                            if (loggedOut) {
                                                Roboto userName = (Roboto) view
                                                        .findViewById(R.id.facebook_twitter_setting_user_name);
                                                userName.setText("");
                                                // disable logout button
                                                Button logout = (Button) view
                                                        .findViewById(R.id.facebook_twitter_setting_logout_button);
                                                logout.setEnabled(false);
                                            }
                                        }
                                    });

                }
            });
            // The page-info string is a format pattern whose single argument is the site name. The
            // same pattern serves both branches, with the Facebook or Twitter name put in.
            Roboto pageInfo = (Roboto) view
                    .findViewById(R.id.facebook_twitter_setting_page_info);
            pageInfo.setText(String.format(context
                    .getString(R.string.facebook_twitter_settings_page_info),
                    context.getString(R.string.facebook_twitter_settings_site_name_facebook)));

            // The profile name arrives later through a callback. Only a successful result writes
            // the name and enables logout, so until then, or after a failure, the button keeps the
            // enabled state the layout gives it.
            SocialNetworksManager.getFacebookUserName(context,
                    new LHTFacebook.FacebookProfileNameListener() {
                        @Override
                        public void onProfileNameRecievedSucceed(
                                String userName) {
                            Roboto userNameTextView = (Roboto) view
                                    .findViewById(R.id.facebook_twitter_setting_user_name);
                            userNameTextView.setText(userName);
                            // enable logout button
                            Button logout = (Button) view
                                    .findViewById(R.id.facebook_twitter_setting_logout_button);
                            logout.setEnabled(true);

                        }

                        @Override
                        public void onProfileNameRecievedFailed() {
                            //do nothing
                        }
                    });
        } else if (siteName.equals(context
                .getString(R.string.facebook_twitter_settings_site_name_twitter))) {

            ((Roboto) view
                    .findViewById(R.id.facebook_twitter_setting_row_text))
                    .setText(R.string.facebook_twitter_settings_site_name_twitter);
            final Button logoutButton = (Button) view
                    .findViewById(R.id.facebook_twitter_setting_logout_button);
            //set Logout button image
            logoutButton.setBackgroundResource(R.drawable.twitter_logout_button_selector);
            // Register listener on logout button
            logoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the Facebook branch, Twitter logout is called directly and the row is
                    // cleared at once, without waiting for any result.
                    SocialNetworksManager.logoutTwitter(context);

                    TextView userNameTextView = (TextView)
                            view.findViewById(R.id.facebook_twitter_setting_user_name);
                    userNameTextView.setText("");
                    // v is the logout button itself, so disabling it stops a second logout on a
                    // row that is already cleared.
                    v.setEnabled(false);

                }
            });
            Roboto pageInfo = (Roboto) view
                    .findViewById(R.id.facebook_twitter_setting_page_info);
            pageInfo.setText(String.format(context
                            .getString(R.string.facebook_twitter_settings_page_info),
                    context.getString(R.string.facebook_twitter_settings_site_name_twitter)));


            // The Twitter login state is read once, when the row is built. If the user is not
            // logged in, the name stays empty and the button keeps its layout state.
            if (SocialNetworksManager.isTwitterLogin(context)) {
                ((Roboto) view
                        .findViewById(R.id.facebook_twitter_setting_user_name))
                        .setText(SocialNetworksManager.getTwitterUserName(context));
                logoutButton.setEnabled(true);

            }
        }

        // Unlike most other builders, this one sets no LinearLayout params, so sizing is left to
        // the container that receives the row.
        return view;
    }
    /**
     *
     *
     * @param context
     *            current context
     * @param locationName
     *            location name
     * @param latitude
     *            latitude
     * @param longitude
     *            longitude
     * @param colorModel
     *             contains theme colors
     *
     * This method returns the view which is shown on Spray Log screen.
     * This view shows location name, latitude, longitude info.
     */
    public static View getLocationRow(final Context context,
                                      String locationName, String latitude, String longitude, GetBackgroundColorsModel colorModel) {

        // Every colour string from colorModel goes through Color.parseColor, which throws
        // IllegalArgumentException on text it cannot parse. The model must therefore hold valid
        // colours such as "#RRGGBB".
        View rootView = View.inflate(context,
                R.layout.spray_log_location_section, null);
        TextView locationNameLabel = (TextView) rootView
                .findViewById(R.id.location_lable);
        TextView locationNameText = (TextView) rootView
                .findViewById(R.id.spray_log_location_name_text);
        TextView latitudetxt = (TextView) rootView.findViewById(R.id.text_lat);
        TextView longitudetxt = (TextView) rootView.findViewById(R.id.text_log);
        locationNameText.setTextColor(Color.parseColor(colorModel.getPrimaryTextColor()));
        locationNameLabel.setTextColor(Color.parseColor(colorModel.getLabelColor()));
        latitudetxt.setTextColor(Color.parseColor(colorModel.getPrimaryTextColor()));
        longitudetxt.setTextColor(Color.parseColor(colorModel.getPrimaryTextColor()));

        // Register listener that change the action bar title
        // as location name field is typed
        EditText locationNameView = (EditText) rootView
                .findViewById(R.id.spray_log_location_name);
        locationNameView.setTypeface(
                SharedMethod.getHelveticaLightTypeFace(context));
        locationNameView.setTextColor(Color.parseColor(colorModel.getSecondaryTextColor()));
        // Case location name is exist then disable locationNameTextView
        if (locationName != null) {
            // A non-null locationName means the location already exists. The star view is hidden
            // and the name is shown in a disabled field, and no title watcher is attached.
            Roboto starTextView = (Roboto) rootView
                    .findViewById(R.id.spray_log_location_star_textview);
            starTextView.setVisibility(View.GONE);
            locationNameView.setText(locationName);
            locationNameView.setEnabled(false);
        } else { // add listener to location name edit text
            // For a new location, every edit copies the typed name into the host activity's header
            // title. The context is cast to Activity for this, so callers passing a null
            // locationName must give an Activity whose layout contains headerText, or the watcher
            // fails on the first keystroke.
            locationNameView.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                    String text = arg0.toString();
                    // An empty field brings back the default spray-log title instead of a blank
                    // header. For example, typing "North" shows "North" in the header, and
                    // deleting it shows the spray_log_title string again.
                    if (text.equals(""))
                        text = context.getResources().getString(
                                R.string.spray_log_title);
                    TextView title = (TextView) ((Activity) context)
                            .findViewById(R.id.headerText);
                    title.setText(text);
                }
            });
        }

        // show latitude and longitude in appropriate format
        Roboto locationLatitude = (Roboto) rootView
                .findViewById(R.id.spray_log_location_latitude);
        locationLatitude.setTextColor(Color.parseColor(colorModel.getSecondaryTextColor()));
        // Text that AppUtility.isNumber accepts is parsed and passed to AppUtility.roundDecimals
        // with the six-decimal pattern "#.######". Any other text is shown unchanged, and a null
        // latitude leaves the field as the layout has it. Longitude below follows the same rule.
        if (latitude != null) {
            locationLatitude.setText(AppUtility.isNumber(latitude) ? ""
                    + AppUtility.roundDecimals(Double.parseDouble(latitude),
                    "#.######") : latitude);
        }

        Roboto locationlongitude = (Roboto) rootView
                .findViewById(R.id.spray_log_location_longitude);
        locationlongitude.setTextColor(Color.parseColor(colorModel.getSecondaryTextColor()));
        if (longitude != null) {
            locationlongitude.setText(AppUtility.isNumber(longitude) ? ""
                    + AppUtility.roundDecimals(Double.parseDouble(longitude),
                    "#.######") : longitude);
            locationlongitude.setTextColor(Color.parseColor(colorModel.getSecondaryTextColor()));
        }
        // Full-width, content-height params with an 8 dp top margin separate this row from the one
        // above. Utility.getPixelFromDp converts the margin and the result is cut to int, since
        // setMargins takes whole pixels.
        LinearLayout.LayoutParams parameter = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        parameter.setMargins(0, (int) Utility.getPixelFromDp(context, 8), 0, 0);
        rootView.setLayoutParams(parameter);

        return rootView;
    }

    /**
     * @param context
     *            current context
     *
     *            This method returns the view which is shown on Spray Log
     *            screen.
     */
    public static View getWeatherUpgradeRow(final Context context) {

        // The upgrade row only gets sized here; nothing in it is filled in or wired to a listener.
        View rootView = View.inflate(context,
                R.layout.spray_log_weather_upgrade_row, null);

        LinearLayout.LayoutParams parameter = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        parameter.setMargins(0, (int) Utility.getPixelFromDp(context, 8), 0, 0);
        rootView.setLayoutParams(parameter);

        return rootView;
    }

    /**
     * @param context
     *            current context
     * @param windSpeed
     *            wind speed
     * @param windUnits
     *            wind units
     * @param temperature
     *            temperature
     * @param conditions
     *            weather description
     * @param colorModel
     *            contains theme colors
     *
     * This method returns the view which is shown on Spray Log activity.
     * This view shows weather information.
     */
    public static View getWeatherInfoRow(final Context context,
                                         String windSpeed, String windUnits, String temperature,
                                         String conditions, GetBackgroundColorsModel colorModel) {

        // Like the settings row, this row gets no LinearLayout params, unlike the location and
        // date rows.
        View rootView = View.inflate(context,
                R.layout.spray_log_weather_info_section, null);
        CheckBox checkbox = (CheckBox) rootView.findViewById(R.id.enable_disable_checkbox);
        checkbox.setTextColor(Color.parseColor(colorModel.getLabelColor()));
        TextView labelText = (TextView) rootView.findViewById(R.id.weather_label);
        labelText.setTextColor(Color.parseColor(colorModel.getLabelColor()));
        checkbox.setTypeface(SharedMethod.getHelveticaCondensedTypeFace(context));
        // The weather values are left to showDataOnView, so a caller can later refresh the same
        // returned row by passing it back to that method.
        showDataOnView(rootView, windSpeed, windUnits, temperature, conditions, colorModel);
        return rootView;
    }

    /**
     * @param view
     *            weather row view
     * @param windSpeed
     *            wind speed
     * @param windUnits
     *            wind units
     * @param temperature
     *            tempearture
     * @param conditions
     *            weather description
     * @param colorModel
     *             contains theme colors
     *            <p/>
     *            This method show weather Info data (wind speed, temperature and
     *            weather description)
     *            According to case parameter value may be null or has a valid
     *            value.
     */
    public static void showDataOnView(View view, String windSpeed,
                                      String windUnits, String temperature, String conditions,
                                      GetBackgroundColorsModel colorModel) {

        // view must come from the weather info layout: each lookup is cast to Roboto and used
        // without a null check, so any other view fails here.
        Roboto windSpeedtxt = (Roboto) view
                .findViewById(R.id.spray_log_weather_info_wind_speed);
        Roboto windspeedLabel = (Roboto) view
                .findViewById(R.id.wind_speed_label);
        // Speed and units are joined into one string. A null speed is skipped, and units are added
        // only when they are neither null nor the literal text "null". For example, "12" with
        // "mph" gives "12 mph", while null with "mph" gives " mph", which still counts as a value.
        String windSpeedText = "";

        // Set wind speed value and wind speed units on text view
        // if wind Speed units invalid (null or "null")
        // then show only wind speed
        if (windSpeed != null)
            windSpeedText += windSpeed;

        if (windUnits != null && !windUnits.equals("null"))
            windSpeedText += " " + windUnits;

        // The trim catches a result that is empty or only spaces. For example, speed "" with null
        // units gives "", which shows R.string.na.
        if (windSpeedText.trim().length() > 0){
            windSpeedtxt.setText(windSpeedText);
        }else {

            windSpeedtxt.setText(R.string.na);
        }
        windSpeedtxt.setTextColor(Color.parseColor(colorModel.getSecondaryTextColor()));
        windspeedLabel.setTextColor(Color.parseColor(colorModel.getPrimaryTextColor()));
        Roboto temptxt = (Roboto) view
                .findViewById(R.id.spray_log_weather_info_temp);
        Roboto templabel = (Roboto) view.findViewById(R.id.temp_lable);

        // Temperature falls back to R.string.na when it is null, the literal "null", or blank
        // after trimming. Any other value is shown untrimmed. Conditions below use the same three
        // checks.
        if (temperature != null && !temperature.equals("null") && temperature.trim().length() > 0){
            temptxt.setText(temperature);
        }else{
            temptxt.setText(R.string.na);
        }
        temptxt.setTextColor(Color.parseColor(colorModel.getSecondaryTextColor()));
        templabel.setTextColor(Color.parseColor(colorModel.getPrimaryTextColor()));
        Roboto conditionstxt = (Roboto) view
                .findViewById(R.id.spray_log_weather_info_conditions);
        Roboto conditionLabel = (Roboto) view.findViewById(R.id.lable_condition);

        if (conditions != null && !conditions.equals("null") && conditions.trim().length() > 0){
            conditionstxt.setText(conditions);
        }else{
            conditionstxt.setText(R.string.na);
        }
        conditionstxt.setTextColor(Color.parseColor(colorModel.getSecondaryTextColor()));
        conditionLabel.setTextColor(Color.parseColor(colorModel.getPrimaryTextColor()));
    }

    /**
     * @param context
     *            current context
     * @param colorModel
     *             contains theme colors
     *            <p/>
     *            This method returns the view which is shown on Spray Log
     *            activity.
     *            This view shows current date.
     */
    public static View getDateRowWithCurrentDate(final Context context, GetBackgroundColorsModel colorModel) {

        // The date comes from the device clock at build time. The row keeps that text for as long
        // as it exists, even if the day changes while it is on screen.
        String currentDate = Utility.convertDateObjectInFormat(new Date(),
                "MMM dd, yyyy");

        View rootView = View.inflate(context, R.layout.spray_log_date_row,
                null);
        // The label and the date value take different colours: the label uses the primary text
        // colour and the date the secondary one.
        Roboto label = (Roboto) rootView.findViewById(R.id.text_date);
        Roboto dateTextView = (Roboto) rootView
                .findViewById(R.id.spray_log_date_row_date);
        dateTextView.setText(currentDate);
        LinearLayout.LayoutParams parameter = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        parameter.setMargins(0, (int) Utility.getPixelFromDp(context, 8), 0, 0);
        rootView.setLayoutParams(parameter);
        label.setTextColor(Color.parseColor(colorModel.getPrimaryTextColor()));
        dateTextView.setTextColor(Color.parseColor(colorModel.getSecondaryTextColor()));
        return rootView;
    }

    /**
     * @param context
     *            current context
     * @param spray_notes
     *            comment
     *            <p/>
     *            This method returns the view which is shown on Spray Log
     *            activity.
     *            This view shows notes or comments that is added by user.
     */
    public static View getNotesRow(final Context context, String spray_notes) {

        View rootView = View.inflate(context, R.layout.spray_log_notes_row,
                null);
        // The root of the notes layout is itself the EditText, so the inflated view is cast
        // directly. A layout with any other root would throw ClassCastException here.
        EditText notes = (EditText) rootView;
        if (spray_notes != null)
            notes.setText(spray_notes);
        LinearLayout.LayoutParams parameter = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Notes use a 12 dp top margin, larger than the 8 dp of the other rows. A null spray_notes
        // leaves the field empty for new input.
        parameter.setMargins(0, (int) Utility.getPixelFromDp(context, 12), 0, 0);
        notes.setLayoutParams(parameter);
        notes.setTypeface(SharedMethod.getHelveticaLightTypeFace(context));

        // notes and rootView are the same object, so returning either gives the caller the same
        // field.
        return notes;
    }


    /**
     * Builds the date-and-time section of a saved spray log. Each value and its label are filled
     * and coloured only when the value is present. A field left out keeps the text and colours of
     * the layout, so the section can show any subset of date, start time, stop time, interval and
     * duration.
     */
    public static View getDateAndTimeSection(final Context context, Date date, Date startTime,
                                             Date stopTime, int sprayInterval, String sprayDurationValue,
                                             GetBackgroundColorsModel colorModel) {

        String sprayDate = Utility.convertDateObjectInFormat(date,
                "MMM dd, yyyy");
        View rootView = View.inflate(context,
                R.layout.spray_log_date_and_time_section, null);
        Roboto dateLabel = (Roboto) rootView.findViewById(R.id.lable_date);
        dateLabel.setTextColor(Color.parseColor(colorModel.getLabelColor()));
        // The formatted sprayDate is checked rather than date, so the date field is filled
        // whenever Utility.convertDateObjectInFormat returns non-null text.
        if (sprayDate != null) {
            Roboto dateText = (Roboto) rootView.findViewById(R.id.text_date);
            dateText.setTextColor(Color.parseColor(colorModel.getPrimaryTextColor()));
            Roboto dateTextView = (Roboto) rootView
                    .findViewById(R.id.spray_log_date_and_time_row_date);
            dateTextView.setText(sprayDate);
            dateTextView.setTextColor(Color.parseColor(colorModel.getSecondaryTextColor()));
        }
        if (startTime != null) {
            Roboto startTimeText = (Roboto) rootView.findViewById(R.id.text_start);
            startTimeText.setTextColor(Color.parseColor(colorModel.getPrimaryTextColor()));
            Roboto startTimeTextView = (Roboto) rootView
                    .findViewById(R.id.spray_log_date_and_time_start_time);
            // Start and stop times use the "hh:mm:ss a" pattern: a 12-hour clock with seconds and
            // an AM/PM marker.
            startTimeTextView.setText(Utility.convertDateObjectInFormat(
                    startTime, "hh:mm:ss a"));
            startTimeTextView.setTextColor(Color.parseColor(colorModel.getSecondaryTextColor()));
        }
        if (stopTime != null) {
            Roboto stopTimeText = (Roboto) rootView.findViewById(R.id.text_stop);
            stopTimeText.setTextColor(Color.parseColor(colorModel.getPrimaryTextColor()));
            Roboto stopTimeTextView = (Roboto) rootView
                    .findViewById(R.id.spray_log_date_and_time_stop_time);
            stopTimeTextView.setText(Utility.convertDateObjectInFormat(
                    stopTime, "hh:mm:ss a"));
            stopTimeTextView.setTextColor(Color.parseColor(colorModel.getSecondaryTextColor()));
        }
        // An interval of zero or less is treated as unset and keeps the layout default instead of
        // showing "0". For example, 15 is shown as the text "15" through string concatenation.
        if (sprayInterval > 0) {
            Roboto sprayIntervalText = (Roboto) rootView
                    .findViewById(R.id.text_sprayint);
            sprayIntervalText.setTextColor(Color.parseColor(colorModel.getPrimaryTextColor()));
            Roboto sprayIntervalTextView = (Roboto) rootView
                    .findViewById(R.id.spray_log_date_and_time_spray_interval);
            sprayIntervalTextView.setText("" + sprayInterval);
            sprayIntervalTextView.setTextColor(Color.parseColor(colorModel.getSecondaryTextColor()));

        }
        // The duration arrives already formatted as a string and is shown exactly as given.
        if (sprayDurationValue != null) {
            Roboto sprayDuration = (Roboto) rootView.findViewById(R.id.text_spraydur);
            sprayDuration.setTextColor(Color.parseColor(colorModel.getPrimaryTextColor()));
            Roboto sprayDurationTextView = (Roboto) rootView
                    .findViewById(R.id.spray_log_date_and_time_spray_duration);
            sprayDurationTextView.setText(sprayDurationValue);
            sprayDurationTextView.setTextColor(Color.parseColor(colorModel.getSecondaryTextColor()));
        }
        LinearLayout.LayoutParams parameter = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        parameter.setMargins(0, (int) Utility.getPixelFromDp(context, 8), 0, 0);
        rootView.setLayoutParams(parameter);
        return rootView;
    }

    /**
     * @param context
     *            current context
     * @return View This method return mix sheet section
     */
    public static View getMixSheetSection(final Context context) {
        // This row only gets sized here. A caller that needs the mix sheet name reads or sets
        // spray_log_mix_sheet_name_row on the returned view itself.
        View rootView = View.inflate(context,
                R.layout.spray_log_mix_sheet_row, null);
        LinearLayout.LayoutParams parameter = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        parameter.setMargins(0, (int) Utility.getPixelFromDp(context, 8), 0, 0);

        TextView mixsheetLabel = (TextView) rootView
                .findViewById(R.id.spray_log_mix_sheet_row);
        EditText mixsheetName = (EditText) rootView
                .findViewById(R.id.spray_log_mix_sheet_name_row);

        rootView.setLayoutParams(parameter);

        return rootView;
    }

    /**
     * @param context
     *            current context
     *            <p/>
     *            This method returns the add new mix sheet option row view
     */
    public static View getCreateMixSheetSection(final Context context) {
        // The create-mix-sheet row gets the same 8 dp top margin as the other rows. Its content
        // and any click handling come from the layout or from the caller.
        View rootView = View.inflate(context,
                R.layout.create_mix_sheet_view, null);
        LinearLayout.LayoutParams parameter = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        parameter.setMargins(0, (int) Utility.getPixelFromDp(context, 8), 0, 0);
        rootView.setLayoutParams(parameter);

        return rootView;
    }

}
