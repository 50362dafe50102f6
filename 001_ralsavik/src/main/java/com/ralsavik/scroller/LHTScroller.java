/*
 * Builds a horizontal row of tab-like buttons from an inflated layout and highlights one of them
 * as active. When a different button is tapped, the highlight moves to it and a method on the host
 * activity is called by name. Buttons must be registered with addButtons before getLHTScroller
 * runs, because each inflated button view is tagged with its list index. The click handler
 * compares that tag with the data source's active index. The data source holds the styling and the
 * active index shared by building and clicking, and one with defaults is created if none was set.
 */
package com.ralsavik.scroller;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ralsavik.utility.Utility;

import java.util.ArrayList;

public class LHTScroller implements OnClickListener {

	private LHTScrollerDataSource dataSource;
	private ArrayList<LHTScrollerButton> buttons;
	private Activity activity;

	public LHTScroller(Activity activity) {
		this.activity = activity;
		this.buttons = new ArrayList<LHTScrollerButton>();
	}

	public void addButtons(LHTScrollerButton button) {
		this.buttons.add(button);
	}

	public void setDataSource(LHTScrollerDataSource dataSource) {
		this.dataSource = dataSource;
	}

	public LHTScrollerDataSource getDataSource() {
		return this.dataSource;
	}

	/**
	 * Child views are inflated in list order, so a child's position in the LinearLayout equals its
	 * index in buttons. Buttons added after this call are not shown.
	 */
	public View getLHTScroller() {
		if (this.dataSource == null)
			this.dataSource = new LHTScrollerDataSource(this.activity);

		View root = View
				.inflate(
						activity,
						Utility.getLayoutByName("lhtscroller_view",
								this.activity), null);
		LinearLayout linearLayout = (LinearLayout) root.findViewById(Utility
				.getIdByName("linearLayout", this.activity));
		this.setLHTScrollerProperties(linearLayout);
		for (int counter = 0; counter < this.buttons.size(); counter++) {
			View scrollerCustomView = View
					.inflate(
							activity,
							Utility.getLayoutByName(
									"lhtscroller_button_view", this.activity),
							null);
			this.setLHTScrollerButtonProperties(scrollerCustomView, counter);
			linearLayout.addView(scrollerCustomView);
			// The Integer tag is unboxed in onClick to find which button was tapped.
			scrollerCustomView.setTag(counter);
			scrollerCustomView.setOnClickListener(this);
		}
		// Every child was already styled inactive in setLHTScrollerButtonProperties, so only the
		// child at the active index needs restyling. The active index is expected to be a valid
		// position in the button list.
		this.setActiveButton(linearLayout.getChildAt(this.dataSource
				.getCurrentActiveButtonIndex()));
		return root;
	}

	/**
	 * Passing height 0 leaves the text height as it was, because setTextColorAndBackground skips
	 * setHeight on 0.
	 */
	private void setInActiveButton(View view) {
		ImageView leftImage = this.getLeftImageView(view);
		leftImage.setImageResource(android.R.color.transparent);
		ImageView rightImage = this.getRightImageView(view);
		rightImage.setImageResource(android.R.color.transparent);
		TextView titleText = this.getTextView(view);
		this.setTextColorAndBackground(titleText,
				this.dataSource.getInActiveColor(), android.R.color.transparent, 0);
	}

	/**
	 * The center drawable becomes the text background, and the text height is set only when the
	 * configured height is nonzero.
	 */
	private void setActiveButton(View view) {
		ImageView leftImage = this.getLeftImageView(view);
		leftImage.setImageResource(this.dataSource.getActiveLeft());
		ImageView rightImage = this.getRightImageView(view);
		rightImage.setImageResource(this.dataSource.getActiveRight());
		TextView titleText = this.getTextView(view);
		this.setTextColorAndBackground(titleText,
				this.dataSource.getActiveColor(),
				this.dataSource.getActiveCenter(),
				this.dataSource.getActiveCenterImageHeight());
	}

	private void setLayoutParamsToView(View view, int width, int height) {
		LayoutParams params = new LayoutParams(width, height);
		view.setLayoutParams(params);
	}

	private ImageView getLeftImageView(View view) {
		return (ImageView) view.findViewById(Utility.getIdByName(
				"LHTScrollerLeftImage", this.activity));
	}

