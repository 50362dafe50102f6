package com.ralsavik.precisionlabs.mixtank.introduction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.login.LoginActivity;
import com.ralsavik.precisionlabs.mixtank.model.IntroScreenDataModel;
import com.ralsavik.precisionlabs.mixtank.utility.pagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity manipulates with {@link ViewPager} and shows intro to user
 */
public class IntroActivity extends FragmentActivity {

    @BindView(R.id.pager_indicator)
    CirclePageIndicator circlePageIndicator;

    @BindView(R.id.intro_viewpager)
    ViewPager introViewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        ButterKnife.bind(IntroActivity.this);

        // Fragments and their data are two parallel lists; index N of one must match index N of
        // the other, both holding three entries.
        List<Fragment> fragments = getFragments();
        List<IntroScreenDataModel> fragmentData = getFragmentData();

        IntroPagerAdapter mIntroPagerAdapter = new IntroPagerAdapter(getSupportFragmentManager(),fragments,fragmentData);
        introViewpager.setAdapter(mIntroPagerAdapter);
        // The indicator is attached after the adapter is set so it can read the page count.
        circlePageIndicator.setViewPager(introViewpager);
        introViewpager.setCurrentItem(0);

        introViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Text and image are pushed into the fragment when its page is selected, so the data
            // list must have an entry at every fragment position.
            @Override
            public void onPageSelected(int position) {
                PagerAdapter adapter = introViewpager.getAdapter();
                if(adapter == null){
                    return;
                }
                // The cast holds because this activity only ever sets an IntroPagerAdapter.
                IntroPagerAdapter introPagerAdapter = (IntroPagerAdapter) adapter;
                // getItem returns the instance held in the list, so the update reaches the same
                // fragment that was handed to the adapter.
                Fragment item = introPagerAdapter.getItem(position);
                if(item instanceof IntroFragment){
                    IntroFragment introFragment = (IntroFragment) item;
                    introFragment.updateDataOnView(introPagerAdapter.getFragmentData(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * This methods prepares fragments and returns list of fragments to be shown in {@link IntroActivity}
     * @return list of fragments to be shown in {@link IntroActivity}
     */
    private List<Fragment> getFragments(){
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new IntroFragment());
        fragmentList.add(new IntroFragment());
        fragmentList.add(new IntroFragment());
        return fragmentList;
    }

    /**
     * This methods prepares data for fragments, i.e. title, description and background image and then returns it
     * @return list of title, description and background image for each fragment
     */
    private List<IntroScreenDataModel> getFragmentData() {
        List<IntroScreenDataModel> dataModels = new ArrayList<>();
        dataModels.add(new IntroScreenDataModel(getString(R.string.register_login_header),getString(R.string.register_login_content),R.drawable.registration_intro_icon));
        dataModels.add(new IntroScreenDataModel(getString(R.string.weather_header),getString(R.string.weather_content),R.drawable.sun_cloud_icon));
        dataModels.add(new IntroScreenDataModel(getString(R.string.air_print_header),getString(R.string.air_print_content),R.drawable.air_print_intro));
        return dataModels;
    }

    /**
     * Called when user clicks get started and loads login activity
     * @param view reference of button's view
     */
    public void onGetStartedClicked(View view) {
        Intent loginActivity = new Intent(IntroActivity.this,LoginActivity.class);
        startActivity(loginActivity);
        finish();
    }
}
