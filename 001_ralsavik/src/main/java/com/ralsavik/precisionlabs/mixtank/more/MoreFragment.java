/*
 * Builds the More menu. onViewCreated loads titles, class names and icons from array resources,
 * pairs each row with an activity class from a fixed array, and passes them to setDataToListView,
 * which fills a SimpleAdapter list. Tapping a row either launches that row's activity with its
 * title as the "title" extra, or, at position 4, opens an HTML share email. ContactUs and
 * Disclaimer read that extra for their header. The left header button opens the drawer of the
 * hosting SlideMenuActivity.
 */
package com.ralsavik.precisionlabs.mixtank.more;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.flurry.android.FlurryAgent;
import com.ralsavik.android.lhtUserService.model.signIn.GetBackgroundColorsModel;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;
import com.ralsavik.precisionlabs.mixtank.slidebar.SlideMenuActivity;
import com.ralsavik.precisionlabs.mixtank.utility.AppUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreFragment extends Fragment implements AdapterView.OnItemClickListener {

    GetBackgroundColorsModel theme;

    /**
     * classNameKey and classKey share the string "class", so each row's map keeps only one value
     * under that key.
     */
    private final String nameKey = "mixSheetName", classNameKey = "class",
            classKey = "class", imageKey = "image";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The theme is read here, before onViewCreated needs it in setDataToListView.
        theme = AppUtility.getthemeColor(getContext());

        return inflater.inflate(
                R.layout.more_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        setListButtonListener();
        // Logs an event every time the view is created.
        FlurryAgent.logEvent("More");

        String[] titles = getResources().getStringArray(
                R.array.more_table_row_name_array);

        String[] classNames = getResources().getStringArray(
                R.array.more_item_class_name);
        Button rightButton = getView().findViewById(R.id.rightButton);
        rightButton.setVisibility(View.GONE);
        // index 4 ("share this app") has no activity; it is handled in onItemClick
        Class<?>[] classes = {Feedback.class, TestKit.class, ContactUs.class,
                AboutUs.class, null, AppUpdates.class, AboutThisApp.class,
                Disclaimer.class};

        // The titles, class names, icons and classes arrays are matched by index. The other three
        // must have at least as many entries as titles, in the same order.
        TypedArray imageArray = getResources().obtainTypedArray(
                R.array.more_table_row_image_array);

        setDataToListView(new ArrayList<HashMap<String, Object>>(titles.length),
                titles, imageArray, classNames, classes,
                getContext());

        // The TypedArray must be recycled after use. Every icon id has already been copied into
        // the maps by this point.
        imageArray.recycle();
    }

    private void setListButtonListener() {
        // getView is null before onCreateView has returned a view, so the method has nothing to
        // attach to then.
        if (getView() == null) {
            return;
        }
        Button listButton = getView().findViewById(R.id.leftButton);
        // The cast requires the host activity to be a SlideMenuActivity. In any other host, the
        // click throws ClassCastException.
        listButton.setOnClickListener(v->((SlideMenuActivity) getActivity()).openDrawer());
    }

    private void setDataToListView(
            ArrayList<HashMap<String, Object>> adapterDataArrayList,
            String[] titleArray, TypedArray imageArray, String[] classNameArray,
            Class<?>[] classArray,  Context context) {

        for (int i = 0; i < titleArray.length; i++) {
            HashMap<String, Object> adapterDictionary = new HashMap<String, Object>(
                    2);
            adapterDictionary.put(nameKey, titleArray[i]);
            adapterDictionary.put(classNameKey, classNameArray[i]);
            // Because classKey equals classNameKey, this put replaces the class-name string from
            // the line above. What remains is the Class object that onItemClick casts.
            adapterDictionary.put(classKey, classArray[i]);
            // Falls back to 0 when the icon array has no resource at index i.
            adapterDictionary.put(imageKey, imageArray.getResourceId(i, 0));
            adapterDataArrayList.add(adapterDictionary);
        }

        if (getView() == null) {
            return;
        }
        ListView listView = getView().findViewById(R.id.more_listview);
        listView.setBackgroundColor(Color.parseColor(theme.getBackgroundColor()));
        // Only the title and icon keys are bound to row views. The class entry is carried in the
        // map for onItemClick.
        final String[] fromMapKey = { nameKey, imageKey };

        final int[] toLayoutId = { R.id.more_name, R.id.more_icon };

        ListAdapter listAdapter = new SimpleAdapter(getActivity(),
                adapterDataArrayList, R.layout.more_layout_row, fromMapKey,
                toLayoutId);

        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // The item is the same HashMap that setDataToListView added to the adapter list, so the
        // unchecked cast holds.
        final HashMap<String, Object> selectedDataDictionary = ((HashMap<String, Object>) parent
                .getAdapter().getItem(position));

        // Row 4 holds a null class, so it must be handled before startNewActivity. Here it builds
        // an email with no preset recipients, a subject and an HTML-styled body.
        if(position == 4) {
            final String title = getString(R.string.share_this_app_email_subject);
            final Spanned text = Html.fromHtml(getString(R.string.share_this_app_email_body));
            SharedMethod.sendHtmlEmail(getActivity(), new String[]{}, title, text);
        } else {
            startNewActivity((Class<?>) selectedDataDictionary.get(classKey),
                    selectedDataDictionary.get(nameKey).toString());
        }

    }

    public void homeButtonClicked(View anchorView) {
        // Only sets the isActivityDestroyed flag on the shared application object. Nothing else
        // happens here.
        SharedMethod.getMixtankApplicationObject(getActivity()).isActivityDestroyed = true;
    }

    private void startNewActivity(final Class<?> className, final String title) {
        final Intent intent = new Intent(getActivity(), className);
        // Every launched screen receives the row title under "title". ContactUs and Disclaimer use
        // it for their headers and throw when it is missing.
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }
}
