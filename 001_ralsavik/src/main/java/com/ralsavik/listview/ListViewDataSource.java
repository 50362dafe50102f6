package com.ralsavik.listview;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Settings read by LHTListView and its adapter. For layout ids, 0 means none: the list view skips
 * any header or footer whose id is 0.
 */
public class ListViewDataSource {
	
	private boolean isSearchEnable;
	private int buttonID;
	private String buttonClickCallback;
	private int constantFooterLayoutID;
	private int firstItemBackgroundID;
	private int middleItemBackgroundID;
	private int lastItemBackgroundID;
	private int singleItemBackgroundID;
	// Section
	private boolean isContainSeperateSections;
	/**
	 * When nonzero, LHTListView inflates this layout as the pinned header that is moved while
	 * scrolling.
	 */
	private int sectionHeaderLayoutID;
	private int itemBackGroundLayoutID;
	/**
	 * Stays null until setCheckmarkType is called.
	 */
	private CHECKMARK checkmarkType;
	/**
	 * Used with LIMITED_CHECKMARK; checkLimitReachedCallback names the handler for when it is
	 * reached.
	 */
	private int checkMarkLimit;
	private int viewID;
	private String viewClickCallback;
	/**
	 * Key in each item map that is used to pick out checked items.
	 */
	private String uniqueKey;
	private View constantHeaderView;
	/**
	 * LHTListView turns this off while search text is present and back on when the text is
	 * cleared.
	 */
	private boolean isFastScrollingEnabled;
	/**
	 * When true, LHTListView registers the adapter as its item click listener.
	 */
	private boolean isItemClickableInternally;
	/**
	 * Key whose value the search filter is expected to match against.
	 */
	private String searchKey;
	// for custom image loading
	private boolean loadImageFromFile;
	private String downloadImageCallback;
	
	public enum RoundCorner{
		
		TOP_LEFT,
		TOP_RIGHT,
		BOTTOM_LEFT,
		BOTTOM_RIGHT
	};
	
	public enum CHECKMARK{
		
		NO_CHECKMARK,
		SINGLE_CHECKMARK,
		LIMITED_CHECKMARK,
		UNLIMITED_CHECKMARK
	}
	
	/**
	 * Key name for the modified date value in item maps.
	 */
	public static final String MODIFIED_DATE_KEY = "modifiedDate";
	
	/**
	 * Item maps in a sectioned list should carry this key, per setContainSeperateSections.
	 */
	public static final String SECTION_HEADER_KEY = "header";
	// Item Click Callback
	private String onItemClickCallback = "onItemClick";
	// Footer view
	private View constantFooterView;
	// Rounded Corner
	private float roundedCornerRadius;
	// Keys
	private String[] fromKeys;
	// ToIDs
	private int[] toIDs;
	// DataSource
	private ArrayList<HashMap<String, Object>> data;
	// ItemLayoutID
	private int itemLayoutID;
	// Constant Header
	private int constantHeaderLayoutID;
	// TargetObject
	private Object targetObject;
	// Placeholder images
	private HashMap<String, Integer> dummyImages;
	// Check Box Option
	private boolean isCheckable;
	// check mark view id
	private int checkMarkViewID;
	// on Check Limit Reached
	private String checkLimitReachedCallback;
	// List of selected items
	private ArrayList<HashMap<String, Object>> selectedDataList;

	/**
	 * A radius of 0 removes rounded corners, per the setter's note.
	 */
	public float getRoundedCornerRadius() {
		return roundedCornerRadius;
	}

	public boolean isContainSeperateSections() {
		return isContainSeperateSections;
	}

	/**
	 * Set this to true if you want listview to be divided in sections.
	 * If set to true, then your item hash map should have 'header' key.
	 * @param isContainSeperateSections
	 */
	public void setContainSeperateSections(boolean isContainSeperateSections) {
		this.isContainSeperateSections = isContainSeperateSections;
	}

	/**
	 * 
	 * @param roundedCornerRadius
	 * Set to 0 to remove the rounded corner
	 */
	public void setRoundedCornerRadius(float roundedCornerRadius) {
		this.roundedCornerRadius = roundedCornerRadius;
	}

	public String[] getFromKeys() {
		return fromKeys;
	}

	/**
	 * <b>Required</b>
	 * @param fromKeys
	 */
	public void setFromKeys(String[] fromKeys) {
		this.fromKeys = fromKeys;
	}

	public int[] getToIDs() {
		return toIDs;
	}

	/**
	 * <b>Required</b>
	 * @param toIDs
	 */
	public void setToIDs(int[] toIDs) {
		this.toIDs = toIDs;
	}