	private ImageView getRightImageView(View view) {
		return (ImageView) view.findViewById(Utility.getIdByName(
				"LHTScrollerRightImage", this.activity));
	}

	private TextView getTextView(View view) {
		return (TextView) view.findViewById(Utility.getIdByName(
				"LHTScrollerText", this.activity));
	}

	/**
	 * A text size of 0 keeps the layout's own size. Weight 1 makes the buttons share the row width
	 * equally. The side image views are sized to the active drawables' minimum size even while
	 * inactive, so a button keeps the same size when it switches state.
	 */
	private void setLHTScrollerButtonProperties(View scrollerView, int index) {
		TextView titleText = (TextView) scrollerView.findViewById(Utility
				.getIdByName("LHTScrollerText", this.activity));
		titleText.setText(this.buttons.get(index).getButtonText());
		if (this.dataSource.getTextSize() != 0) {
			titleText.setTextSize(this.dataSource.getTextSize());
		}
		LayoutParams layout = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layout.weight = 1;
		layout.setMargins(
				(int) Utility.getPixelFromDp(this.activity,
						this.dataSource.getLeftButtonPadding()), 0,
				(int) Utility.getPixelFromDp(this.activity,
						this.dataSource.getRightButtonPadding()), 0);
		scrollerView.setLayoutParams(layout);
		this.setTextColorAndBackground(titleText,
				this.dataSource.getInActiveColor(), android.R.color.transparent, 0);
		this.setLayoutParamsToView(this.getLeftImageView(scrollerView),
				this.activity.getResources()
						.getDrawable(this.dataSource.getActiveLeft())
						.getMinimumWidth(), this.activity.getResources()
						.getDrawable(this.dataSource.getActiveLeft())
						.getMinimumHeight());
		this.setLayoutParamsToView(this.getRightImageView(scrollerView),
				this.activity.getResources()
						.getDrawable(this.dataSource.getActiveRight())
						.getMinimumWidth(), this.activity.getResources()
						.getDrawable(this.dataSource.getActiveRight())
						.getMinimumHeight());
	}

	/**
	 * The height is in dp and is converted by Utility.getPixelFromDp; 0 means leave the height
	 * unchanged.
	 */
	private void setTextColorAndBackground(TextView textView, int color,
			int drawableResourceID, float height) {
		textView.setTextColor(color);
		textView.setBackgroundResource(drawableResourceID);
		if (height != 0)
			textView.setHeight((int) Utility.getPixelFromDp(
					this.activity, height));
	}

	/**
	 * Only left and right padding are applied, in dp; top and bottom are 0.
	 */
	private void setLHTScrollerProperties(LinearLayout linearLayout) {
		linearLayout.setPadding(
				(int) Utility.getPixelFromDp(this.activity,
						this.dataSource.getLeftPadding()),
				0,
				(int) Utility.getPixelFromDp(this.activity,
						this.dataSource.getRightPadding()), 0);
		linearLayout.setBackgroundResource(this.dataSource.getBackground());
	}

	@Override
	public void onClick(View view) {
		int index = (Integer) view.getTag();
		// Tapping the already-active button does nothing, so the callback fires only when the
		// selection changes.
		if (index == this.dataSource.getCurrentActiveButtonIndex()) {
			return;
		}
		this.setActiveButton(view);
		// The old button is found through the still-unchanged active index before that index is
		// updated. Updating first would make getChildAt return the tapped view and deactivate it
		// again.
		LinearLayout linearLayout = (LinearLayout) view.getParent();
		this.setInActiveButton(linearLayout.getChildAt(this.dataSource
				.getCurrentActiveButtonIndex()));
		this.dataSource.setCurrentActiveButtonIndex(index);
		this.makeCallback(view);
	}

	/**
	 * The index has just been updated, so this is the tapped button. getDeclaredMethod finds only
	 * methods declared in the activity's own class that take one View. A missing or null name, or
	 * an exception inside the callback, is logged and swallowed.
	 */
	private void makeCallback(View view) {
		LHTScrollerButton button = this.buttons.get(this.dataSource
				.getCurrentActiveButtonIndex());
		try {
			java.lang.reflect.Method method;
			method = activity.getClass().getDeclaredMethod(
					button.getButtonCallback(), View.class);
			method.invoke(activity, view);
		} catch (Exception e) {
			Log.e("Exception", "In Callback", e);
		}
	}
}
