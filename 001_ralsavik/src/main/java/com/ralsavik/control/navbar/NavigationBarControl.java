/*
 * A LinearLayout that builds a header bar from custom XML attributes. getDataFromAttributes copies
 * button layout, drawables, title text, size, style, font and callback method names into public
 * fields. getNavigationBar then inflates one of four header layouts, chosen by buttonsPosition,
 * and fills it in. getHeaderTextView and setHeaderText share the title styling, and for a single
 * button updateTextViewLayoutAccordingScreenWidthLimit decides whether the title stays centered or
 * takes the remaining width. Button taps reach a method on the hosting Activity, looked up by
 * reflection from a name given in XML.
 */
package com.ralsavik.control.navbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Method;

import com.ralsavik.textview.FontManager;
import com.ralsavik.utility.Utility;

public class NavigationBarControl extends LinearLayout {
	/**
	 * buttonsPosition picks the layout: 0 no button, 1 left, 2 right, 3 both. headerTextStyle is 0
	 * normal, 1 bold or 2 italic, and defaults to bold. A drawable id of 0 means the attribute was
	 * not set.
	 */
	public int buttonsPosition = 0, backgroundResourceID, leftButtonResourceID, rightButtonResourceID, headerTextStyle=1,isMargin;
	public Float headerTextSize;
	public boolean isRightButtonHidden;
	public CharSequence headerText;
	public String fontFamily, leftButtonCallBackMethodName, rightButtonCallBackMethodName;

	/**
	 * A value of 0 clears the title's shadow layer, and any other value leaves the layout's shadow
	 * as it is.
	 */
	public int shouldHaveShadow = 1;

	private View headerView;
	private Activity activity;

	/**
	 * Casts the context, so it must be an Activity. No header is inflated here, so headerView
	 * stays null and setHeaderText cannot be used on such an instance.
	 */
	public NavigationBarControl(Context context) {
		super(context);
		activity = (Activity) context;
	}
	/**
	 * Attributes are read before getNavigationBar, which switches on buttonsPosition. activity is
	 * set before the bar is built because inflation and width checks use it.
	 */
	public NavigationBarControl(Context context, AttributeSet attrs) {
		super(context, attrs);

		getDataFromAttributes(attrs, context);
		activity = (Activity) context;

		addView(getNavigationBar());
	}
	
	
	public CharSequence getHeaderText() {
		return headerText;
	}
	public void reload(Context targetContext){
		setHeaderText(headerText);
		new NavigationBarControl(targetContext);
	}
	/**
	 * Needs headerView to be inflated already. Style, shadow and font are reapplied because the
	 * text changed, and for a one-button bar the width check runs again with the new text length.
	 */
	public void setHeaderText(CharSequence headerText) {
		this.headerText = headerText;
		TextView textView = (TextView) headerView.findViewById(Utility.getIdByName("headerText", getContext()));
		textView.setText(headerText);

		if(shouldHaveShadow == 0){
			textView.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
		}

		if(headerTextStyle == 0){
			textView.setTextAppearance(getContext(), R.style.normalText);
		}else if(headerTextStyle == 1){
			textView.setTextAppearance(getContext(), R.style.boldText);
		}else if(headerTextStyle == 2){
			textView.setTextAppearance(getContext(), R.style.italicText);
		}

		if(fontFamily!=null && !fontFamily.equals("")){
			textView.setTypeface(FontManager.getInstance(activity).getTypeface(fontFamily));
		}
		if(buttonsPosition==1){
			updateTextViewLayoutAccordingScreenWidthLimit(textView, getResources().getDrawable(leftButtonResourceID));
		}else if(buttonsPosition==2){
			updateTextViewLayoutAccordingScreenWidthLimit(textView, getResources().getDrawable(rightButtonResourceID));

		}
	}
	private void getDataFromAttributes(AttributeSet attributes, Context context){
		// buttonsPosition is required, since Integer.parseInt throws on a missing value. The other
		// numeric attributes are parsed only when present, so they keep their field defaults.
		buttonsPosition = Integer.parseInt(attributes.getAttributeValue("http://schemas.android.com/apk/res-auto", "buttonsPosition"));
		if(attributes.getAttributeValue("http://schemas.android.com/apk/res-auto", "headerTextStyle") !=null){
			headerTextStyle = Integer.parseInt(attributes.getAttributeValue("http://schemas.android.com/apk/res-auto", "headerTextStyle"));
		}
		if(attributes.getAttributeValue("http://schemas.android.com/apk/res-auto", "headerFontFamily")!=null){
			fontFamily = attributes.getAttributeValue("http://schemas.android.com/apk/res-auto", "headerFontFamily");
		}
		if(attributes.getAttributeValue("http://schemas.android.com/apk/res-auto", "isMargin") !=null){
			isMargin = Integer.parseInt(attributes.getAttributeValue("http://schemas.android.com/apk/res-auto", "isMargin"));
		}
		if(attributes.getAttributeValue("http://schemas.android.com/apk/res-auto", "shouldHaveShadow")!=null){
			shouldHaveShadow = Integer.parseInt(attributes.getAttributeValue("http://schemas.android.com/apk/res-auto", "shouldHaveShadow"));
		}
		// Callback names are stored as given and resolved only when a button is tapped.
		String callBackMethodFromXML = attributes
				.getAttributeValue("http://schemas.android.com/apk/res-auto","leftButtonCallBackMethodName");
		if (callBackMethodFromXML!=null) {
			leftButtonCallBackMethodName = callBackMethodFromXML;
		}
		callBackMethodFromXML = attributes
				.getAttributeValue(  "http://schemas.android.com/apk/res-auto","rightButtonCallBackMethodName");
		if (callBackMethodFromXML!=null) {
			rightButtonCallBackMethodName = callBackMethodFromXML;
		}

		// getAttributeResourceValue returns the default 0 when the attribute is absent or is not a
		// resource reference, so 0 is treated as not set.
		int drawableResourceID = attributes.getAttributeResourceValue("http://schemas.android.com/apk/res-auto","leftButtonDrawable", 0);
		if (drawableResourceID!=0) {
			leftButtonResourceID = drawableResourceID;
		} 

		drawableResourceID = attributes.getAttributeResourceValue("http://schemas.android.com/apk/res-auto","rightButtonDrawable", 0);
		if (drawableResourceID!=0) {
			rightButtonResourceID = drawableResourceID;
		} 

		drawableResourceID = attributes.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "backgroundDrawable", 0);
		if (drawableResourceID!=0) {
			backgroundResourceID = drawableResourceID;
		}