	/**
	 * Returns the list passed to setData as is, or null if none was set.
	 */
	public ArrayList<HashMap<String, Object>> getData() {
		return data;
	}

	public void setData(ArrayList<HashMap<String, Object>> data) {
		this.data = data;
	}

	public int getItemLayoutID() {
		return itemLayoutID;
	}

	/**
	 * <b>Required</b>
	 * @param itemLayoutID
	 */
	public void setItemLayoutID(int itemLayoutID) {
		this.itemLayoutID = itemLayoutID;
	}
	
	public int getSectionHeaderLayoutID() {
		return sectionHeaderLayoutID;
	}

	/**
	 * For Section List View
	 * @param sectionLayoutID
	 */
	public void setSectionHeaderLayoutID(int sectionLayoutID) {
		this.sectionHeaderLayoutID = sectionLayoutID;
	}

	public int getFirstItemBackgroundID() {
		return firstItemBackgroundID;
	}

	/**
	 * If item Background changes for first,last and middle.
	 * use this.
	 * @param backgroundID
	 */
	public void setFirstItemBackgroundID(int backgroundID) {
		this.firstItemBackgroundID = backgroundID;
	}

	public int getMiddleItemBackgroundID() {
		return middleItemBackgroundID;
	}

	/**
	 * Item Background for middle items
	 * @param middleItemBackgroundID
	 */
	public void setMiddleItemBackgroundID(int middleItemBackgroundID) {
		this.middleItemBackgroundID = middleItemBackgroundID;
	}

	public int getLastItemBackgroundID() {
		return lastItemBackgroundID;
	}

	/**
	 * Item Background ID for Last Item
	 * @param lastItemBackgroundID
	 */
	public void setLastItemBackgroundID(int lastItemBackgroundID) {
		this.lastItemBackgroundID = lastItemBackgroundID;
	}
	
	public int getConstantHeaderLayoutID() {
		return constantHeaderLayoutID;
	}

	/**
	 * @param constantHeaderLayoutID
	 * 
	 * Custom Header
	 */
	public void setConstantHeaderLayoutID(int constantHeaderLayoutID) {
		this.constantHeaderLayoutID = constantHeaderLayoutID;
	}

	public HashMap<String, Integer> getDummyImages() {
		return dummyImages;
	}

