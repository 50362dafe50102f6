package com.ralsavik.precisionlabs.mixtank.introduction;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.utility.pagerindicator.CirclePageIndicator;

/**
 * Binds the pager and its indicator of an IntroActivity, and clears them again on unbind.
 */
public class IntroActivity_ViewBinding implements Unbinder {
  private IntroActivity target;

  public IntroActivity_ViewBinding(IntroActivity target, View source) {
    this.target = target;

    target.circlePageIndicator = Utils.findRequiredViewAsType(source, R.id.pager_indicator, "field 'circlePageIndicator'", CirclePageIndicator.class);
    target.introViewpager = Utils.findRequiredViewAsType(source, R.id.intro_viewpager, "field 'introViewpager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    IntroActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.circlePageIndicator = null;
    target.introViewpager = null;
  }
}