		int textSizeResourceID = attributes.getAttributeResourceValue( "http://schemas.android.com/apk/res-auto","headerTextSize", 0);
		// A dimension resource is read in pixels and divided by density, so 36px at density 2.0
		// becomes 18. This value is later passed to TextView.setTextSize(float), which reads it as
		// sp.
		if (textSizeResourceID!=0) {
			// convert from pixel to dp
			headerTextSize = getResources().getDimension(textSizeResourceID) / context.getResources().getDisplayMetrics().density;
		} 
		else{
			// A literal size such as "18sp" or "18dp" loses its last two characters and becomes
			// 18.0. Any other form leaves headerTextSize null, so the layout's own size is kept.
			if(attributes.getAttributeValue("http://schemas.android.com/apk/res-auto", "headerTextSize")!=null && (attributes.getAttributeValue("http://schemas.android.com/apk/res-auto", "headerTextSize").endsWith("dp")||attributes.getAttributeValue("http://schemas.android.com/apk/res-auto", "headerTextSize").endsWith("sp"))){
				// strip the two-letter unit suffix
				headerTextSize = (Float.parseFloat(attributes.getAttributeValue("http://schemas.android.com/apk/res-auto", "headerTextSize").substring(0,attributes.getAttributeValue("http://schemas.android.com/apk/res-auto", "headerTextSize").toString().length()-2)));
			}
		}

