/*
 * setCustomItems builds a ListView in code and gives it an adapter that creates or reuses one
 * horizontal row per label. The list is installed as the dialog's content, and clicks go straight
 * to the caller's listener.
 */
package com.ralsavik.listviewinpopup;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A dialog (title, icon) showing a list of rows, each an optional icon beside a label. Every row
 * is a LinearLayout whose TextView carries the app's id "menu_item_text".
 */
public class LHTListViewInPopup extends AlertDialog {

    public LHTListViewInPopup(Context context) {
        super(context);
    }

    /**
     * Sets the rows: labels[i] with iconIds[i] (0 shows no icon). The listener
     * gets the clicked row view and its position. Call before show().
     */
    public void setCustomItems(Context context, final int[] iconIds, final String[] labels,
                               AdapterView.OnItemClickListener listener) {
        // The id is looked up by name in the calling app's resources; getIdentifier returns 0 when
        // no such id exists.
        final int textViewId = context.getResources().getIdentifier("menu_item_text", "id", context.getPackageName());
        // Sizes below are dp times density; at density 2.0 the padding is 24 px and the icon 64
        // px.
        final float density = context.getResources().getDisplayMetrics().density;

        ListView listView = new ListView(getContext());
        // labels sets the row count, so iconIds must be at least as long or getView throws
        // ArrayIndexOutOfBoundsException; the resource id 0 is unused because getView builds every
        // row itself.
        listView.setAdapter(new ArrayAdapter<String>(getContext(), 0, labels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = (LinearLayout) convertView;
                if (row == null) {
                    row = new LinearLayout(getContext());
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    int padding = (int) (12 * density);
                    // The sides get twice the vertical padding: 24 dp left and right, 12 dp top
                    // and bottom.
                    row.setPadding(2 * padding, padding, 2 * padding, padding);

                    ImageView icon = new ImageView(getContext());
                    int size = (int) (32 * density);
                    LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(size, size);
                    iconParams.rightMargin = padding;
                    row.addView(icon, iconParams);

                    TextView text = new TextView(getContext());
                    text.setId(textViewId);
                    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    row.addView(text, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                // Child 0 is the icon and child 1 the text, by the order added above; reordering
                // those addView calls breaks these casts.
                ImageView icon = (ImageView) row.getChildAt(0);
                int iconId = iconIds[position];
                icon.setImageResource(iconId);
                icon.setVisibility(iconId == 0 ? View.GONE : View.VISIBLE);
                ((TextView) row.getChildAt(1)).setText(labels[position]);
                return row;
            }
        });
        listView.setOnItemClickListener(listener);
        setView(listView);
    }
}
