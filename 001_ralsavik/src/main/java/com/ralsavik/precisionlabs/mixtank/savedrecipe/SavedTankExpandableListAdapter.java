/*
 * Adapts a list of saved mixing orders to an expandable list. Each group row shows a mix's name, a
 * relative time built from its creation date, and either a detail icon or a delete button. Each
 * group always has exactly one data-less child view, tinted with the theme background. Theme
 * colors are read once in the constructor. setDataSource must be called before the list asks for
 * counts, because the data list starts out null. Delete mode is switched with
 * setDeleteButtonVisibility, and delete taps are forwarded to a DeleteListener with the group
 * position.
 */
package com.ralsavik.precisionlabs.mixtank.savedrecipe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralsavik.android.lhtUserService.model.signIn.GetBackgroundColorsModel;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.newmodel.MixingOrderModel;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;
import com.ralsavik.precisionlabs.mixtank.utility.AppUtility;
import com.ralsavik.precisionlabs.mixtank.utility.Roboto;

import java.util.ArrayList;

public class SavedTankExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Receives the tapped delete button and its group index within the current data list.
     */
    public interface DeleteListener {
        void onDeleteButtonClick(View view, int position);
    }

    private ArrayList<MixingOrderModel> listViewData;
    private DeleteListener deleteListener;
    /**
     * When true, every group row shows the delete button instead of the detail icon. Rows pick up
     * a change the next time they are bound, for example after notifyDataSetChanged.
     */
    private boolean isDeleteButtonVisible = false;
    private Context mContext;
    /**
     * The color strings are passed to Color.parseColor, so they must be in a form it accepts, such
     * as "#RRGGBB"; otherwise it throws IllegalArgumentException.
     */
    GetBackgroundColorsModel theme;

    public SavedTankExpandableListAdapter(Context mContext){
        this.mContext = mContext;
       theme = AppUtility.getthemeColor(mContext);

    }

    public boolean getDeleteButtonVisibility(){return isDeleteButtonVisible;}
    public void setDeleteButtonVisibility(boolean visibility) {
        isDeleteButtonVisible = visibility;
    }

    @Override
    public int getGroupCount() {

        // Requires setDataSource to have been called; before that, listViewData is null.
        return listViewData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has one child; getChild returns null because the child layout carries no
        // per-mix data.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {

        return listViewData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, and hasStableIds reports false, so ids shift when items are
        // removed.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if(convertView == null){
            LayoutInflater layoutInflater =
                    (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.saved_tank_mixes_base_row, parent, false);
        }

        setDataOnView(convertView, groupPosition, isExpanded);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if(convertView == null){
            LayoutInflater layoutInflater =
                    (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.saved_tank_mix_child_row_layout, parent, false);
            // The background is set only on a freshly inflated child view; recycled child views
            // keep the color they already have.
            convertView.setBackgroundColor(Color.parseColor(theme.getBackgroundColor()));
        }
        return convertView;

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Position is final so the click listener can capture it. The listener is replaced on every
     * bind, so a recycled row always reports its current group.
     */
    private void setDataOnView(View convertView, final int position, boolean isExpanded){
        RelativeLayout rowLayout = (RelativeLayout)convertView;
        Roboto textView;
        textView = rowLayout.findViewById(R.id.saved_mix_name_textview);
        textView.setText(listViewData.get(position).recipeName);
        textView.setTextColor(Color.parseColor(theme.getPrimaryTextColor()));
        Roboto timeTextView = rowLayout.findViewById(R.id.saved_mix_time_textview);
        timeTextView.setText(SharedMethod.getTimeDifference(listViewData.get(position).mixCreatedDate));
        timeTextView.setTextColor(Color.parseColor(theme.getSecondaryTextColor()));
        ImageView detailIcon = rowLayout.findViewById(R.id.detail_icon);
        detailIcon.setColorFilter(Color.parseColor(theme.getBackgroundColor()), PorterDuff.Mode.SRC_IN);

        Button crossButton = rowLayout.findViewById(R.id.cross_button);
        crossButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(deleteListener != null)
                    deleteListener.onDeleteButtonClick(v, position);
            }
        });
        crossButton.setTag(position);
        // In delete mode the cross is shown and the detail icon hidden. Otherwise the cross is
        // hidden and the icon appears only while the group is collapsed: expanded hides it,
        // collapsed shows it.
        if(isDeleteButtonVisible) {
            crossButton.setVisibility(View.VISIBLE);
            detailIcon.setVisibility(View.GONE);
        }
        else {
            crossButton.setVisibility(View.GONE);
            if(isExpanded)
                detailIcon.setVisibility(View.GONE);
            else
                detailIcon.setVisibility(View.VISIBLE);
        }

    }

    public ArrayList<MixingOrderModel> getDataSource(){return listViewData;}

    /**
     * A null argument is replaced with an empty list. A non-null list is kept by reference, so
     * later changes to it appear after notifyDataSetChanged.
     */
    public void setDataSource(ArrayList<MixingOrderModel> dataSource){
        if(dataSource == null)
            listViewData = new ArrayList<MixingOrderModel>();
        else
            listViewData = dataSource;
    }

    public void setDeleteListener(DeleteListener listener){
        deleteListener = listener;
    }

    /**
     * Only delegates to the base implementation, which asks the attached list to rebind its rows.
     */
    @Override
    public void notifyDataSetChanged(){
        super.notifyDataSetChanged();
    }
}