		Log.v("","Text Size" + headerTextSize);
		headerText = attributes.getAttributeValue("http://schemas.android.com/apk/res-auto", "headerText");
		// A resource reference comes back as '@' followed by its decimal id, so "@123" loads
		// string 123 and parses it as HTML. Plain text is used as it is.
		if(headerText!=null && headerText.charAt(0)=='@'){
			String ID = (String) headerText.subSequence(1, headerText.length());
			headerText = Html.fromHtml(getResources().getString(Integer
					.parseInt(ID)));		
		}
	}
	/**
	 * Any exception, including a missing drawable for the chosen position, is only logged. The
	 * result is whatever headerView holds at that point, so a bar may be returned without its
	 * buttons wired.
	 */
	public View getNavigationBar(){
		try{
			switch(buttonsPosition){
			case 0:
				headerView = getHeaderViewWithBackGround("header_without_button"); 
				getHeaderTextView();
				break;
			case 1:
				headerView = getHeaderViewWithBackGround("header_with_one_button_left_side");
				if(leftButtonResourceID!=0){
					Drawable lhtButton = getResources().getDrawable(leftButtonResourceID);
					setButtonWithFunctionality(lhtButton,"leftButton", leftButtonCallBackMethodName);
					updateTextViewLayoutAccordingScreenWidthLimit((TextView) getHeaderTextView(), lhtButton);

				}else{
					throw new Exception("Please set the left button " +
							"drawable");
				}
				break;
			case 2:
				headerView = getHeaderViewWithBackGround("header_with_one_button_right_side");

				if(rightButtonResourceID!=0){
					Drawable lhtButton = getResources().getDrawable(rightButtonResourceID);
					setButtonWithFunctionality(lhtButton,"rightButton", rightButtonCallBackMethodName);
					updateTextViewLayoutAccordingScreenWidthLimit((TextView) getHeaderTextView(), lhtButton);	

				}else{
					throw new Exception("Please set the right button " +
							"drawable");
				}
				break;
			case 3:
				headerView = getHeaderViewWithBackGround("header_with_two_buttons"); 
				getHeaderTextView();
				
				if(leftButtonResourceID!=0 && rightButtonResourceID!=0){
					setButtonWithFunctionality(getResources().getDrawable(rightButtonResourceID),"rightButton", rightButtonCallBackMethodName);
					setButtonWithFunctionality(getResources().getDrawable(leftButtonResourceID),"leftButton", leftButtonCallBackMethodName);
				}else{
					throw new Exception("Please set " +
							"the left and right button drawable");
				}
				break;
			// Values outside 0 to 3 inflate nothing, so headerView keeps its previous value.
			default: throw new Exception("Please Set Numbers of buttons correctly");

			}

		}catch(Exception e){
			Log.e("Exception", "Error in creating header (Nav Bar)", e);
		}
		return headerView;
	}
	/**
	 * Measures the title with the TextView's own paint. It adds twice the button's minimum width,
	 * because centering needs equal space on both sides, plus the header's left and right padding,
	 * all converted to dp. It then compares the total with the screen width. Example: 200dp text,
	 * a 48dp button and 8dp padding on each side need 312dp, which fits a 360dp screen but not a
	 * 300dp one.
	 */
	private void updateTextViewLayoutAccordingScreenWidthLimit(TextView textView, Drawable lhtButton) {
		if(headerText == null){
			return;
		}
		Rect bounds = new Rect();
		textView.getPaint().getTextBounds(headerText.toString(), 0, headerText.length(), bounds);

		float textWidth = bounds.width();
		float deviceWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		// The header is fixed to the full display width, so the measured screen width is the width
		// actually available.
		headerView.setLayoutParams(new LinearLayout.LayoutParams((int)deviceWidth, LayoutParams.WRAP_CONTENT));


		Log.v("button width in dp>>>>>>>>>>>>>>>>>",""+Utility.getDpFromPixel(activity, lhtButton.getMinimumWidth()));

		float textWidthInDp =  (int) Utility.getDpFromPixel(activity, textWidth);
		Log.v("text width in DP>>>>>>>>>>>>>>>>>",""+textWidthInDp);

		// calculate approx Screen width
		float deviceWidthInDp = Utility.getDpFromPixel(activity, deviceWidth);
		Log.v("Screen width in dp>>>>>>>>>>>>>>>>>",""+deviceWidthInDp);

		float headerViewWidth = textWidthInDp + Utility.getDpFromPixel(activity, lhtButton.getMinimumWidth())*2  + 
				Utility.getDpFromPixel(activity, headerView.getPaddingLeft()) +  Utility.getDpFromPixel(activity, headerView.getPaddingRight()) ;
		Log.v("Total width in DP>>>>>>>>>>>>>>>>>",""+headerViewWidth);

		// Too wide: the title gets weight 1 to fill the space left beside the button, plus 5dp
		// padding on the button side. A title next to a left button is left-aligned when
		// isRightButtonHidden is false.
		if(Utility.getDpFromPixel(activity, deviceWidth)<headerViewWidth){

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			layoutParams.weight=1;
				textView.setLayoutParams(layoutParams);
				if(buttonsPosition==1){
					textView.setPadding((int)Utility.getPixelFromDp(activity, 5), 0, 0, 0);
					if(!isRightButtonHidden){
						textView.setGravity(Gravity.LEFT);
					}
				}else if(buttonsPosition==2){
					textView.setPadding(0, 0,(int) Utility.getPixelFromDp(activity, 5),0);
					if(!isRightButtonHidden){
						textView.setGravity(Gravity.CENTER);
					}else{
					
						textView.setGravity(Gravity.CENTER);
					}
				}
				
			
			Log.v("TextView","width limit reached");
		}else{
			// Fits: the title is centered, with a margin on the side opposite the button equal to
			// the button's width, so it is centered across the whole bar.
			LinearLayout.LayoutParams layoutParams = getMarginAccordingToButton(lhtButton);
			textView.setGravity(Gravity.CENTER);
			textView.setLayoutParams(layoutParams);
			textView.requestLayout();
			Log.v("TextView","width limit not reached");
		}

	}
	/**
	 * The margin uses the drawable's minimum width in pixels, on the right for a left button and
	 * on the left for a right button. When isRightButtonHidden is true, or for any other position,
	 * no margin is set.
	 */
	private LinearLayout.LayoutParams getMarginAccordingToButton(Drawable lhtButton){
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		layoutParams.weight=1;
		if(!isRightButtonHidden){
			switch(buttonsPosition){
			case 1: layoutParams.setMargins(0, 0, lhtButton.getMinimumWidth(),0);
			break;
			case 2: layoutParams.setMargins(lhtButton.getMinimumWidth(), 0, 0,0);
			Utility.LHTLogs("Margin Left: "+lhtButton.getMinimumWidth(),true);
			break;
			}
		}
		return layoutParams;
	}
	/**
	 * elementName must match a Button id in the inflated layout. No listener is attached when the
	 * callback name is null or empty.
	 */
	private void setButtonWithFunctionality(Drawable drawable,  String elementName, String callBackMethodName) throws Exception{

		Button button = (Button) headerView.findViewById(Utility.getIdByName(elementName, activity));
		// Button.setWidth and setHeight take pixels, so the 50x50 size does not scale with
		// density.
		button.setWidth(50);
		button.setHeight(50);
		button.setBackgroundDrawable(drawable);

		if(callBackMethodName!=null && !callBackMethodName.equals("")){
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try
					{
						// getDeclaredMethod searches only the Activity's own class, not its
						// superclasses. The method must take exactly one View parameter. Lookup
						// happens on every tap, and any failure is only printed.
						Method methodToLaunch = activity.getClass().getDeclaredMethod(callBackMethodName, new Class[]{View.class});
						methodToLaunch.invoke(activity, v);
					}catch(Exception e){
						e.printStackTrace();
					}

				}
			});
		}
	}
	/**
	 * Inflates with no parent, so the root's layout params come from the caller. In the one-button
	 * cases they are replaced later by the width check.
	 */
	private View getHeaderViewWithBackGround(String layoutName) {
		View header = inflate(activity, Utility.getLayoutByName(layoutName,
				activity), null);		
		if(backgroundResourceID!=0){
			header.setBackgroundResource(backgroundResourceID);
		}
		return header;
	}
	/**
	 * Applied on every build. Text, size, style, shadow and font are each set only when
	 * configured, so unset attributes keep the layout's values.
	 */
	private View getHeaderTextView() {
		TextView textView = (TextView) headerView.findViewById(Utility.getIdByName("headerText", activity));

		if(headerText!=null){
			textView.setText(headerText);
		}
		if(headerTextSize!=null){
			textView.setTextSize(headerTextSize);
		}

		if(headerTextStyle==0){
			textView.setTextAppearance(getContext(), R.style.normalText);
		}else if(headerTextStyle==1){
			textView.setTextAppearance(getContext(), R.style.boldText);
		}else if(headerTextStyle==2){
			textView.setTextAppearance(getContext(), R.style.italicText);
		}
		if(shouldHaveShadow == 0){
			textView.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
		}

		// The custom typeface is set after setTextAppearance, which applies its own typeface style
		// and would otherwise replace it.
		if(fontFamily!=null&& !fontFamily.equals("")){
			textView.setTypeface(FontManager.getInstance(activity).getTypeface(fontFamily));
		}

		return textView;
	}
}
