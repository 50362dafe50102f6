package com.ralsavik.precisionlabs.mixtank.spraylog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.database.SqliteDataManager;
import com.ralsavik.precisionlabs.mixtank.mixsheet.Calculator;
import com.ralsavik.precisionlabs.mixtank.mixsheet.MixSheetActivity;
import com.ralsavik.precisionlabs.mixtank.newmodel.SprayLogModel;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;

/**
 * The fields of one spray log: the running one from SprayTimer (extra "SprayLogModel"), or a
 * stored one by extra "sprayLogID" (MySprayLogsFragment, MixSheetActivity). A stored log links to
 * its mix sheet, or offers to create one for it.
 */
public class SprayLogDetails extends Activity {

    private SprayLogModel sprayLogModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spray_log_details);

        sprayLogModel = getIntent().getParcelableExtra("SprayLogModel");
        if (sprayLogModel == null) {
            sprayLogModel = SqliteDataManager.getSharedInstance(this).getSprayLogByID(this, getIntent().getIntExtra("sprayLogID", 0));
        }
        String mixingOrderName = SqliteDataManager.getSharedInstance(this).getMixRecipeNameWithId(this, sprayLogModel.mixingOrderID);
        TextView detailsTextView = (TextView) findViewById(R.id.spray_log_details_text);
        detailsTextView.setText(Html.fromHtml(SharedMethod.getSprayLogDetails(this, sprayLogModel, mixingOrderName)));

        // SprayTimer starts this screen for a result and reads the log back from it.
        setResult(RESULT_OK, new Intent().putExtra("SprayLogModel", sprayLogModel));

        // SprayTimer's log is not stored yet; "sprayLog" is set when the caller is the log's own
        // mix sheet.
        if (!"SprayTimer".equals(getIntent().getStringExtra("activityName")) && !getIntent().getBooleanExtra("sprayLog", false)) {
            findViewById(sprayLogModel.mixSheetID != 0 ? R.id.spray_log_details_view_mix_sheet : R.id.spray_log_details_create_mix_sheet).setVisibility(View.VISIBLE);
        }
    }

    /**
     * "mixSheet" tells MixSheetActivity it was opened from the spray log, so it offers no way back
     * here.
     */
    public void onViewMixSheetClick(View view) {
        Intent intent = new Intent(this, MixSheetActivity.class);
        intent.putExtra("mixSheetID", sprayLogModel.mixSheetID);
        intent.putExtra("mixSheetServerIdForIntent", sprayLogModel.mixSheetServerID);
        intent.putExtra("mixSheet", true);
        startActivity(intent);
    }

    /**
     * The spray log ids go through Calculator and EnterUseRates, which link the new sheet to this
     * log. This screen closes, as its mix sheet button would be out of date.
     */
    public void onCreateMixSheetClick(View view) {
        Intent intent = new Intent(this, Calculator.class);
        intent.putExtra("mixingOrderID", sprayLogModel.mixingOrderID);
        intent.putExtra("mixingOrderServerIdForIntent", sprayLogModel.mixingOrderServerID);
        intent.putExtra("sprayLogID", sprayLogModel.sprayLogID);
        intent.putExtra("sprayLogServerIdForIntent", sprayLogModel.serverID);
        startActivity(intent);
        finish();
    }
}
