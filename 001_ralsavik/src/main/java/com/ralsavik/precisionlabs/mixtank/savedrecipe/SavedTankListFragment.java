/*
 * Shows the saved mixing orders from the local SQLite store in an expandable list, and handles
 * deleting, sharing and opening them. Data enters through getArrayOfListViewData. onResume, the
 * EventBus "mixSheetProductInDatabase" event and every delete load it into the one shared adapter,
 * and reloadListView then sets that adapter on the list again. A delete runs a confirm dialog and
 * sets a local delete flag. It then either posts to the server or schedules a persisted one-off
 * background task. A successful server reply removes the order's rows and tells the host activity
 * through OnMixingOrderDeleteListener. The tap handlers find their order through
 * parentRowPosition, the group expanded last, so a group has to be expanded before they are used.
 */
package com.ralsavik.precisionlabs.mixtank.savedrecipe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.Task;
import com.ralsavik.android.lhtUserService.model.signIn.CompanyDetails;
import com.ralsavik.android.lhtUserService.model.signIn.GetBackgroundColorsModel;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.cmlibrary.image_manager.ImageManager;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.database.SqliteDataManager;
import com.ralsavik.precisionlabs.mixtank.mixsheet.Calculator;
import com.ralsavik.precisionlabs.mixtank.model.ApiMixingPrecautionsModel;
import com.ralsavik.precisionlabs.mixtank.model.ApiResponseBaseModel;
import com.ralsavik.precisionlabs.mixtank.model.ApiSaveRecipeModel;
import com.ralsavik.precisionlabs.mixtank.model.EventModel;
import com.ralsavik.precisionlabs.mixtank.newmodel.MixingOrderModel;
import com.ralsavik.precisionlabs.mixtank.services.GCMService;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.precisionServiceResponse;
import com.ralsavik.precisionlabs.mixtank.slidebar.SlideMenuActivity;
import com.ralsavik.precisionlabs.mixtank.spraylog.CreateSprayLog;
import com.ralsavik.precisionlabs.mixtank.tankmixingguide.MixingOrder;
import com.ralsavik.precisionlabs.mixtank.utility.AppUtility;
import com.ralsavik.precisionlabs.mixtank.utility.LHTLogger;
import com.ralsavik.utility.Utility;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the adapter's delete listener. Several methods cast the host activity to
 * SlideMenuActivity, so the fragment expects to live inside one.
 */
public class SavedTankListFragment extends Fragment implements SavedTankExpandableListAdapter.DeleteListener
{
	/**
	 * Index of the group expanded most recently, or -1 before any group is expanded. The collapse
	 * logic uses it, and so does every tap handler that needs the current order.
	 */
	int parentRowPosition = -1;

	/**
	 * Set from the tapped delete button's tag only when the user confirms the dialog, then read by
	 * deleteMixingOrder.
	 */
	int rowPosition = -1;


	CompanyDetails companyDetails;


	/**
	 * Keys for the delete request's post data. The success and failure handlers read the IDs back
	 * from postData under these same keys, so both sides must change together.
	 */
	public String MIXING_ORDER_SERVER_ID = "mixingOrderID";

	public String MIXING_ORDER_LOCAL_ID = "mixingOrderLocalID";

	private SavedTankExpandableListAdapter mAdapter;


	GetBackgroundColorsModel theme;


	/**
	 * Created lazily by toggleLoader and reused, so repeated shows never stack several dialogs.
	 */
	private ProgressDialog progressDialog;

	/**
	 * The host activity, when it implements the interface. It is set in onAttach only while still
	 * null.
	 */
	private OnMixingOrderDeleteListener listener;