	/**
	 * dummyImages hashMap - <camelCase imageTag,Image-ResourceID>
	 * @param dummyImages
	 */
	public void setDummyImages(HashMap<String, Integer> dummyImages) {
		this.dummyImages = dummyImages;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	public String getSearchKey() {
		return searchKey;
	}

	public void setButtonID(int buttonID) {
		this.buttonID = buttonID;
	}

	public int getButtonID() {
		return buttonID;
	}

	public void setButtonClickCallback(String buttonClickCallback) {
		this.buttonClickCallback = buttonClickCallback;
	}

	public String getButtonClickCallback() {
		return buttonClickCallback;
	}

	public void setConstantFooterLayoutID(int constantFooterLayoutID) {
		this.constantFooterLayoutID = constantFooterLayoutID;
	}

	public int getConstantFooterLayoutID() {
		return constantFooterLayoutID;
	}

	/**
	 * Set the search header enable or not 
	 * @param isSearchEnable
	 */
	public void setSearchEnable(boolean isSearchEnable) {
		this.isSearchEnable = isSearchEnable;
	}

	public boolean isSearchEnable() {
		return isSearchEnable;
	}

	/**
	 * If you want checkbox or radiobutton then sets its value true else false
	 * @param isCheckable
	 */
	public void setCheckable(boolean isCheckable) {
		this.isCheckable = isCheckable;
	}

	public boolean isCheckable() {
		return isCheckable;
	}
	
	/**
	 * Sets the check mark button id used
	 * to enable or disable according to 
	 * option selected
	 * @param checkMarkViewID
	 */
	public void setCheckMarkViewID(int checkMarkViewID) {
		this.checkMarkViewID = checkMarkViewID;
	}

	public int getCheckMarkViewID() {
		return checkMarkViewID;
	}

	/**
	 * Set callback to be triggered when
	 * user has reached the limit for limited
	 * checkmark
	 * @param checkLimitReachedCallback
	 */
	public void setCheckLimitReachedCallback(String checkLimitReachedCallback) {
		this.checkLimitReachedCallback = checkLimitReachedCallback;
	}

	public String getCheckLimitReachedCallback() {
		return checkLimitReachedCallback;
	}

	public String getOnItemClickCallback() {
		return onItemClickCallback;
	}
	

	/**
	 * Set the selected data 
	 * @param selectedDataList
	 */
	public void setSelectedDataList(ArrayList<HashMap<String, Object>> selectedDataList) {
		this.selectedDataList = selectedDataList;
	}

	/**
	 * Get the list of checked items.
	 * @return
	 */
	public ArrayList<HashMap<String, Object>> getSelectedDataList() {
		// Created on first call, so this never returns null. Callers share and can change the
		// returned list.
		if(selectedDataList == null){
			selectedDataList = new ArrayList<HashMap<String,Object>>();
		}
		return selectedDataList;
	}

	/**
	 * Set it to any of item from <b>CHECKMARK</b>
	 * @param checkmarkType
	 */
	public void setCheckmarkType(CHECKMARK checkmarkType) {
		this.checkmarkType = checkmarkType;
	}

	public CHECKMARK getCheckmarkType() {
		return checkmarkType;
	}

	public void setCheckMarkLimit(int checkMarkLimit) {
		this.checkMarkLimit = checkMarkLimit;
	}

	public int getCheckMarkLimit() {
		return checkMarkLimit;
	}

	/**
	 * Set single item Background
	 * If it has item Background 
	 * provides then this option 
	 * aswell.
	 * @param singleItemBackgroundID
	 */
	public void setSingleItemBackgroundID(int singleItemBackgroundID) {
		this.singleItemBackgroundID = singleItemBackgroundID;
	}

	public int getSingleItemBackgroundID() {
		return singleItemBackgroundID;
	}

	public int getItemBackGroundLayoutID() {
		return itemBackGroundLayoutID;
	}

	public void setItemBackGroundLayoutID(int itemBackGroundLayoutID) {
		this.itemBackGroundLayoutID = itemBackGroundLayoutID;
	}

	public Object getTargetObject() {
		return targetObject;
	}

	/**
	 * Set targetobject if you haven't override the adapter with 
	 * different callback.
	 * @param targetObject
	 */
	public void setTargetObject(Object targetObject) {
		this.targetObject = targetObject;
	}

	public int getViewID() {
		return viewID;
	}

	public void setViewID(int viewID) {
		this.viewID = viewID;
	}

	public String getViewClickCallback() {
		return viewClickCallback;
	}

	public void setViewClickCallback(String viewClickCallback) {
		this.viewClickCallback = viewClickCallback;
	}
	
	/**
	 * Use this key to get the checked item
	 * if you have enabled checkbox.
	 * @return
	 */
	public String getUniqueKey() {
		return uniqueKey;
	}

	/**
	 * filter out the key from passed hash map 
	 * @param uniqueKey
	 */
	public void setUniqueKey(String uniqueKey) {
		this.uniqueKey = uniqueKey;
	}

	public View getConstantHeaderView() {
		return constantHeaderView;
	}

	/**
	 * Added as a header in addition to any constantHeaderLayoutID view, not instead of it.
	 */
	public void setConstantHeaderView(View constantHeaderView) {
		this.constantHeaderView = constantHeaderView;
	}

	public View getConstantFooterView() {
		return constantFooterView;
	}

	/**
	 * Added as a footer in addition to any constantFooterLayoutID view.
	 */
	public void setConstantFooterView(View constantFooterView) {
		this.constantFooterView = constantFooterView;
	}

	public boolean isFastScrollingEnabled() {
		return isFastScrollingEnabled;
	}

	public void setFastScrollingEnabled(boolean isFastScrollingEnabled) {
		this.isFastScrollingEnabled = isFastScrollingEnabled;
	}

	public boolean isItemClickableInternally() {
		return isItemClickableInternally;
	}

	public void setItemClickableInternally(boolean isItemClickableInternally) {
		this.isItemClickableInternally = isItemClickableInternally;
	}

	public boolean isLoadImageFromFile() {
		return loadImageFromFile;
	}

	/**
	 * If you want to load image from file instead of URL.
	 * @param loadImageFromFile
	 */
	public void setLoadImageFromFile(boolean loadImageFromFile) {
		this.loadImageFromFile = loadImageFromFile;
	}

	public String getDownloadImageCallback() {
		return downloadImageCallback;
	}

	/**
	 * If you call this.setLoadImageFromFile(true);
	 * Then, Callback will be triggered where you should
	 * download the image in background and set it in the item
	 * and reload the listView
	 * @param downloadImageCallback
	 */
	public void setDownloadImageCallback(String downloadImageCallback) {
		this.downloadImageCallback = downloadImageCallback;
	}

}
