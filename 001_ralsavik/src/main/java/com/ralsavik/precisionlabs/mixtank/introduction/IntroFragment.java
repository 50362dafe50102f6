package com.ralsavik.precisionlabs.mixtank.introduction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.model.IntroScreenDataModel;

/**
 * One page of the introduction: image, title and description of an IntroScreenDataModel.
 */
public class IntroFragment extends Fragment {

    private IntroScreenDataModel data;

    /**
     * IntroActivity pushes the data only when a page gets selected, which never happens for the
     * first page, so each page takes its own entry from the pager's adapter. The position is the
     * last part of the tag FragmentPagerAdapter gives its pages ("android:switcher:<id>:<position>"),
     * which also holds for pages the fragment manager restores.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.intro_fragment, container, false);
        if (data == null) {
            // The tag "android:switcher:7:3" gives position 3. getTag is null for a fragment not
            // added by the pager adapter, and this line then throws.
            int position = Integer.parseInt(getTag().substring(getTag().lastIndexOf(':') + 1));
            // container is the ViewPager only when the pager creates the view; its adapter must be
            // an IntroPagerAdapter.
            data = ((IntroPagerAdapter) ((ViewPager) container).getAdapter()).getFragmentData(position);
        }
        showData(view);
        return view;
    }

    public void updateDataOnView(IntroScreenDataModel data) {
        this.data = data;
        // Before onCreateView the data is only stored; onCreateView then shows it and skips the
        // tag lookup.
        if (getView() != null) {
            showData(getView());
        }
    }

    /**
     * data must be non-null here.
     */
    private void showData(View view) {
        ((ImageView) view.findViewById(R.id.intro_fragment_image)).setImageResource(data.getImageResId());
        ((TextView) view.findViewById(R.id.intro_fragment_title)).setText(data.getTitle());
        ((TextView) view.findViewById(R.id.intro_fragment_description)).setText(data.getDescription());
    }
}