	public SavedTankListFragment()
	{

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Theme and company details are read here, before onViewCreated, because the logo step and
		// the help overlay read them.
		theme=AppUtility.getthemeColor(getActivity());
		companyDetails=AppUtility.getCompanyDetails(getActivity());
		return inflater.inflate(R.layout.saved_mixes_base_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{

		super.onViewCreated(view, savedInstanceState);
		// The adapter is built before setDataToView can run. setDataToView returns early while
		// mAdapter is null, so an event that arrives sooner is dropped.
		mAdapter = new SavedTankExpandableListAdapter(getActivity());
		mAdapter.setDeleteListener(this);
		setListExpandListener();
		setListenersForViews();
		setOverlayAccordingToAppLaunchCount();
		// Asks the activity to refresh mix sheet data. The list reloads when a
		// "mixSheetProductInDatabase" event arrives through onMessageEvent, not from this call.
		callGetAllMixSheetAPI();

		// The logo loads only when the company details give a non-empty path. The path is appended
		// to a fixed administrator base address.
		if(companyDetails.getLogo()!=null  && companyDetails.getLogo().length()>0)
		{
			String logo="https://prod.labsite.example/administrator/"+companyDetails.getLogo();
			SharedMethod.getImageAndSetOnView(getActivity(), logo, null, (ImageView) view.findViewById(R.id.precision_logo), ImageManager.ImageSetType.Src);
		}
	}

	private void callGetAllMixSheetAPI()
	{
		// getActivity is null once the fragment is detached, so the refresh request is skipped
		// then.
		SlideMenuActivity activity=(SlideMenuActivity)getActivity();
		if(activity==null)
		{
			return;
		}

		activity.callToGetAllMixSheetData(false);

	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Registering here and unregistering in onDetach ties event delivery to the time the
		// fragment is attached.
		registerEvent();

		// If the activity does not implement the interface, the failed cast is caught and printed,
		// and listener stays null.
		if (listener == null)
		{
			try
			{
				listener = (SavedTankListFragment.OnMixingOrderDeleteListener) activity;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		unRegisterEvent();
	}

	private void registerEvent()
	{
		EventBus.getDefault().register(this);
	}

	private void unRegisterEvent()
	{
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onMessageEvent(EventModel event)
	{
		if (event == null)
		{
			return;
		}

		// Only this one notification name reloads the list. Every other event is ignored.
		if (event.notificationName.equals("mixSheetProductInDatabase"))
		{
			setDataToView();
		}
	}

	private void setHelpDirectionsOverlay()
	{
		// Needs getView to be non-null, so it only works once the view exists. It is reached from
		// onViewCreated.
		final RelativeLayout parentLayoutObj = (RelativeLayout)getView().findViewById(R.id.saved_mixes_base_layout);
		parentLayoutObj.setBackgroundColor(Color.parseColor(theme.getBackgroundColor()));

		final RelativeLayout overlayObj = (RelativeLayout) View.inflate(getActivity(), R.layout.activity_overlay, null);
		parentLayoutObj.addView(overlayObj, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// An alpha of 220 out of 255 leaves the list faintly visible beneath the overlay.
		overlayObj.getBackground().setAlpha(220);

		// Swallow touches so the list underneath cannot be used while the overlay is shown
		overlayObj.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent)
			{
				return true;
			}
		});

		Button crossButtonObj = (Button)overlayObj.findViewById(R.id.cross_button);
		crossButtonObj.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				try
				{
					// getDeclaredMethod finds only a method declared directly on the activity's
					// own class. If there is none, the exception is caught and the overlay is
					// still removed.
					final Method method = getActivity().getClass().getDeclaredMethod("onOverlayRemoved");
					method.invoke(getActivity());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				parentLayoutObj.removeView(overlayObj);
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);

		if (!hidden)
		{
			// A fragment shown through a hide/show transaction gets no framework onResume call, so
			// onResume is called by hand to reload the list before fresh data is requested.
			onResume();
			callGetAllMixSheetAPI();
		}
	}

	private void setListenersForViews()
	{
		Button addButtonObj = (Button)getView().findViewById(R.id.add_button);
		addButtonObj.setOnClickListener(view -> onAddButtonClicked());

		Button deleteButtonObj = (Button)getView().findViewById(R.id.delete_button);
		deleteButtonObj.setOnClickListener(view -> switchViewInDeleteMode());

		TextView doneTextViewObj = (TextView)getView().findViewById(R.id.done_textview);
		doneTextViewObj.setOnClickListener(view -> onDoneClick(view));

		Button listButtonObj = (Button)getView().findViewById(R.id.list_button);
		// The list button opens the host activity's navigation drawer.
		listButtonObj.setOnClickListener(view -> ((SlideMenuActivity)getActivity()).openDrawer());
	}

	private void onAddButtonClicked()
	{
		SlideMenuActivity slideMenuActivity = (SlideMenuActivity)getActivity();
		// Switches the host activity to its drawer item at index 1.
		slideMenuActivity.selectItem(1);
	}

	//region List View Related Code
	public void setListExpandListener()
	{
		// The list is found through the activity rather than through getView. The empty view is
		// shown in its place whenever the adapter has no groups.
		ExpandableListView expListView = (ExpandableListView) getActivity().findViewById(android.R.id.list);
		expListView.setEmptyView(getActivity().findViewById(android.R.id.empty));
		expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
		{
			@Override
			public void onGroupExpand(int groupPosition)
			{
				// Each expand goes through collapseGroupAtPosition. That call also records the
				// group that later taps act on.
				collapseGroupAtPosition(expListView, groupPosition);
			}
		});
	}

	// Keeps only one group expanded at a time
	private void collapseGroupAtPosition(ExpandableListView listView, int parentPosition)
	{
		// Example: group 0 is open and group 2 is expanded. 0 differs from 2, so group 0 collapses
		// and 2 is recorded. Expanding the recorded group again collapses nothing.
		if (parentRowPosition != -1 && parentRowPosition != parentPosition) {
			listView.collapseGroup(parentRowPosition);
		}

		parentRowPosition = parentPosition;
	}

	private MixingOrderModel getListViewItemAtIndex(int index)
	{
		ExpandableListView listViewObj = (ExpandableListView)getView().findViewById(android.R.id.list);
		// Reads from the adapter the list holds now. The index must match that adapter's
		// positions, and the cast expects a MixingOrderModel there.
		Adapter listViewAdapterObj = listViewObj.getAdapter();

		return (MixingOrderModel)listViewAdapterObj.getItem(index);
	}

	private void switchViewInDeleteMode()
	{
		Button addButtonObj = (Button)getView().findViewById(R.id.add_button);
		addButtonObj.setVisibility(View.INVISIBLE);

		Button deleteButtonObj = (Button)getView().findViewById(R.id.delete_button);
		deleteButtonObj.setVisibility(View.INVISIBLE);

		TextView doneTextViewObj = (TextView)getView().findViewById(R.id.done_textview);
		doneTextViewObj.setVisibility(View.VISIBLE);

		// Reloading with true rebuilds the rows so that each one shows its delete button.
		reloadListView(true);
	}

	private void reloadListView(boolean showButtonView)
	{
		if (getView() == null)
		{
			return;
		}
		ExpandableListView listViewObj = (ExpandableListView)getView().findViewById(android.R.id.list);
		mAdapter.setDeleteButtonVisibility(showButtonView);
		// Setting the adapter again, not just notifying it, rebuilds every row so that the new
		// delete-button visibility takes effect.
		listViewObj.setAdapter(mAdapter);

	}

	public void onDoneClick(View view)
	{
		setUpViewsOnDone();
		// Restores the add and delete buttons, then rebuilds the rows without delete buttons.
		reloadListView(false);
	}

	private void setUpViewsOnDone()
	{
		if (getView() == null)
		{
			return;
		}
		Button deleteButtonObj = (Button)getView().findViewById(R.id.delete_button);
		deleteButtonObj.setVisibility(View.VISIBLE);

		Button addButtonObj = (Button)getView().findViewById(R.id.add_button);
		addButtonObj.setVisibility(View.VISIBLE);

		TextView doneTextViewObj = (TextView)getView().findViewById(R.id.done_textview);
		doneTextViewObj.setVisibility(View.INVISIBLE);
	}

	private ArrayList<MixingOrderModel> getArrayOfListViewData()
	{
		// A null result from the store becomes an empty list, so callers can call size() without a
		// null check.
		ArrayList<MixingOrderModel> tempArrayObj = SqliteDataManager.getSharedInstance(getActivity()).getAllMixingOrders(getActivity());
		if (tempArrayObj == null)
		{
			tempArrayObj = new ArrayList<MixingOrderModel>();
		}

		return tempArrayObj;
	}

	public void onDeleteSavedMixClick(View view)
	{
		showDeleteMixingOrderAlert(view);
	}

	private void showDeleteMixingOrderAlert(final View view)
	{
		AlertDialog.Builder alertDialogBuilderObj = new AlertDialog.Builder(getActivity());
		alertDialogBuilderObj.setMessage(R.string.delete_mixing_order_alert_text);
		// The dialog cannot be dismissed by tapping outside, so the user must choose OK or Cancel.
		alertDialogBuilderObj.setCancelable(false);
		alertDialogBuilderObj.setIcon(R.drawable.popup_alert_icon);
		alertDialogBuilderObj.setTitle(R.string.delete_mixing_order_alert_title);

		alertDialogBuilderObj.setPositiveButton(getString(R.string.ok_alert_text), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogObj, int whichValue)
			{
				// The delete button's tag holds the row index as an Integer. It is read only on
				// OK, so Cancel leaves rowPosition unchanged.
				rowPosition = (Integer)view.getTag();
				deleteMixingOrder(view);
			}
		});

		alertDialogBuilderObj.setNegativeButton(getString(R.string.cancel_alert_text), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogObj, int whichValue)
			{
				dialogObj.dismiss();
			}
		});

		alertDialogBuilderObj.show();
	}

	/**
	 * Shows or hides the single shared progress dialog. A show while it is already visible does
	 * nothing, and so does a hide while it is hidden.
	 */
	private void toggleLoader(final boolean isToDisplay)
	{
		if (isToDisplay)
		{
			if (progressDialog == null)
			{
				progressDialog = new ProgressDialog(getContext());
				progressDialog.setIndeterminate(true);
				progressDialog.setMessage(getString(R.string.deleting_data_message));
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
			else if (!progressDialog.isShowing())
			{
				progressDialog.show();
			}
		}
		else
		{
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
		}
	}

	private void deleteMixingOrder(View view)
	{
		// The model is resolved before the store and the list change, because the list is rebuilt
		// further down.
		MixingOrderModel modelObj = getMixingOrderModel(rowPosition);

		if (mAdapter.getDataSource() == null || mAdapter.getDataSource().size() == 0)
		{
			setButtonsStatus();
		}

		// Flags the order locally with value 0 for its recipe ID. The list is then rebuilt from
		// the store and shown again with delete buttons.
		SqliteDataManager.getSharedInstance(getActivity()).setLocalDeleteFlagForMixData(getActivity(), modelObj.recipeID, 0);
		mAdapter.setDataSource(getArrayOfListViewData());
		reloadListView(true);

		// The server call comes last and uses the model captured before the reload.
		callToDeleteMixingOrder(modelObj);
	}

	private MixingOrderModel getMixingOrderModel(int rowPosition)
	{
		return getListViewItemAtIndex(rowPosition);
	}
	//endregion
	private void callToDeleteMixingOrder(MixingOrderModel modelObj)
	{

		// The server delete runs only when the device is online and the order already has a server
		// ID other than zero.
		if (AppUtility.isInternetAvailable(getActivity()) && modelObj.serverID != 0)
		{
			HashMap<String, Object> parametersObj = getRequestParameters(modelObj.recipeID, modelObj.serverID);
			// The success and failure callbacks are named by strings, so they must keep matching
			// the public method names below.
			SharedMethod.makeCallToWebService(getContext(), this, "onDeleteMixingOrderSuccess", "onDeleteMixingOrderFailure", parametersObj, RequestData.RequestType.REQUEST_TYPE_POST, RequestData.RequestSourceType.REQUEST_DATA_FROM_URL, "deleteMixingOrder.php", true);
		}
		else
		{
			// Offline or not yet synced: retry the delete later in the background
			scheduleTask(modelObj.recipeID, modelObj.serverID);
		}
	}

	private void scheduleTask(int mixingOrderID, int serverID)
	{
		Bundle bundleObj = new Bundle();
		bundleObj.putInt("mixOrderId", mixingOrderID);
		bundleObj.putInt("mixDataServerId", serverID);
		bundleObj.putString("requestUrl", "https://prod.labsite.example/webservices/deleteMixingOrder.php");

		// Runs 0 to 5 seconds after scheduling, once a network is connected, and the task survives
		// a reboot. The tag is unique per local order, for example "taskMixDataDelete42" for
		// recipe 42. With update-current off, a second schedule for the same order does not
		// replace the one already pending.
		OneoffTask taskObj = new OneoffTask.Builder().setService(GCMService.class).setExecutionWindow(0L, 5L).setTag("taskMixDataDelete" + mixingOrderID).setUpdateCurrent(false).setExtras(bundleObj).setRequiredNetwork(Task.NETWORK_STATE_CONNECTED).setRequiresCharging(false).setPersisted(true).build();

		GcmNetworkManager.getInstance(getActivity()).schedule(taskObj);
	}

	private HashMap<String, Object> getRequestParameters(int mixingOrderID, int serverID)
	{
		HashMap<String, Object> parametersObj = new HashMap<String, Object>();
		parametersObj.put(MIXING_ORDER_LOCAL_ID, mixingOrderID);
		parametersObj.put(MIXING_ORDER_SERVER_ID, serverID);
		return parametersObj;
	}

	public void onDeleteMixingOrderSuccess(RequestData requestDataObj)
	{
		Object responseDataObj = requestDataObj.responseData;
		String messageFromServerString = responseDataObj.toString();

		LHTLogger.instance().debug("Alex", "SavedTankListFragment", "onDeleteMixingOrderSuccess", "Message", messageFromServerString, true);

		ApiResponseBaseModel modelObj = SharedMethod.parseResponseData(messageFromServerString, ApiResponseBaseModel.class);
		// The local ID comes back from the request's post data, and the order is read from the
		// database again rather than from the list, which may have changed since the request.
		int mixingOrderID = (Integer)requestDataObj.postData.get(MIXING_ORDER_LOCAL_ID);
		MixingOrderModel mixingOrderToDelete = SqliteDataManager.getSharedInstance(getActivity()).getMixingOrderByID(getActivity(), mixingOrderID);
		onDeleteMixingOrderResponse(modelObj,mixingOrderToDelete);
	}

	public void onDeleteMixingOrderFailure(RequestData requestDataObj)
	{
		int statusCodeInt = requestDataObj.responseCode;
		String errorMessageString = requestDataObj.error;

		LHTLogger.instance().debug("Alex", "SavedTankListFragment", "onDeleteMixingOrderFailure", "ResponseCode: ", statusCodeInt, true);

		HashMap<String, Object> postDataDictionary = requestDataObj.postData;

		// A failed request reads both IDs back and schedules the same background delete as the
		// offline path.
		int serverID = (Integer) postDataDictionary.get(MIXING_ORDER_SERVER_ID);

		int mixingOrderID =(Integer) postDataDictionary.get(MIXING_ORDER_LOCAL_ID);
		scheduleTask(mixingOrderID, serverID);
	}

	//region Server Response Handling
	private void onDeleteMixingOrderResponse(ApiResponseBaseModel responseModel,MixingOrderModel mixingOrderModel)
	{
		// On success the order's mix sheets, its spray logs and the order itself are all deleted for
		// the same recipeID, and the listener is then notified. On a server refusal the message is shown
		// and the delete is scheduled again, so the local delete flag stays set.
		if (responseModel.success)
		{
			deleteMixingOrderFromDatabase(mixingOrderModel);
			mAdapter.setDataSource(getArrayOfListViewData());

			// When the delete leaves no orders, setButtonsStatus leaves the delete button visible
			// but disabled.
			if (mAdapter.getDataSource() == null || mAdapter.getDataSource().size() == 0)
			{
				setButtonsStatus();
			}

			reloadListView(true);
		}
		else
		{
			AppUtility.showErrorToastAtBottom(getActivity(), responseModel.message);
			scheduleTask(mixingOrderModel.recipeID, mixingOrderModel.serverID);
		}
	}

	private void setButtonsStatus()
	{
		if (getView() == null)
		{
			return;
		}

		// The delete button stays visible but cannot be pressed, while add becomes visible and
		// Done is hidden.
		Button deleteButtonObj = (Button)getView().findViewById(R.id.delete_button);
		deleteButtonObj.setVisibility(View.VISIBLE);
		deleteButtonObj.setEnabled(false);

		Button addButtonObj = (Button)getView().findViewById(R.id.add_button);
		addButtonObj.setVisibility(View.VISIBLE);

		TextView doneTextViewObj = (TextView)getView().findViewById(R.id.done_textview);
		doneTextViewObj.setVisibility(View.INVISIBLE);
	}

	private void deleteMixingOrderFromDatabase(MixingOrderModel modelObj)
	{
		// Sheets and logs go first: deleteMixingOrder only flags an order that still has them.
		SqliteDataManager.getSharedInstance(getActivity()).deleteAllMixSheetsWithMixingOrderId(getActivity(), modelObj.recipeID);
		// Both deletes use the order's local recipe ID, not its server ID.
		SqliteDataManager.getSharedInstance(getActivity()).deleteAllSprayLogsWithMixingOrderId(getActivity(), modelObj.recipeID);
		SqliteDataManager.getSharedInstance(getActivity()).deleteMixingOrder(getActivity(), modelObj.recipeID);
		listener.onMixingOrderDeleted();
	}
	//endregion

	//region Create Spray Log Handler
	public void onCreateSprayLogTap(View view)
	{
		// Each of the three open handlers passes the order's local recipe ID and its server ID to
		// the next screen under the same two extra keys.
		MixingOrderModel mixingOrderModel =getListViewItemAtIndex(parentRowPosition);
		Intent intentObj = new Intent(getActivity(), CreateSprayLog.class);
		intentObj.putExtra("mixingOrderID", mixingOrderModel.recipeID);
		intentObj.putExtra("mixingOrderServerIdForIntent", mixingOrderModel.serverID);
		startActivity(intentObj);
	}
	//endregion

	//region Create Mix Sheet Handler
	public void onCreateMixSheetTap(View view)
	{
		Intent intentObj = new Intent(getActivity(), Calculator.class);
		MixingOrderModel mixingOrderModel = getListViewItemAtIndex(parentRowPosition);
		intentObj.putExtra("mixingOrderID", mixingOrderModel.recipeID);
		intentObj.putExtra("mixingOrderServerIdForIntent", mixingOrderModel.serverID);
		startActivity(intentObj);
	}
	//endregion

	//region View Mix Details Handler
	public void onViewMixDetailsTap(View view)
	{
		MixingOrderModel mixingOrderModel = getListViewItemAtIndex(parentRowPosition);

		Intent intentObj = new Intent();
		intentObj.setClass(getActivity(), MixingOrder.class);
		intentObj.putExtra("navigation_key", true);
		intentObj.putExtra("mixingOrderID", mixingOrderModel.recipeID);
		intentObj.putExtra("mixingOrderServerIdForIntent", mixingOrderModel.serverID);
		startActivity(intentObj);
	}
	//endregion

	private String getCommaSeparatedProductIds()
	{
		MixingOrderModel mixingOrderModel = getListViewItemAtIndex(parentRowPosition);
		String productIds = SharedMethod.getCommaSeperatedProductIDs(SqliteDataManager.getSharedInstance(getActivity()).getAllProductByMixingOrderID(getActivity(), mixingOrderModel.recipeID));
		return productIds;
	}

	//region Share Recipe Handler
	public void onShareThisMixTap(View view)
	{
		// Sharing needs a network connection. Without one, an alert is shown and nothing else
		// happens.
		boolean isInternetAvaliable = SharedMethod.isNetworkAvailable(getContext());

		if (!isInternetAvaliable)
		{
			Utility.showAlert(getActivity(), getString(R.string.alert_text), getString(R.string.no_internet_connection), getString(R.string.ok_alert_text), 0);
			return;
		}
		MixingOrderModel mixingOrderModel = getListViewItemAtIndex(parentRowPosition);
		String productIds = getCommaSeparatedProductIds();

		// The order is read again from the database so that the check uses its stored server ID. A
		// server ID of 0 means it has not synced yet, and the user is told to wait.
		MixingOrderModel mixOrder = SqliteDataManager.getSharedInstance(getContext()).getMixingOrderByID(getContext(), mixingOrderModel.recipeID);

		if(mixOrder.serverID == 0)
		{
			Utility.showAlert(getActivity(), getString(R.string.alert_text), getString(R.string.data_syncing_in_process), getString(R.string.ok_alert_text), 0);
		}
		else
		{
			getMixingPrecautions(productIds);
		}
	}

	private void getMixingPrecautions(String commaSeperatedproductIds)
	{
		HashMap<String, Object> requestParametersObj = new HashMap<String, Object>();
		requestParametersObj.put("productId", commaSeperatedproductIds);

		// Requests the URL first and updates the cache. If the request fails, the cached copy is
		// used.
		SharedMethod.makeCallToWebService(getActivity(), this, "onMixingPrecautionSuccess", "onMixingPrecautionFailure", requestParametersObj, RequestData.RequestType.REQUEST_TYPE_GET, RequestData.RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_CACHE, "getMixingPrecautions.php", true);
	}

	public void onMixingPrecautionSuccess(RequestData requestDataObj)
	{
		Object responseDataObj = requestDataObj.responseData;
		String messageFromServerString = responseDataObj.toString();
		ApiMixingPrecautionsModel modelObj = SharedMethod.parseResponseData(messageFromServerString, ApiMixingPrecautionsModel.class);
		onMixingPrecautionResponse(modelObj);
	}

	public void onMixingPrecautionFailure(RequestData requestDataObj)
	{
		int statusCodeInt = requestDataObj.responseCode;
		String statusMessageString = requestDataObj.responseStatusMessage;
		String errorMessageString = requestDataObj.error;

		// The toast joins the status code and the status message with a space, for example "404
		// Not Found".
		Toast.makeText(getActivity(), String.valueOf(statusCodeInt) + " " + statusMessageString, Toast.LENGTH_LONG).show();
	}


	public void onSaveRecipeSuccess(RequestData requestDataObj)
	{
		Object responseDataObj = requestDataObj.responseData;
		String messageFromServerString = responseDataObj.toString();
		ApiSaveRecipeModel modelObj = SharedMethod.parseResponseData(messageFromServerString, ApiSaveRecipeModel.class);
		onSaveRecipeResponse(modelObj);
	}

	public void onSaveRecipeFailure(RequestData requestDataObj)
	{
		int statusCodeInt = requestDataObj.responseCode;
		String errorMessageString = requestDataObj.error;
	}

	/**
	 * Fetches precautions for the selected order, then sets the in-memory model's server ID. It
	 * becomes the first response entry's recipe ID, or 0 when the response is empty. The store is
	 * not updated here.
	 */
	public void onSaveRecipeResponse(ApiSaveRecipeModel modelObj)
	{
		String productIds = getCommaSeparatedProductIds();
		getMixingPrecautions(productIds);
		MixingOrderModel mixingOrderModel = getListViewItemAtIndex(parentRowPosition);
		if(modelObj.response!=null && modelObj.response.size()>0)
		mixingOrderModel.serverID = modelObj.response.get(0).recipeID;
		else
		mixingOrderModel.serverID = 0;
	}

	private void sendRecipeToServer(String recipeName)
	{
		HashMap<String, Object> requestParametersObj = new HashMap<String, Object>();
		// The request carries the device ID, the selected order's comma-separated product IDs and
		// the recipe name.
		requestParametersObj.put(precisionServiceResponse.GET_RECIPE.deviecid.getTag(), SharedMethod.getDeviceID(getActivity()));
		requestParametersObj.put(precisionServiceResponse.GET_RECIPE.products.getTag(), getCommaSeparatedProductIds());
		requestParametersObj.put(precisionServiceResponse.GET_RECIPE.recipeName.getTag(), recipeName);
		requestParametersObj.put("key", "YOUR_API_KEY");
		// Serves the cached copy first, then requests the URL and updates the cache.
		SharedMethod.makeCallToWebService(getActivity(), this, "onSaveRecipeSuccess", "onSaveRecipeFailure", requestParametersObj, RequestData.RequestType.REQUEST_TYPE_GET, RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE, "saveRecipe.php", true);
	}

	public void onMixingPrecautionResponse(ApiMixingPrecautionsModel modelObj)
	{
		MixingOrderModel mixingOrderModel = getListViewItemAtIndex(parentRowPosition);
		// Formats the precautions and stores their count against the order. It then builds an HTML
		// message of intro, precautions and footer, separated by break tags, and opens the share
		// menu with the order's server ID.
		String preprocessedData = SharedMethod.getFormattedMixingPrecautions(getActivity(), modelObj, true);
		SqliteDataManager.getSharedInstance(getActivity()).updateMixingPrecautions(getActivity(), mixingOrderModel.recipeID, SharedMethod.getNumberOfPrecautions(getActivity(), modelObj));
		String shareMessage = getString(R.string.mixing_order_email_content) + "<br><br>" + preprocessedData + "<br><br><br><br>" + getString(R.string.mixing_order_email_footer);
		SharedMethod.openShareMenuForSaveTankMix(shareMessage, getActivity(),mixingOrderModel.serverID);
	}
	//endregion

	@Override
	public void onResume()
	{
		super.onResume();
		// Every resume rebuilds the list from the store.
		setDataToView();
	}

	private void setDataToView()
	{
		if (mAdapter == null)
		{
			return;
		}
		// Loads the orders into the adapter again and enables delete only when there is at least
		// one. It then leaves delete mode by rebuilding the rows without delete buttons and
		// restoring the buttons.
		mAdapter.setDataSource(getArrayOfListViewData());

		if (mAdapter.getDataSource() == null || mAdapter.getDataSource().size() == 0)
		{
			setDeleteButtonEnabled(false);
		}
		else
		{
			setDeleteButtonEnabled(true);
		}

		reloadListView(false);
		setUpViewsOnDone();
	}

	private void setOverlayAccordingToAppLaunchCount()
	{
		int launchCount = SharedMethod.getAppLaunchCountFromSharedPreferences(getActivity());

		// A launch count of 0 to 3 shows the help overlay. At 4 or more it is skipped.
		if (launchCount < 4)
		{
			setHelpDirectionsOverlay();
		}
	}

	private void setDeleteButtonEnabled(boolean isToEnable)
	{
		if (getView() == null)
		{
			return;
		}

		Button deleteButtonObj = (Button)getView().findViewById(R.id.delete_button);
		deleteButtonObj.setEnabled(isToEnable);
	}

	@Override
	public void onDeleteButtonClick(View v, int position)
	{
		// Adapter callback. The tapped view carries the row index in its tag, which the confirm
		// dialog reads.
		onDeleteSavedMixClick(v);
	}

	/**
	 * Implemented by the host activity, which is told after an order and its mix sheets and spray
	 * logs have been removed from the database.
	 */
	public interface OnMixingOrderDeleteListener
	{
		void onMixingOrderDeleted();
	}
}
