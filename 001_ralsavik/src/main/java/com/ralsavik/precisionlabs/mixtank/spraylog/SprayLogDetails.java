package com.ralsavik.precisionlabs.mixtank.spraylog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavik.android.lhtUserService.model.signIn.GetBackgroundColorsModel;
import com.ralsavik.control.navbar.NavigationBarControl;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.database.SqliteDataManager;
import com.ralsavik.precisionlabs.mixtank.mixsheet.Calculator;
import com.ralsavik.precisionlabs.mixtank.mixsheet.MixSheetActivity;
import com.ralsavik.precisionlabs.mixtank.newmodel.SprayLogModel;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedView;
import com.ralsavik.precisionlabs.mixtank.utility.AppUtility;
import com.ralsavik.utility.Utility;

/**
 * One spray log in the sections SharedView builds for it (date and time, location, weather, mix
 * sheet, notes). Either the log SprayTimer is recording (extra "SprayLogModel"), whose notes are
 * written here and handed back as the result, or a stored one by extra "sprayLogID"
 * (MySprayLogsFragment, MixSheetActivity), shown as it was saved, with its mix sheet or a way to
 * create one.
 */
public class SprayLogDetails extends Activity {

    private SprayLogModel sprayLogModel;
    private EditText notes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spray_log_details);
        GetBackgroundColorsModel theme = AppUtility.getthemeColor(this);
        findViewById(R.id.base_layout).setBackgroundColor(Color.parseColor(theme.getBackgroundColor()));

        // A model passed by the caller wins over the id. When neither extra is present, the id
        // lookup runs with 0.
        sprayLogModel = getIntent().getParcelableExtra("SprayLogModel");
        if (sprayLogModel == null) {
            sprayLogModel = SqliteDataManager.getSharedInstance(this).getSprayLogByID(this, getIntent().getIntExtra("sprayLogID", 0));
        }
        // Only the SprayTimer caller counts as recording. That decides whether the notes can be
        // edited and whether the mix sheet row is left out.
        boolean recording = "SprayTimer".equals(getIntent().getStringExtra("activityName"));
        SqliteDataManager database = SqliteDataManager.getSharedInstance(this);
        ((NavigationBarControl) findViewById(R.id.spray_log_details_navbar)).setHeaderText(sprayLogModel.locationName);
        ((TextView) findViewById(R.id.spray_log_details_mix_name)).setText(database.getMixRecipeNameWithId(this, sprayLogModel.mixingOrderID));

        LinearLayout sections = (LinearLayout) findViewById(R.id.spray_log_details_sections_container);
        // The duration is stored in seconds and shown as HH:MM:SS, so 3725 reads 01:02:05.
        sections.addView(SharedView.getDateAndTimeSection(this, sprayLogModel.dateObject, sprayLogModel.startTimeObject,
                sprayLogModel.stopTimeObject, sprayLogModel.sprayInterval, Utility.convertSecondsIntoHH_MM_SS(sprayLogModel.duration), theme));
        // A coordinate of exactly 0 is treated as not recorded and shows as N/A.
        String notAvailable = getString(R.string.na);
        sections.addView(SharedView.getLocationRow(this, sprayLogModel.locationName,
                sprayLogModel.latitude != 0 ? "" + sprayLogModel.latitude : notAvailable,
                sprayLogModel.longitude != 0 ? "" + sprayLogModel.longitude : notAvailable, theme));
        // The name is shown, not typed: the row's tap (CreateSprayLog's) has nothing to do here.
        findViewById(R.id.spray_log_location_name_row).setOnClickListener(null);
        sections.addView(SharedView.getWeatherInfoRow(this, sprayLogModel.windSpeed, sprayLogModel.windDirection,
                sprayLogModel.temperature, sprayLogModel.condition, theme));
        // The weather as recorded, without CreateSprayLog's switch, refresh and cover.
        findViewById(R.id.enable_disable_checkbox).setVisibility(View.GONE);
        findViewById(R.id.syncWeather).setVisibility(View.GONE);
        findViewById(R.id.hover_view).setVisibility(View.GONE);

        // SprayTimer's log is not stored yet; "sprayLog" is set when the caller is the log's own
        // mix sheet.
        if (!recording && !getIntent().getBooleanExtra("sprayLog", false)) {
            View mixSheetRow;
            // A mixSheetID of 0 means the log has no mix sheet yet, so the row offers to create
            // one.
            if (sprayLogModel.mixSheetID != 0) {
                mixSheetRow = SharedView.getMixSheetSection(this);
                ((EditText) mixSheetRow.findViewById(R.id.spray_log_mix_sheet_name_row)).setText(database.getMixSheetNameByID(this, sprayLogModel.mixSheetID));
                mixSheetRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewMixSheet();
                    }
                });
            } else {
                mixSheetRow = SharedView.getCreateMixSheetSection(this);
                mixSheetRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        createMixSheet();
                    }
                });
            }
            sections.addView(mixSheetRow);
        }

        // Notes can be typed only while recording. For a stored log they are read-only, because
        // only SprayTimer takes the result back.
        notes = (EditText) SharedView.getNotesRow(this, sprayLogModel.notes);
        notes.setEnabled(recording);
        sections.addView(notes);
    }

    /**
     * SprayTimer starts this screen for a result and reads the log back from it, notes included.
     */
    @Override
    public void onBackPressed() {
        // This runs for every caller. Only a recording caller reads the result, and it gets the
        // whole model back with the notes as they are in the field.
        sprayLogModel.notes = notes.getText().toString();
        setResult(RESULT_OK, new Intent().putExtra("SprayLogModel", sprayLogModel));
        super.onBackPressed();
    }

    /**
     * "mixSheet" tells MixSheetActivity it was opened from the spray log, so it offers no way back
     * here.
     */
    private void viewMixSheet() {
        Intent intent = new Intent(this, MixSheetActivity.class);
        intent.putExtra("mixSheetID", sprayLogModel.mixSheetID);
        intent.putExtra("mixSheetServerIdForIntent", sprayLogModel.mixSheetServerID);
        intent.putExtra("mixSheet", true);
        startActivity(intent);
    }

    /**
     * The spray log ids go through Calculator and EnterUseRates, which link the new sheet to this
     * log. This screen closes, as its mix sheet row would be out of date.
     */
    private void createMixSheet() {
        Intent intent = new Intent(this, Calculator.class);
        intent.putExtra("mixingOrderID", sprayLogModel.mixingOrderID);
        intent.putExtra("mixingOrderServerIdForIntent", sprayLogModel.mixingOrderServerID);
        intent.putExtra("sprayLogID", sprayLogModel.sprayLogID);
        intent.putExtra("sprayLogServerIdForIntent", sprayLogModel.serverID);
        startActivity(intent);
        finish();
    }
}
