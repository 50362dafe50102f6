package com.ralsavik.precisionlabs.mixtank.products;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavik.precisionlabs.mixtank.R;

public class MoreResourceActivity_ViewBinding implements Unbinder {
    private MoreResourceActivity target;

    public MoreResourceActivity_ViewBinding(MoreResourceActivity target) {
        // The whole window is searched for the bound view.
        this(target, target.getWindow().getDecorView());
    }

    public MoreResourceActivity_ViewBinding(MoreResourceActivity target, View source) {
        this.target = target;

        // Throws if the layout lacks product_detail_recycler_view.
        target.pdfListRecyclerView = Utils.findRequiredViewAsType(source, R.id.product_detail_recycler_view, "field 'pdfListRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MoreResourceActivity target = this.target;
        // Unbinding twice is an error, not a no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.pdfListRecyclerView = null;

    }
}
