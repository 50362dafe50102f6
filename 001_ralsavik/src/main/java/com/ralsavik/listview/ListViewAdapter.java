package com.ralsavik.listview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralsavik.cmlibrary.image_manager.ImageManager;
import com.ralsavik.cmlibrary.image_manager.ImageManager.ImageSetType;
import com.ralsavik.listview.ListViewDataSource.CHECKMARK;
import com.ralsavik.utility.Utility;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * This adapter binds data source items to list view cells
 *
 */
public class ListViewAdapter extends BaseAdapter implements SectionIndexer,
		OnScrollListener, Filterable, OnItemClickListener {

	/**
	 * Member Variable declaration for Data Source of LHTListView
	 */
	private ListViewDataSource dataSource;
	/**
	 * Rows now shown: the source list itself, or filter results during a search.
	 */
	private ArrayList<HashMap<String, Object>> visibleData;

	private Context mContext;
	public boolean mBusy = false;
	public static final int PINNED_HEADER_GONE = 0;
	public static final int PINNED_HEADER_VISIBLE = 1;
	public static final int PINNED_HEADER_PUSHED_UP = 2;
	private String[] sectionStrings;
	private String[] totalSectionStrings;
	private ListViewFilter listViewFilter;

	/**
	 * Constructor definition of ListViewAdapter
	 * 
	 * @param context
	 *            context
	 * @param _dataSource
	 *            data source holding the data to be displayed on listview
	 */
	public ListViewAdapter(Context context, ListViewDataSource _dataSource) {
		this.mContext = context;
		this.dataSource = _dataSource;
		this.visibleData = _dataSource.getData();
	}

	/**
	 * Method is used to get state of pinned header at position
	 * 
	 * @return pinned header state
	 */
	public int getPinnedHeaderState(int position) {
		int realPosition = position;
		if (realPosition < 0 || getCount() == 0) {
			return PINNED_HEADER_GONE;
		}

		// The header is pushed up on the last row of a section, which is the row just before the
		// next section's first row. Example: headers at rows 0 and 3, position 2 gives section 0,
		// next section starts at 3, so 2 is pushed up.
		int section = getSectionForGivenPosition(realPosition);
		int nextSectionPosition = getPositionForGivenSection(section + 1);
		if (realPosition == nextSectionPosition - 1) {
			return PINNED_HEADER_PUSHED_UP;
		}

		return PINNED_HEADER_VISIBLE;
	}

	/**
	 * Returns the item count in listview
	 */
	@Override
	public int getCount() {
		return visibleData.size();
	}

	/**
	 * Returns object at position
	 * 
	 * @return HashMap
	 */
	@Override
	public HashMap<String, Object> getItem(int position) {
		return visibleData.get(position);
	}

	/**
	 * This method returns unique id form View
	 * 
	 * @param position
	 *            on list view
	 * @return long item id
	 */
	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change whenever the list is filtered.
		return position;
	}

	/**
	 * This method will returns new cells if available else it returns old cell
	 * holder with new data.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View cell = null;
		if (convertView == null) {
			cell = View.inflate(mContext, dataSource.getItemLayoutID(), null);
		} else {
			cell = convertView;
		}
		setDataOnCell(cell, position);
		return cell;
	}

	/**
	 * Method is called to assign data to view holder on position and
	 * identifications key
	 * 
	 * @param view
	 * @param position
	 */
	private void setDataOnCell(View view, int position) {

		// check if the event source is scroll event
		if (mBusy == false) {
			// The tag records whether the cell got its full data; onScrollStateChanged rebinds
			// only cells tagged false once scrolling stops.
			view.setTag(true);
			// append data with dataholder
			setDataItem(view, position, true);
		} else {
			// While scrolling, images from URLs are not requested; the cell shows a dummy or local
			// image until the list becomes idle.
			view.setTag(false);
			// update data without contact image if LHTList view is scrolling
			setDataItem(view, position, false);
		}

	}

	/**
	 * Method is set button call back if button id and method name is given in
	 * data source
	 * 
	 * @param view
	 *            listview item
	 * @param position
	 *            position item
	 */
	private void setButtonCallbackIfAvailable(View view, final int position) {
		// If data source does not have button call back
		if (dataSource.getButtonID() == 0
				|| dataSource.getButtonClickCallback().equals("")) {
			return;
		}
		// get button view
		View btn = view.findViewById(dataSource.getButtonID());
		btn.setFocusable(false);
		btn.setFocusableInTouchMode(false);
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Object targetObject = mContext;
				if (dataSource.getTargetObject() != null) {
					targetObject = dataSource.getTargetObject();
				}
				try {
					// Find method from target object and call it with
					// parameters
					Method method = targetObject.getClass().getDeclaredMethod(
							dataSource.getButtonClickCallback(),
							new Class[] { int.class, View.class });

					Object[] args = new Object[] { position, v };
					method.invoke(targetObject, args);
				} catch (Exception e) {
					Log.e("Exception", "In Callback", e);
				}

			}
		});
	}

	/**
	 * Method is set view call back if tag id and method name is given in data
	 * source
	 * 
	 * @param view
	 *            listview item
	 * @param position
	 *            position item
	 */
	private void setViewCallbackIfAvailable(View view, final int position) {

		// If data source does not have view call back
		if (dataSource.getViewID() == 0
				|| dataSource.getViewClickCallback().equals("")) {
			return;
		}
		// get clickable view
		View clickableView = view.findViewById(dataSource.getViewID());
		clickableView.setFocusable(false);
		clickableView.setFocusableInTouchMode(false);
		clickableView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Object targetObject = mContext;
				if (dataSource.getTargetObject() != null) {
					targetObject = dataSource.getTargetObject();
				}
				try {
					// Find method from target object and call it with
					// parameters
					Method method = targetObject.getClass().getDeclaredMethod(
							dataSource.getViewClickCallback(),
							new Class[] { int.class, View.class });

					Object[] args = new Object[] { position, v };
					method.invoke(targetObject, args);
				} catch (Exception e) {
					Log.e("Exception", "In Callback", e);
				}

			}
		});

	}

	/**
	 * Method sets the background of the cell depending on its place in the
	 * list or section
	 * 
	 * @param view
	 *            listview item
	 * @param position
	 *            position item
	 */
	private void setViewBackGroundIfAvailable(View view, final int position) {
		int resourceId;
		if (dataSource.isContainSeperateSections()) {
			// firstItem is the first row of this row's section and nextItem is the first row of
			// the section holding position + 1; if position + 1 is in the same section, nextItem
			// equals firstItem.
			int firstItem = getPositionForGivenSection(getSectionForGivenPosition(position));
			int nextItem = getPositionForGivenSection(getSectionForGivenPosition(position + 1));
			// A row is single when it is both first and last of its section, or when it is the
			// final row of the list and itself a header row. The same test decides corner rounding
			// in getRoundedCornerBitmapAtPosition, so the two must be changed together.
			if ((nextItem == position && position + 1 == getCount())
					|| (nextItem == position + 1 && firstItem == position)) {
				resourceId = dataSource.getSingleItemBackgroundID();
			} else if (position == firstItem) {
				resourceId = dataSource.getFirstItemBackgroundID();
			} else if (position + 1 == nextItem || position == getCount() - 1) {
				resourceId = dataSource.getLastItemBackgroundID();
			} else {
				resourceId = dataSource.getMiddleItemBackgroundID();
			}

		} else {
			if (position == 0 && dataSource.getData().size() == 1) {
				resourceId = dataSource.getSingleItemBackgroundID();
			} else if (position == 0) {
				resourceId = dataSource.getFirstItemBackgroundID();
			} else if (position == getCount() - 1) {
				resourceId = dataSource.getLastItemBackgroundID();
			} else {
				resourceId = dataSource.getMiddleItemBackgroundID();
			}
		}

		// if there is some valid resource id
		if (resourceId != 0) {
			View backgroundViewHolder = view;
			if (dataSource.getItemBackGroundLayoutID() != 0) {
				backgroundViewHolder = view.findViewById(dataSource
						.getItemBackGroundLayoutID());
			}
			backgroundViewHolder.setBackgroundResource(resourceId);
		}
	}

	/**
	 * Method is called to assign data to view holder on position and
	 * identifications key
	 * 
	 * @param view
	 * @param position
	 * @param downloadImage
	 *            boolean indicates to download images from web
	 */
	private void setDataItem(View view, int position, boolean downloadImage) {

		// check the check mark property of data source
		if (dataSource.isCheckable()) {
			setCheckMarkOnView(view, position);
		}

		// set view if available on cell
		setViewCallbackIfAvailable(view, position);
		// set button if available on cell
		setButtonCallbackIfAvailable(view, position);
		// set background i available
		setViewBackGroundIfAvailable(view, position);

		for (int i = 0; i < dataSource.getFromKeys().length; i++) {
			// If position is invalid
			if (position == -1) {
				return;
			}

			HashMap<String, Object> item = visibleData.get(position);

			View subView = view.findViewById(dataSource.getToIDs()[i]);
			// The position is stored as a string tag so onImageDownloadCompleted can parse it back
			// to pick the corner rounding for that row.
			subView.setTag("" + position);
			if (subView instanceof ImageView) {

				ImageView imageView = (ImageView) subView;

				// Cache Management
				imageView.setDrawingCacheEnabled(false);
				imageView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);

				// Check if item not contains any key
				if (item.get(dataSource.getFromKeys()[i]) == null) {
					subView.setVisibility(View.GONE);
				} else {
					subView.setVisibility(View.VISIBLE);
					// The scrolling branch: string images come only from files or drawables here,
					// never from the network.
					if (!downloadImage) {
						Bitmap bitmap = null;
						if (dataSource.getDummyImages() != null) {
							// Create Bitmap from dummy images
							bitmap = BitmapFactory.decodeResource(mContext
									.getResources(),
									dataSource.getDummyImages()
											.get(dataSource.getFromKeys()[i])
											.intValue());
						} else if (item.get(dataSource.getFromKeys()[i]) instanceof String) {
							// Set Image on view From Drawable
							if (dataSource.isLoadImageFromFile()) {
								setImageFromFile(imageView,
										(String) item.get(dataSource
												.getFromKeys()[i]), position,
										downloadImage);
							} else {
								setImageOnViewFromDrawable((String) item
										.get(dataSource.getFromKeys()[i]),
										imageView);
							}
						} else {
							if (item.get(dataSource.getFromKeys()[i]) instanceof Integer) {
								bitmap = BitmapFactory
										.decodeResource(
												mContext.getResources(),
												((Integer) item
														.get(dataSource
																.getFromKeys()[i]))
														.intValue());
							} else if (item.get(dataSource.getFromKeys()[i]) instanceof Boolean) {
								// Boolean false hides the image; true leaves it visible with
								// whatever image the recycled view already held.
								if (!((Boolean) item.get(dataSource
										.getFromKeys()[i]))) {
									bitmap = null;
									subView.setVisibility(View.GONE);
								}
							}
						}
						// if bitmap is not null
						if (bitmap != null) {
							if (dataSource.getRoundedCornerRadius() > 0) {
								bitmap = getRoundedCornerBitmapAtPosition(
										bitmap, position);
							}
							imageView.setImageBitmap(bitmap);
						}
					} else {

						// Check that if there is dummy image available
						if (dataSource.getDummyImages() != null) {
							// Create Bitmap from dummy images
							Bitmap bmp = BitmapFactory.decodeResource(mContext
									.getResources(),
									dataSource.getDummyImages()
											.get(dataSource.getFromKeys()[i])
											.intValue());
							// decide if round corner is set to true
							if (dataSource.getRoundedCornerRadius() > 0) {
								bmp = getRoundedCornerBitmapAtPosition(bmp,
										position);
							}
							// Set dummy image on Image View
							imageView.setImageBitmap(bmp);
						}
						// Check if item not contains any key
						if (item.get(dataSource.getFromKeys()[i]) == null) {
							subView.setVisibility(View.GONE);
						} else {
							subView.setVisibility(View.VISIBLE);
							// if imageview is not null
							if (item.get(dataSource.getFromKeys()[i]) instanceof String) {
								// Set Image on view From Drawable
								if (dataSource.isLoadImageFromFile()) {
									setImageFromFile(
											imageView,
											(String) item.get(dataSource
													.getFromKeys()[i]),
											position, downloadImage);
								} else {
									// The companion key "<fromKey>modifiedDate" is passed to
									// ImageManager along with the URL.
									getImageFromURL(
											(String) item.get(dataSource
													.getFromKeys()[i]),
											(String) item
													.get(dataSource
															.getFromKeys()[i]
															+ "modifiedDate"),
											imageView);
								}
							} else {
								if (item.get(dataSource.getFromKeys()[i]) instanceof Integer) {
									Bitmap bitmap = BitmapFactory
											.decodeResource(
													mContext.getResources(),
													((Integer) item
															.get(dataSource
																	.getFromKeys()[i]))
															.intValue());
									if (dataSource.getRoundedCornerRadius() > 0) {
										bitmap = getRoundedCornerBitmapAtPosition(
												bitmap, position);
									}
									imageView.setImageBitmap(bitmap);
								} else if (item.get(dataSource.getFromKeys()[i]) instanceof Boolean) {
									if (!((Boolean) item.get(dataSource
											.getFromKeys()[i]))) {
										subView.setVisibility(View.GONE);
									}
								}
							}
						}
					}
				}
			} else if (subView instanceof Button) {
				if (item.get(dataSource.getFromKeys()[i]) instanceof Integer) {
					((Button) subView).setBackgroundResource(((Integer) item
							.get(dataSource.getFromKeys()[i])).intValue());
				} else {
					// set title of group
					((Button) subView).setText(item
							.get(dataSource.getFromKeys()[i]).toString());
				}

			} else if (subView instanceof TextView) {
				if (item.get(dataSource.getFromKeys()[i]) == null) {
					subView.setVisibility(View.GONE);
				} else {
					// Visibility is restored because recycled cells may have been hidden for an
					// earlier row with no value.
					if (subView.getVisibility() == View.GONE) {
						subView.setVisibility(View.VISIBLE);
					}
					TextView textView = (TextView) subView;

					// The "list_header" view is shown only when the bound text view is the
					// "header_view"; every other text view hides it.
					View listHeaderView = view.findViewById(Utility.getIdByName("list_header",
							mContext));
					if (textView.getId() != Utility.getIdByName("header_view",
							mContext)) {
						if (listHeaderView != null) {
							listHeaderView.setVisibility(View.GONE);
						}
						Log.d("", "" + position);
					} else {
						if (listHeaderView != null) {
							listHeaderView.setVisibility(View.VISIBLE);
						}

					}

					((TextView) subView).setText(item
							.get(dataSource.getFromKeys()[i]).toString());
				}

			} else if (subView instanceof RatingBar) {

				((RatingBar) subView)
						.setRating(Float.parseFloat((String) item
								.get(dataSource.getFromKeys()[i])));
			}

			// show or hide the optional button of the cell
			if (isButtonVisible && buttonId != 0) {
				Button button = (Button) view.findViewById(buttonId);
				if (button != null) {
					button.setVisibility(View.VISIBLE);
				}
			} else {
				Button button = (Button) view.findViewById(buttonId);
				if (button != null) {
					button.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Method is called to assign image from file
	 * 
	 * @param imageView
	 * @param fileName
	 * @param position
	 *            position on cell
	 * @param downloadImage
	 *            If set to true call back will be called
	 */
	private void setImageFromFile(ImageView imageView, String fileName,
			int position, boolean downloadImage) {
		File file = new File(fileName);
		if (!file.exists()) {
			// A missing file shows the default icon, and only a non-scrolling bind asks the target
			// object to fetch the file, so a fling does not start a request per row.
			imageView.setImageResource(R.drawable.icon);
			if (downloadImage) {
				// Call Back on data key
				sendDownloadImageCallback(position);
			}
		} else {
			// Set Image from File
			imageView.setImageURI(Uri.parse(fileName));
		}
	}

	/**
	 * Method is used to show or hide the check mark of the cell
	 * 
	 * @param view
	 * @param position
	 */
	private void setCheckMarkOnView(View view, int position) {
		// get image view from view holder
		ImageView checkImage = (ImageView) view.findViewById(dataSource
				.getCheckMarkViewID());

		// If position is invalid
		if (position == -1) {
			return;
		}
		// check item is exist or not
		boolean isContain = isContain(dataSource.getSelectedDataList(),
				visibleData.get(position));
		// if item is already contain
		if (isContain) {
			checkImage.setVisibility(View.VISIBLE);
		} else {
			checkImage.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * returns whether the list holds an item with the same unique key value
	 * 
	 * @return true if item is contained
	 */
	private boolean isContain(ArrayList<HashMap<String, Object>> list,
			HashMap<String, Object> userInfo) {
		for (int i = 0; i < list.size(); i++) {
			String key = dataSource.getUniqueKey();
			// Matching is by the string form of the unique-key value, so values of different types
			// with the same text count as equal.
			if (list.get(i).get(key).toString()
					.equals(userInfo.get(key).toString())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Method is used to get image from HttpURL
	 * 
	 * @param URL
	 * @param imageView
	 */
	private void getImageFromURL(String URL, String modifiedDate, ImageView imageView) {
		// check if URL is valid
		if (!URLUtil.isValidUrl(URL)) {
			setImageOnViewFromDrawable(URL, imageView);
		} else {
			// Send Bitmap Request to Image Manager to download thumb image
			// form URI
			ImageManager imageDownloader = new ImageManager(URL, modifiedDate);
			imageDownloader.mImageSetType = ImageSetType.Src;

			// if round corner is set
			if (dataSource.getRoundedCornerRadius() > 0) {
				imageDownloader.setResponseCallbackWithView(this,
						"onImageDownloadCompleted");
			}
			// start downloading image now
			imageDownloader.execute(mContext, imageView);
		}
	}

	/**
	 * Method is used to set image on View from drawable folder. Search based on
	 * name
	 * 
	 * @param name
	 * @param imageView
	 */
	private void setImageOnViewFromDrawable(String name, ImageView imageView) {
		int resId = Utility.getDrawableIDByName(name, mContext);
		imageView.setImageResource(resId);
	}

	/**
	 * Method is called from ImageManager to pass downloaded images
	 * 
	 * @param bitmap
	 * @param view
	 */
	public void onImageDownloadCompleted(Bitmap bitmap, View view) {
		// Depends on the image view tag set in setDataItem holding the row position as a string.
		Bitmap newBitmap = getRoundedCornerBitmapAtPosition(bitmap,
				Integer.parseInt(view.getTag().toString()));
		((ImageView) view).setImageBitmap(newBitmap);
	}

	/**
	 * Method is used to get round cornered bitmap at desired position
	 * 
	 * @param bitmap
	 *            image bitmap
	 * @param index
	 *            position of bitmap
	 * @return
	 */
	private Bitmap getRoundedCornerBitmapAtPosition(Bitmap bitmap, int index) {

		// The radius is truncated to an int before use.
		int radius = (int) dataSource.getRoundedCornerRadius();
		Bitmap newBitmap = null;
		if (dataSource.isContainSeperateSections()) {
			// Mirrors the background rules of setViewBackGroundIfAvailable: single rows round top
			// and bottom, first rows only the top, last rows only the bottom, middle rows keep the
			// bitmap unchanged.
			int firstItem = getPositionForGivenSection(getSectionForGivenPosition(index));
			int nextItem = getPositionForGivenSection(getSectionForGivenPosition(index + 1));
			if ((nextItem == index && index + 1 == getCount())
					|| (nextItem == index + 1 && firstItem == index)) {
				newBitmap = Utility.getRoundedCornerBitmap(mContext, bitmap,
						radius, true, false, true, false);
			} else if (index == firstItem) {
				newBitmap = Utility.getRoundedCornerBitmap(mContext, bitmap,
						radius, true, false, false, false);
			} else if (index + 1 == nextItem || index == getCount() - 1) {
				newBitmap = Utility.getRoundedCornerBitmap(mContext, bitmap,
						radius, false, false, true, false);
			} else {
				newBitmap = bitmap;
			}
		} else {
			if (index == 0 && dataSource.getData().size() == 1) {
				newBitmap = Utility.getRoundedCornerBitmap(mContext, bitmap,
						radius, true, false, true, false);
			} else if (index == 0) {
				newBitmap = Utility.getRoundedCornerBitmap(mContext, bitmap,
						radius, true, false, false, false);
			} else if (index == getCount() - 1) {
				newBitmap = Utility.getRoundedCornerBitmap(mContext, bitmap,
						radius, false, false, true, false);
			} else {
				newBitmap = bitmap;
			}
		}
		return newBitmap;
	}

	/**
	 * Configure pinned header view is for header
	 */
	public void configurePinnedHeader(View header_view, int position) {
		TextView headerTextView;
		if (header_view instanceof TextView) {
			headerTextView = (TextView) header_view;

		} else {
			headerTextView = (TextView) header_view
					.findViewById(Utility.getIdByName("header_view", mContext));
		}
		if (headerTextView != null) {
			String[] sectionString = getAllSections();
			int section = getSectionForGivenPosition(position);
			// The section index comes from the header count, and getAllSections packs header texts
			// at the front of its array, so section n matches the nth header.
			String headerValue = sectionString[section];

			headerTextView.setText(headerValue);
		}
	}

	/**
	 * on scroll funtion for list view
	 */
	@Override
	public void onScroll(AbsListView listView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (!(listView instanceof LHTListView)) {
			return;
		}
		// if search enable is false and there is no header added
		if (!dataSource.isSearchEnable()
				&& dataSource.getConstantHeaderLayoutID() == 0
				&& dataSource.getConstantHeaderView() == null) {
			((LHTListView) listView).configureHeaderView(firstVisibleItem,
					this);

		} else {
			if (firstVisibleItem == 0) {
				((LHTListView) listView).configureHeaderView(-1, this);
			} else {
				((LHTListView) listView).configureHeaderView(
						firstVisibleItem - 1, this);
			}
		}

	}

	/**
	 * scrollstate for list and call visible rows loop to update and show either
	 * contact image or place hoder image
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			Log.v("ListViewAdapter", "SCROLL_STATE_IDLE");
			// Child index i maps to data row first + i. When a search box or constant header sits
			// above the rows, it takes up the first adapter slot, so first is moved back by one.
			// The header child then maps to -1, and setDataItem skips -1.
			int first = view.getFirstVisiblePosition();
			int count = view.getChildCount();
			if (dataSource.isSearchEnable()
					|| dataSource.getConstantHeaderLayoutID() != 0
					|| dataSource.getConstantHeaderView() != null) {
				first = first - 1;
			}
			for (int i = 0; i < count; i++) {
				View cell = view.getChildAt(i);
				// Only cells bound during a scroll are rebound, so cells already showing full data
				// do not start a second download.
				if (cell.getTag() != null
						&& cell.getTag().equals(false)) {
					// While scrolling update cell data again.
					setDataItem(cell, first + i, true);
					cell.setTag(true);
				}
			}
			mBusy = false;

			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

			// On Touch scroll remove focus from edit text
			View currentFocus = ((Activity) mContext).getCurrentFocus();
			if (currentFocus != null)
				currentFocus.clearFocus();
			mBusy = true;
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			mBusy = true;
			break;
		}
	}

	/**
	 * @param section
	 * @return
	 */
	private int getPositionForGivenSection(int section) {
		int sectionPosition = -1;
		int realPosition = 0;
		for (; realPosition < visibleData.size(); realPosition++) {
			// A row starts a new section exactly when its "header" value is non-null; sections are
			// numbered from 0 in list order, so the first header row makes the counter go from -1
			// to 0.
			sectionPosition = visibleData.get(realPosition).get("header") != null ? sectionPosition + 1
					: sectionPosition;
			if (section == sectionPosition) {
				break;
			}
		}
		// When the section is not found the loop runs out and the list size is returned, which
		// callers treat as "one past the last row". Example: with headers at rows 0 and 3 in five
		// rows, section 1 gives 3 and section 2 gives 5.
		return realPosition;
	}

	/**
	 * @param position
	 * @return
	 */
	private int getSectionForGivenPosition(int position) {
		// position equal to the list size is clamped to the last row, so asking for the section of
		// "one past the end" counts headers up to the final item instead of reading beyond the
		// list.
		int realPosition = position == visibleData.size() ? position - 1
				: position;
		int sectionPosition = -1;
		for (int i = 0; i <= realPosition; i++) {
			sectionPosition = visibleData.get(i).get("header") != null ? sectionPosition + 1
					: sectionPosition;
		}

		return sectionPosition;
	}

	/**
	 * Method is used to get the first letter of the section of every item
	 * 
	 * @return array of section letters
	 */
	@Override
	public String[] getSections() {
		if (dataSource.isFastScrollingEnabled() == false) {
			return null;
		}
		// As the fast scrolling is not functioning well with the searching,
		// so have to make it null during the search results visibility,
		if (visibleData.size() < dataSource.getData().size()) {
			return null;
		}

		// The array is made again whenever the list's length has changed.
		if (sectionStrings == null || sectionStrings.length != visibleData.size()) {
			// Create the array
			sectionStrings = new String[visibleData.size()];
		}
		// Rows above the first header get an empty section.
		String groupStr = "";

		int arrayIndex = 0;
		for (int i = 0; i < visibleData.size(); i++) {
			HashMap<String, Object> item = visibleData.get(i);
			groupStr = item.get("header") != null ? item.get("header")
					.toString() : groupStr;
			// Each row gets the first letter of the nearest header at or above it, so the array
			// has one entry per row. This is why getPositionForSection and getSectionForPosition
			// return their index unchanged.
			sectionStrings[arrayIndex] = groupStr.isEmpty() ? "" : groupStr.substring(0, 1);
			arrayIndex++;
		}

		return sectionStrings;
	}

	/**
	 * Method is override to support compatibility
	 */
	@Override
	public int getPositionForSection(int index) {
		return index;
	}

	/**
	 * Method is override to support compatibility
	 */
	@Override
	public int getSectionForPosition(int index) {
		return index;
	}

	/**
	 * @return
	 */
	public String[] getAllSections() {
		// The array is sized for one entry per row, but only the first header-count slots are
		// filled; the rest stay null.
		totalSectionStrings = new String[visibleData.size()];
		int arrayIndex = 0;
		for (int i = 0; i < visibleData.size(); i++) {
			HashMap<String, Object> item = visibleData.get(i);
			if (item.get("header") != null) {
				totalSectionStrings[arrayIndex] = item.get("header").toString();
				arrayIndex++;
			}
		}
		return totalSectionStrings;

	}

	@Override
	public Filter getFilter() {
		if (listViewFilter == null) {
			listViewFilter = new ListViewFilter();
		}
		return listViewFilter;
	}

	public void filterListView(String key) {
		getFilter().filter(key);
	}

	/**
	 * This class is used to filter value of listview
	 *
	 */
	private class ListViewFilter extends Filter {

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults filterResults) {
			visibleData = (ArrayList<HashMap<String, Object>>) filterResults.values;
			notifyDataSetChanged();

		}

		@Override
		protected FilterResults performFiltering(CharSequence filterValue) {

			FilterResults filterResults = new FilterResults();

			// Matching is case-insensitive substring search on the search key. Each match is a
			// shallow copy with its header cleared, and only the first match gets SEARCH_RESULT as
			// its header, so results form one section.
			if (filterValue != null && filterValue.toString().length() > 0) {
				ArrayList<HashMap<String, Object>> searchResult = null;
				for (int i = 0; i < dataSource.getData().size(); i++) {
					HashMap<String, Object> item = dataSource.getData().get(i);
					String searchValue = item.get(dataSource.getSearchKey()).toString()
							.toLowerCase();
					if (searchValue.contains(filterValue.toString().toLowerCase())) {
						HashMap<String, Object> resultHashMap = new HashMap<String, Object>();
						// Cloning keeps header changes in results from altering the source rows.
						resultHashMap = (HashMap<String, Object>) item.clone();
						resultHashMap.put("header", null);

						if (searchResult == null) {
							searchResult = new ArrayList<HashMap<String, Object>>();
							resultHashMap.put("header", SEARCH_RESULT);
						}
						searchResult.add(resultHashMap);
					}

				}
				if (searchResult == null) {
					searchResult = new ArrayList<HashMap<String, Object>>();
				}
				filterResults.values = searchResult;
				filterResults.count = searchResult.size();
			} else {
				// An empty or null query brings back the full source list itself, not a copy.
				synchronized (dataSource.getData()) {
					filterResults.values = dataSource.getData();
					filterResults.count = dataSource.getData().size();
				}
			}
			return filterResults;
		}
	}

	private View lastSelectedImageView;

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Adapter adapter = parent.getAdapter();
		HashMap<String, Object> item = (HashMap<String, Object>) adapter
				.getItem(position);
		ImageView checkImage = (ImageView) view.findViewById(dataSource
				.getCheckMarkViewID());

		boolean isSendCallback = true;
		// check the dataSource is check possible or not
		if (dataSource.getCheckmarkType() == CHECKMARK.NO_CHECKMARK) {
			isSendCallback = false;
		} else if (dataSource.getCheckmarkType() == CHECKMARK.UNLIMITED_CHECKMARK) {
			// Find the position of item in selected items
			int itemPosition = isListContains(
					dataSource.getSelectedDataList(), item);
			// Unlimited mode: clicking toggles whether the item, matched by unique key, is in the
			// selected list.
			if (dataSource.getSelectedDataList().size() > 0
					&& itemPosition > -1) {
				checkImage.setVisibility(View.INVISIBLE);
				removeData(itemPosition);
			} else {
				checkImage.setVisibility(View.VISIBLE);
				addData(item);
			}
		} else if (dataSource.getCheckmarkType() == CHECKMARK.SINGLE_CHECKMARK) {
			// Single mode clears the selection first. Clicking the checked row unchecks it and
			// sends no item callback; clicking another row moves the mark from the last checked
			// view.
			clearList();
			if (checkImage.getVisibility() != View.VISIBLE) {
				checkImage.setVisibility(View.VISIBLE);
				addData(item);
				if (lastSelectedImageView != null) {
					lastSelectedImageView.setVisibility(View.INVISIBLE);
				}
				lastSelectedImageView = checkImage;
			} else {
				checkImage.setVisibility(View.INVISIBLE);
				lastSelectedImageView = null;
				isSendCallback = false;
			}
		} else {
			// Find the position of item in selected items
			int itemPosition = isListContains(
					dataSource.getSelectedDataList(), item);
			if (dataSource.getSelectedDataList().size() > 0
					&& itemPosition > -1) {
				checkImage.setVisibility(View.INVISIBLE);
				removeData(itemPosition);
			} else if (dataSource.getSelectedDataList().size() == dataSource
					.getCheckMarkLimit()) {
				if (dataSource.getCheckLimitReachedCallback() != null) {
					sendLimitReachedCallback();
				}
			} else {
				checkImage.setVisibility(View.VISIBLE);
				addData(item);
			}
		}
		if (isSendCallback) {
			sendOnItemClickCallback(parent, view, position, id);
		}
	}

	private int isListContains(
			ArrayList<HashMap<String, Object>> selectedDataList,
			HashMap<String, Object> info) {
		if (selectedDataList == null)
			return -1;
		if (info == null)
			return -1;

		for (int i = 0; i < selectedDataList.size(); i++) {
			boolean isContain = compareHashMaps(selectedDataList.get(i), info);
			if (isContain) {
				return i;
			}
		}
		return -1;
	}

	private boolean compareHashMaps(HashMap<String, Object> hashMapOne,
			HashMap<String, Object> hashMapTwo) {
		String uniqueKey = dataSource.getUniqueKey();
		// Both maps must hold a value under the unique key; a missing value fails on toString.
		String valueOne = hashMapOne.get(uniqueKey).toString(), valueTwo = hashMapTwo
				.get(uniqueKey).toString();
		if (valueOne.equals(valueTwo)) {
			return true;
		}

		return false;
	}

	private void clearList() {
		dataSource.getSelectedDataList().clear();
	}

	private void addData(HashMap<String, Object> item) {
		dataSource.getSelectedDataList().add(item);
	}

	private void removeData(int index) {
		dataSource.getSelectedDataList().remove(index);
	}

	private final String SEARCH_RESULT = "Search Result";

	/**
	 * Method is set callback method on Lhtlistview. If exception occurs in
	 * request then send callback if there
	 * 
	 */
	private void sendOnItemClickCallback(AdapterView<?> parent, View view,
			int position, long id) {

		// Check if callback is defined
		if (dataSource.getOnItemClickCallback() != null) {
			try {
				// The item-click callback is always looked up on mContext, not on the data
				// source's target object.
				mContext.getClass()
						.getDeclaredMethod(
								dataSource.getOnItemClickCallback(),
								new Class[] { AdapterView.class, View.class,
										int.class, long.class })
						.invoke(mContext,
								new Object[] { parent, view, position, id });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Method is set callback method on Lhtlistview. If exception occurs in
	 * request then send callback if there
	 * 
	 */
	private void sendLimitReachedCallback() {

		// Check if callback is defined
		if (dataSource.getCheckLimitReachedCallback() != null) {
			try {
				mContext.getClass()
						.getDeclaredMethod(
								dataSource.getCheckLimitReachedCallback(),
								new Class[] {}).invoke(mContext, new Object[] {});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Method is called for downloading image
	 * 
	 * @param position
	 *            index of item
	 */
	private void sendDownloadImageCallback(int position) {
		// Call back passing if there is some valid callback
		if (dataSource.getDownloadImageCallback() != null
				&& dataSource.getTargetObject() != null) {
			Object targetObject = dataSource.getTargetObject();

			try {
				// Find method from target object and call it with parameters
				Method method = targetObject.getClass().getDeclaredMethod(
						dataSource.getDownloadImageCallback(),
						new Class[] { int.class });
				Object[] args = new Object[] { position };
				method.invoke(targetObject, args);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Method is used to get all checked items
	 * 
	 * @return ArrayList of checked items
	 */
	public ArrayList<HashMap<String, Object>> getAllCheckedItems() {
		return dataSource.getSelectedDataList();
	}

	/**
	 * @return the visibleData
	 */
	public ArrayList<HashMap<String, Object>> getVisibleData() {
		return visibleData;
	}

	/**
	 * @param visibleData
	 *            the visibleData to set
	 */
	public void setVisibleData(ArrayList<HashMap<String, Object>> visibleData) {
		this.visibleData = visibleData;
	}

	/**
	 * @return the dataSource
	 */
	public ListViewDataSource getDataSource() {
		return dataSource;
	}

	/**
	 * @param _dataSource
	 *            the dataSource to set
	 */
	public void setDataSource(ListViewDataSource _dataSource) {
		this.dataSource = _dataSource;
	}

	/**
	 * Method is called to replace an item. Position of item and data item
	 * are required to modify item
	 * 
	 * @param position
	 *            index of item
	 * @param hashMap
	 *            object which is to be modify item
	 */
	public void updateData(int position, HashMap<String, Object> hashMap) {

		this.visibleData.set(position, hashMap);
		updateDataSource(position, hashMap);
	}

	/**
	 * Method is called to update data source. Position of object and data list
	 * object are required to modify item
	 * 
	 * @param position
	 *            index of item
	 * @param hashMap
	 *            object which is to be modify item
	 */
	private void updateDataSource(int position, HashMap<String, Object> hashMap) {
		// The scan starts at position, which assumes a row never sits earlier in the source list
		// than in the visible list. Every later row with the same unique key is replaced.
		for (int i = position; i < dataSource.getData().size(); i++) {
			HashMap<String, Object> sourceItem = dataSource.getData().get(i);
			if (sourceItem.get(dataSource.getUniqueKey()).equals(
					hashMap.get(dataSource.getUniqueKey()))) {

				// Results edited from a search carry the SEARCH_RESULT header or none; the source
				// row's own header is put back so source sections stay intact.
				if (hashMap.containsKey("header")
						&& (hashMap.get("header") == null || hashMap.get("header").equals(SEARCH_RESULT))) {
					hashMap.put("header", sourceItem.get("header"));
				}
				dataSource.getData().set(i, hashMap);
			}
		}
	}

	public int buttonId=0;
	public boolean isButtonVisible=false;

}
