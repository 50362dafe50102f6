/*
 * RecyclerView adapter that shows one row per PDF path, with the row's text taken from a parallel
 * list of titles. The row count comes from pdfList, and the text comes from productNameList at the
 * same index, so the two lists must have matching length and order. A row click passes that row's
 * path back to the host activity's openPdfScreen, so the host must be a MoreResourceActivity.
 */
package com.ralsavik.precisionlabs.mixtank.products;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavik.android.lhtUserService.model.signIn.GetBackgroundColorsModel;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.utility.AppUtility;
import com.ralsavik.precisionlabs.mixtank.utility.Roboto;

import java.util.List;

class MoreResourceAdapter extends RecyclerView.Adapter<MoreResourceAdapter.MyViewHolder> {
    private List<String> pdfList;
    private Activity activity;
    private LayoutInflater layoutInflater;
    private List<String> productNameList;
    GetBackgroundColorsModel theme;

    MoreResourceAdapter(List<String> pdfList, Activity activity, List<String> productNameList) {
        // Theme colors are read once here and reused for every row.
        theme = AppUtility.getthemeColor(activity);
        this.pdfList = pdfList;
        this.activity = activity;
        this.productNameList = productNameList;
        this.layoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(layoutInflater.inflate(R.layout.more_resource_cell_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The row text uses the navigation bar text color, set again on each bind because holders
        // are recycled.
        holder.pdfTextView.setTextColor(Color.parseColor(theme.getNavigationBarTextColor()));
        holder.pdfTextView.setText(productNameList.get(position));
    }

    void refreshData(List<String> pdfList, List<String> productNameList) {
        this.pdfList = pdfList;
        this.productNameList = productNameList;
        // Redraws every row, since both lists may have changed completely.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never reached with null lists.
        return pdfList == null ? 0 : pdfList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.pdfName_textView)
        Roboto pdfTextView;

        @BindView(R.id.pdf_imageView)
        ImageView pdfImageView;
        @BindView(R.id.pdfArrow_imageView)
        ImageView pdfArrowImageView;
        @BindView(R.id.cell_relativeLayout)
        RelativeLayout cellRelativeLayout;

        MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION occurs while the layout is being rebuilt; the click is ignored
                    // then instead of indexing the list with -1.
                    int position = getLayoutPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    ((MoreResourceActivity) activity).openPdfScreen(pdfList.get(position));
                }
            });
        }
    }
}
