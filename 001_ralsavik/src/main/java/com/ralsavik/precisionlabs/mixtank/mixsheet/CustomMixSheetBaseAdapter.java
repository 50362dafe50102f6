/*
 * Fills one list row per saved mix sheet with its name, the mixing-order name looked up in SQLite
 * by its id, and the time elapsed since the sheet was created. One shared delete flag decides
 * whether each row shows its delete button or its arrow. setList and setContext must be called
 * before the list is shown, because getCount reads the list and getView inflates rows and queries
 * the database through the context.
 */
package com.ralsavik.precisionlabs.mixtank.mixsheet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.database.SqliteDataManager;
import com.ralsavik.precisionlabs.mixtank.newmodel.MixSheetModel;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;

import java.util.ArrayList;

public class CustomMixSheetBaseAdapter extends BaseAdapter {

    private ArrayList<MixSheetModel> list;
    /**
     * This applies to every row at once, and getView reads it on each bind, so a row only changes
     * when it is rebound.
     */
    boolean isDeleteButtonClicked = false;
    private Context context;

    public CustomMixSheetBaseAdapter(){
    }

    public void setList(ArrayList<MixSheetModel> list) {
        this.list = list;
    }

    public void setDeleteButtonClicked(boolean deleteButtonClicked) {
        this.isDeleteButtonClicked = deleteButtonClicked;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list starts out null, so this throws if setList has not been called.
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row keeps whatever the previous position set, which is why the texts and both
        // visibilities are set again below on every bind.
        if (convertView==null) {
            convertView = View.inflate(context, R.layout.saved_mix_sheet_row,null);
        }

        setListItemTexts(convertView, position);

        if(isDeleteButtonClicked){
            ((Button)convertView.findViewById(R.id.saved_mix_sheet_row_delete_button)).setVisibility(View.VISIBLE);
            ((ImageView)convertView.findViewById(R.id.arrow_imageview)).setVisibility(View.GONE);
        }
        else{
            ((Button)convertView.findViewById(R.id.saved_mix_sheet_row_delete_button)).setVisibility(View.GONE);
            ((ImageView)convertView.findViewById(R.id.arrow_imageview)).setVisibility(View.VISIBLE);
        }

        return convertView;
    }



    /**
     * Show mix sheet name, mixing order name(name), time difference.
     */
    private void setListItemTexts(View convertView, int position) {

        MixSheetModel mixSheet = list.get(position);

        TextView mixSheetText = convertView.findViewById(R.id.textview_mixsheet);
        TextView nameText = convertView.findViewById(R.id.textview_name);
        TextView savingTimeText = convertView.findViewById(R.id.saving_time);

        mixSheetText.setText(mixSheet.mixSheetName + "");

        // Each bound row runs one database lookup by mixing-order id.
        String mixingOrderName = SqliteDataManager.getSharedInstance(context).
                getMixRecipeNameWithId(context, mixSheet.mixingOrderID);

        nameText.setText(mixingOrderName);

        String timeDifference= SharedMethod.getTimeDifference(mixSheet.mixSheetCreatedDate);
        savingTimeText.setText(timeDifference);
    }
}
