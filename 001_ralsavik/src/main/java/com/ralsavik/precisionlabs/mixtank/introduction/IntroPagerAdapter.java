/*
 * Feeds the intro ViewPager from two parallel lists, where data entry i belongs to fragment i. The
 * page count comes from the fragments list, so the data list must be at least as long as it.
 */
package com.ralsavik.precisionlabs.mixtank.introduction;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ralsavik.precisionlabs.mixtank.model.IntroScreenDataModel;

import java.util.List;

/**
 * Provides fragments and their data
 */

public class IntroPagerAdapter extends FragmentPagerAdapter {
    private final List<IntroScreenDataModel> introScreenDataModels;
    private List<Fragment> fragments;
    public IntroPagerAdapter(FragmentManager fm,List<Fragment> fragments,List<IntroScreenDataModel> introScreenDataModels) {
        super(fm);
        this.fragments = fragments;
        this.introScreenDataModels = introScreenDataModels;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the pre-built fragment itself, so the same instance is handed back for a given
        // position.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    /**
     * Looks the data up by the same position as getItem. A position past the end of the data list
     * throws IndexOutOfBoundsException.
     */
    public IntroScreenDataModel getFragmentData(int pos){
        return introScreenDataModels.get(pos);
    }
}
