/*
 * A ListView that draws a pinned section header over its rows and builds its extra rows from a
 * ListViewDataSource. setListViewAdapter is the entry point. It stores the adapter, adds the
 * headers and footers and an optional search bar, makes the adapter the scroll and item-click
 * listener, and only then calls setAdapter. The pinned header is never added as a child. onMeasure
 * sizes it, configureHeaderView places it and sets its visibility flag, and dispatchDraw paints it
 * over the rows. Typing in the search field filters through the adapter and turns fast scrolling
 * off while the filter text is non-empty.
 */
package com.ralsavik.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ralsavik.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * Displays a list of items and optionally displays a header view that stays 
 * pinned at the top while the rest of the list scrolls. The adapter can 
 * dynamically show, hide and configure this view as the user scrolls through 
 * the list.
 */
public class LHTListView extends ListView implements TextWatcher, View.OnClickListener{

    /**
     * Because this view is not a child, the list measures it, lays it out and draws it by hand.
     */
    private View mHeaderView;
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;
    private boolean mHeaderViewVisible;
    /**
     * Cleared after the first layout. A header set after that point is positioned only by
     * configureHeaderView.
     */
    private boolean firstTime = true;
    private Context context;
    /**
     * True for the constructors that take XML attributes. When false,
     * createListViewObjectAndSetProperties applies match-parent size, transparent colours and a
     * zero divider.
     */
    private boolean isControlMadeInXml;
	private ListViewAdapter globalListViewAdapter;
	private EditText editText;
	private Button cancelButton;

    
    public LHTListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.isControlMadeInXml = true;
  
    }

    public LHTListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.isControlMadeInXml = true;
    }

    public LHTListView(Context context) {
        super(context);
        this.context = context;
        this.isControlMadeInXml = false;   
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {    
            // The header is measured with the list's own specs, so its width follows the list.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null && firstTime) {
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            firstTime = false;
        }
    }

    /**
     * Example for PINNED_HEADER_PUSHED_UP: with a header height of 40 and a first child bottom of
     * 25, y is 25 - 40 = -15. The header is then laid out from -15 to 25, so its bottom meets the
     * first child's bottom. Any bottom of 40 or more gives y = 0.
     */
    public void configureHeaderView(int position, ListViewAdapter adapter) {
        if (mHeaderView == null) {
            return;
        }

        int state = adapter.getPinnedHeaderState(position);

        switch (state) {
            case ListViewAdapter.PINNED_HEADER_GONE: // header hidden
                mHeaderViewVisible = false;
                break;

            case ListViewAdapter.PINNED_HEADER_VISIBLE: // header shown at the top
                adapter.configurePinnedHeader(mHeaderView, position);
                // The header is laid out again only when its top has moved, which avoids repeat
                // layout calls on every scroll step.
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderViewVisible = true;
                break;

            case ListViewAdapter.PINNED_HEADER_PUSHED_UP: // header being pushed up by the next section
                View firstView = getChildAt(0);
                // With no child rows, nothing changes and the visibility flag keeps its earlier
                // value.
                if (firstView != null) {
                    int bottom = firstView.getBottom();
                    int headerHeight = mHeaderViewHeight;
                    int y;
                    if (bottom < headerHeight) {
                        y = (bottom - headerHeight);
                    } else {
                        y = 0;
                    }
                    adapter.configurePinnedHeader(mHeaderView, position);
                    if (mHeaderView.getTop() != y) {
                        mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                    }
                    mHeaderViewVisible = true;
                }
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The rows are drawn first, so the header painted afterwards sits on top of them.
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        if (mHeaderView != null) {
            // requestLayout makes onMeasure run again so the new header gets a measured size.
            setFadingEdgeLength(0);
        }
        requestLayout();
    }
    
    private void setSearchCallback(View view, ListViewAdapter listAdapter){
    	// Both views are looked up by resource name in the inflated search_view. If either name
    	// does not match, the later listener calls fail on null.
    	editText = (EditText) view.findViewById(Utility.getIdByName("editText", context));
    	editText.setOnClickListener(this);
    	editText.addTextChangedListener(this);
    	
    	cancelButton = (Button) view.findViewById(Utility.getIdByName("button", context));
    	cancelButton.setOnClickListener(this);
    }
	
	private View setListviewSearchHeader(){
		View view = View.inflate(context, Utility.getLayoutByName("search_view",context), null);
		// This single-argument addHeaderView leaves the search row selectable, unlike the constant
		// headers.
		addHeaderView(view);
		return view;
	}
	
	/**
	 * 
	 * @param context
	 * @param source
	 * 
	 * It creates the listview and set the basic properties.
	 */
	private void createListViewObjectAndSetProperties(Context context, ListViewDataSource source){
		
		// For Section Listview
		if(source.getSectionHeaderLayoutID() != 0){
			// The list is passed as the parent only to resolve layout params. attachToRoot is
			// false because the header is drawn manually, not added as a child.
			View view =  LayoutInflater.from(context).inflate(source.getSectionHeaderLayoutID(), this, false);
			
			setPinnedHeaderView(view);
		}
		
		// For ConstantHeaderID
		if(source.getConstantHeaderLayoutID() != 0){
			View view = View.inflate(context, source.getConstantHeaderLayoutID(), null);
	    	addHeaderView(view, null, false);			
		}

		// Constant Header View
		if(source.getConstantHeaderView() != null){
			addHeaderView(source.getConstantHeaderView(), null, false);			
		}
		
		// Constant Footer View
		if(source.getConstantFooterView() != null){
			addFooterView(source.getConstantFooterView(), null, false);			
		}    	
		// For Footer
		if(source.getConstantFooterLayoutID() != 0){
	    	View footerView = View.inflate(context, source.getConstantFooterLayoutID(), null);
	    	addFooterView(footerView, null, false);	    	
		}
		
		if(!isControlMadeInXml){
			setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
			setCacheColorHint(context.getResources().getColor(android.R.color.transparent));
			setDividerHeight(0);
			setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		}
	
	}
	
	@Override
	public void onClick(View v) {
		
		// For the cancel button, the search field is found among the button's siblings.
		// setText("") also fires afterTextChanged, which runs the empty filter and disables the
		// button as well.
		if(v instanceof Button){
			View linearLayout = (View) v.getParent();
			EditText searchEditText = (EditText) linearLayout.findViewById(Utility.getIdByName("editText", context));
			if(!searchEditText.getText().toString().equals("")){
				searchEditText.setText("");
				getListViewAdapter().filterListView("");
				getListViewAdapter().getDataSource().setFastScrollingEnabled(true);
			}
			// The button is disabled even when the field was already empty.
			cancelButton.setEnabled(false);
		}else if(v instanceof EditText){
			
		}
		
	}

	@Override
	public void afterTextChanged(Editable s) {

		// When the text is empty, fast scrolling is turned back on. Any text turns it off. The
		// view setting and the data source flag are kept in step, then the adapter filters on the
		// full text.
		if(s.length() == 0){
			cancelButton.setEnabled(false);
			setFastScrollEnabled(true);
			getListViewAdapter().getDataSource().setFastScrollingEnabled(true);
		}else{
			setFastScrollEnabled(false);
			getListViewAdapter().getDataSource().setFastScrollingEnabled(false);
			cancelButton.setEnabled(true);
		}
		
		getListViewAdapter().filterListView(s.toString());
		// This passes the change on to the ListView's own TextWatcher handling.
		super.afterTextChanged(s);
	}
	
	public void openKeyBoard(){
		// This selects position 0, the first header row, before focusing the search field.
		// toggleSoftInput hides the keyboard if it is already shown.
		setSelection(0);
		editText.requestFocus();
		
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, 0);
	}
	
	/**
	 * 
	 * @return ArrayList - ArrayList of HashMap which contains the selected data.
	 */
	public ArrayList<HashMap<String, Object>> getAllSelectedItems(){
		// Returns null when no adapter has been set. Otherwise it returns the adapter's checked
		// items.
		if(getListViewAdapter() != null){
			return getListViewAdapter().getAllCheckedItems();
		}
		return null;
	}

	/**
	 * 
	 * @return ListViewAdapter object
	 */
	public ListViewAdapter getListViewAdapter() {
		return globalListViewAdapter;
	}

	/**
	 * Set GlobalListViewAdapter
	 * @param globalListViewAdapter
	 */
	public void setListViewAdapter(ListViewAdapter globalListViewAdapter) {
		// The adapter must be non-null because its data source is read next. Each call adds the
		// headers and footers again.
		this.globalListViewAdapter = globalListViewAdapter;
		
    	// Data Source Object
    	ListViewDataSource source = globalListViewAdapter.getDataSource();
		
		// Creating the ListView Object
		this.createListViewObjectAndSetProperties(context,source);
    	
    	// Set Callback View Scrolling the list view
    	setOnScrollListener(this.globalListViewAdapter);
    	
    	// On ItemClick
    	if(source.isItemClickableInternally())
    		setOnItemClickListener(this.globalListViewAdapter);
    		
    	// Set Search Header
    	if(source.isSearchEnable()){
	    	View view = setListviewSearchHeader();
	    	setSearchCallback(view,this.globalListViewAdapter);
    	}
		
    	// Set the list view adapter
    	setAdapter(globalListViewAdapter);
	}

	/**
	 * This method should be called if list view adapter data has been changed.
	 */
	public void reloadListView(){
		// This relies on setListViewAdapter having run first.
		getListViewAdapter().notifyDataSetChanged();
	}
	
}
