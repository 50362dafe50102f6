/*
 * Shows the saved mix sheets from the local SQLite store in a list, lets the user open one, start
 * a new one, or switch into a delete mode. The list is rebuilt from the database on view creation,
 * on resume, when the fragment is shown again, and when an EventBus event named
 * mixSheetProductInDatabase arrives; the host SlideMenuActivity is also asked to fetch all mix
 * sheets. Deleting a row first writes a local delete flag and refreshes the list. It then posts to
 * the server when online and the row has a server id, and otherwise schedules a persisted GCM
 * one-off task. A failed post or a server-side failure also schedules that task. Views must exist
 * before any list update, since every update reads the adapter back from the ListView.
 */
package com.ralsavik.precisionlabs.mixtank.mixsheet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.Task;
import com.ralsavik.android.lhtUserService.model.signIn.CompanyDetails;
import com.ralsavik.android.lhtUserService.model.signIn.GetBackgroundColorsModel;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.cmlibrary.image_manager.ImageManager;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.database.SqliteDataManager;
import com.ralsavik.precisionlabs.mixtank.model.ApiResponseBaseModel;
import com.ralsavik.precisionlabs.mixtank.model.EventModel;
import com.ralsavik.precisionlabs.mixtank.newmodel.MixSheetModel;
import com.ralsavik.precisionlabs.mixtank.services.GCMService;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;
import com.ralsavik.precisionlabs.mixtank.slidebar.SlideMenuActivity;
import com.ralsavik.precisionlabs.mixtank.utility.AppUtility;
import com.ralsavik.precisionlabs.mixtank.utility.LHTLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Receives row taps through onItemClick; the host activity must be a SlideMenuActivity, because
 * several methods cast getActivity() to it.
 */
public class SavedMixSheetListFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Keys of the delete request map; the success and failure callbacks read the ids back from
     * requestData.postData under these same keys.
     */
    public static final String MIX_SHEET_SERVER_ID = "mixSheetID";
    public static final String MIX_SHEET_ID = "mixSheetLocalID";

    /**
     * Only this request code is handled in onActivityResult; results with other codes are ignored.
     */
    private static final int REQUEST_FOR_LIST = 3;

    GetBackgroundColorsModel theme;
    CompanyDetails companyDetails;
    RelativeLayout savedMixSheetLayout;
    /**
     * Row index of the last delete sent to the server, stored because the callbacks receive only a
     * RequestData.
     */
    private int position;
    /**
     * Created lazily by toggleLoader and reused, so at most one dialog instance exists per
     * fragment.
     */
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.saved_mix_sheet_base_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Theme and company details are read before the logo and background code below, which
        // dereferences both.
        theme = AppUtility.getthemeColor(getContext());
        companyDetails = AppUtility.getCompanyDetails(getContext());
        // The adapter is attached before the first listeners and refreshes, because later list
        // updates cast listView.getAdapter() and assume it is set.
        initializeListViewAdapter();
        setClickListeners();

        callGetAllMixSheetAPI();

        // A logo is requested only for a non-null, non-empty path, which is appended to the fixed
        // base address.
        if(companyDetails.getLogo()!=null && companyDetails.getLogo().length()>0) {
            String BASE_URL = "https://api.sample-host.example/administrator/";
            String logoAddress = BASE_URL + companyDetails.getLogo();
            SharedMethod.getImageAndSetOnView(getContext(), logoAddress, null,(ImageView) view.findViewById(R.id.precision_logo), ImageManager.ImageSetType.Src);
        }


        savedMixSheetLayout=(RelativeLayout) view.findViewById(R.id.saved_mixes_base_layout);
        // The theme colour must be a string Color.parseColor accepts, such as "#RRGGBB"; anything
        // else throws IllegalArgumentException.
        savedMixSheetLayout.setBackgroundColor(Color.parseColor(theme.getBackgroundColor()));

    }

    /**
     * Returns quietly when the fragment is detached; otherwise the activity does the fetch.
     */
    private void callGetAllMixSheetAPI() {
        SlideMenuActivity activity = (SlideMenuActivity) getActivity();
        if(activity == null)
            return;
        activity.callToGetAllMixSheetData(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment shown again with show() gets no onResume from the system, so it is called
        // here to reload the list and reset the buttons before the server fetch is requested.
        if(!hidden){
            this.onResume();
            callGetAllMixSheetAPI();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        registerEvent();
    }
    @Override
    public void onDetach() {
        super.onDetach();
        unRegisterEvent();
    }
    private void registerEvent(){
        EventBus.getDefault().register(this);
    }
    private void unRegisterEvent(){
        EventBus.getDefault().unregister(this);
    }
    @Subscribe
    public void onMessageEvent(EventModel event) {
        if(event==null) return;
        // Every other notification name is ignored.
        if (event.notificationName.equals("mixSheetProductInDatabase")){
            reloadListView();
        }
    }

    /**
     * Button listeners are wired only when the view exists. Delete starts disabled and is enabled
     * later by onResume through reloadListView and setUpViewsOnDone.
     */
    private void setClickListeners(){
        if(getView() != null) {
            Button addButton = ((Button)getView().findViewById(R.id.add_button));
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAddClick(view);
                }
            });

            Button deleteButton = ((Button)getView().findViewById(R.id.delete_button));
            deleteButton.setEnabled(false);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDeleteClick(view);
                }
            });

            TextView doneTextView = ((TextView)getView().findViewById(R.id.done_textview));
            doneTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDoneButtonClicked(view);
                }
            });

            Button listButton = ((Button)getView().findViewById(R.id.list_button));
            listButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((SlideMenuActivity)getActivity()).openDrawer();
                }
            });
        }

        ListView listView = getListView();
        if(listView != null) {
            listView.setOnItemClickListener(this);
        }
    }

    /**
     * Lets the host activity switch to its menu item at index 2.
     */
    public void onAddClick(View v) {
        ((SlideMenuActivity) getActivity()).selectItem(2);
    }

    /**
     * Never returns null: a null or empty database result becomes a new empty list, so callers can
     * add to it safely.
     */
    private ArrayList<MixSheetModel> getMixSheetData(){
        ArrayList<MixSheetModel> mixSheetModelArrayList = getMixSheetDataFromDatabase();
        if(mixSheetModelArrayList == null || mixSheetModelArrayList.size() == 0){
            mixSheetModelArrayList = new ArrayList<>();
        }

        return mixSheetModelArrayList;
    }

    private ArrayList<MixSheetModel> getMixSheetDataFromDatabase(){
        return SqliteDataManager.getSharedInstance(getActivity()).getMixSheetData(getActivity());
    }

    public void onDeleteClick(View v) {
        setUpViewsOnDelete();
        ListView listView = getListView();
        if(listView == null){
            return;
        }
        CustomMixSheetBaseAdapter customMixSheetBaseAdapter = (CustomMixSheetBaseAdapter) listView.getAdapter();
        customMixSheetBaseAdapter.setDeleteButtonClicked(true);
        customMixSheetBaseAdapter.notifyDataSetChanged();
    }

    /**
     * The tapped view's parent must be a RelativeLayout row. Its list position indexes a freshly
     * read database list, so the two must share the same order. For example, the cross on the
     * third row gives position 2, which deletes the third database entry. Any exception, including
     * a bad cast or an out-of-range index, is logged and swallowed.
     */
    public void onCrossButtonClicked(View view){
        try {
            RelativeLayout relativeLayout = (RelativeLayout) view.getParent();
            ListView listView = getListView();
            if(listView == null){
                return;
            }
            final int position = listView.getPositionForView(relativeLayout);

            final MixSheetModel mixSheetModel = (getMixSheetData()).get(position);

            callToDeleteMixSheet(mixSheetModel, position);
        }catch(Exception e){
            LHTLogger.instance().error("Alex", "SavedMixSheetListFragment","onCrossButtonClicked", e.getMessage(), Arrays.toString(e.getStackTrace()), true);
        }
    }

    /**
     * true shows the dialog, creating it on first use; false dismisses it only if it is showing.
     * Repeated calls with true never stack dialogs.
     */
    private void toggleLoader(boolean shouldShowLoader) {
        if(shouldShowLoader) {
            if(progressDialog == null) {
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(getString(R.string.deleting_data_message));
                progressDialog.setCancelable(false);
                progressDialog.show();
            } else {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        } else {
            if(progressDialog!=null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    private void callToDeleteMixSheet(MixSheetModel mixSheetModel, int position) {
        // The local flag is written before any network work, and the list is then refreshed from
        // the database, so the screen reflects the flag whatever the server outcome.
        SqliteDataManager.getSharedInstance(getActivity()).setLocalDeleteFlagForMixSheet(getActivity(),mixSheetModel,0);
        updateListView();

        // Without a connection, or with serverID 0, no request is made. For example, offline with
        // serverID 57 and local id 12 gives scheduleTask(12, 57), and the background service does
        // the delete later.
        if(AppUtility.isInternetAvailable(getActivity()) == false || mixSheetModel.serverID==0) {
            LHTLogger.instance().debug("Alex", "SavedMixSheetListFragment", "callToDeleteMixSheet", "MixSheetServerID", mixSheetModel.serverID, true);
            scheduleTask(mixSheetModel.mixSheetID, mixSheetModel.serverID);
            return;
        }
        // The ids travel in the request map; only this index is kept on the fragment.
        this.position = position;
        HashMap<String, Object> params = getRequestParameters(mixSheetModel.mixSheetID, mixSheetModel.serverID);
        // The success and failure handlers are passed as method-name strings together with this
        // fragment; they match the public methods below, so renaming them breaks the link without
        // a compile error.
        SharedMethod.makeCallToWebService(getContext(), this,
                "onDeleteMixSheetSuccess",
                "onDeleteMixSheetFailure",
                params,
                RequestData.RequestType.REQUEST_TYPE_POST,
                RequestData.RequestSourceType.REQUEST_DATA_FROM_URL,
                "deleteMixSheetData.php", true);
    }

    /**
     * The extras carry both ids and the full endpoint for GCMService. The tag includes the local
     * id, so local id 12 gives "taskMixSheetDelete12". With setUpdateCurrent(false), an already
     * scheduled task with that tag is kept rather than replaced, so repeated failures for one mix
     * sheet do not pile up.
     */
    private void scheduleTask(int mix_sheet_local_id, int mixSheetServerId) {
        Bundle params = new Bundle();
        params.putInt("mixSheetServerId", mixSheetServerId);
        params.putInt("mixSheetId", mix_sheet_local_id);
        String completeUrl = "https://api.sample-host.example/webservices/deleteMixSheetData.php";
        params.putString("requestUrl", completeUrl);

        new PeriodicTask.Builder();

        // One OFF TASK
        OneoffTask myTask = new OneoffTask.Builder()
                .setService(GCMService.class)
                .setExecutionWindow(0, 5) // 0 to 5 seconds
                .setTag("taskMixSheetDelete"+mix_sheet_local_id)
                .setUpdateCurrent(false)
                .setExtras(params)
                .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED) // WIFI OR CELLULAR
                .setRequiresCharging(false)
                .setPersisted(true)
                .build();
        GcmNetworkManager.getInstance(getActivity()).schedule(myTask);
    }

    /**
     * Rebuilds the adapter from the database. An empty result resets the buttons to the non-delete
     * state with delete disabled, which also leaves delete mode.
     */
    private void updateListView() {
        ArrayList<MixSheetModel> mixSheetModelArrayList = getMixSheetData();

        ListView listView = getListView();
        if(listView == null) {
            return;
        }
        CustomMixSheetBaseAdapter customMixSheetBaseAdapter = (CustomMixSheetBaseAdapter) listView.getAdapter();
        customMixSheetBaseAdapter.setList(mixSheetModelArrayList);
        customMixSheetBaseAdapter.notifyDataSetChanged();

        if(mixSheetModelArrayList.size() == 0){
            setUpViewsForEmptyList(listView);
        }
    }

    /**
     * Values are boxed Integers, which the callbacks unbox with (int) casts; a missing key there
     * would throw NullPointerException.
     */
    private HashMap<String, Object> getRequestParameters(int mixSheetLocalId, int mixSheetServerId){
        HashMap<String, Object> params = new HashMap<>();
        params.put(MIX_SHEET_SERVER_ID, mixSheetServerId);
        params.put(MIX_SHEET_ID, mixSheetLocalId);

        return  params;
    }

    /**
     * The ids come from the posted map rather than from fields, so each response acts on the mix
     * sheet its own request named.
     */
    public void onDeleteMixSheetSuccess(RequestData requestData) {
        String response = requestData.responseData.toString();
        LHTLogger.instance().debug("Alex", "SavedMixSheetListFragment","onDeleteMixSheetSuccess", "Message: ", response, true);
        ApiResponseBaseModel apiResponseBaseModel = SharedMethod.parseResponseData(response, ApiResponseBaseModel.class);
        HashMap<String, Object> params = requestData.postData;
        int mixSheetServerId = (int) params.get(MIX_SHEET_SERVER_ID);
        int mixSheetId = (int) params.get(MIX_SHEET_ID);
        onDeleteMixSheetResponse(apiResponseBaseModel, position,mixSheetServerId,mixSheetId);
    }

    /**
     * Any transport failure falls back to the background task with the same two ids.
     */
    public void onDeleteMixSheetFailure(RequestData requestData) {
        int errorCode = requestData.responseCode;
        String error = requestData.error;
        LHTLogger.instance().debug("Alex", "SavedMixSheetListFragment","onDeleteMixSheetFailure", "Message: ", errorCode, true);
        Log.d("RESPONSE_FAIL", "SavedMixSheetListFragment - onDeleteMixSheetFailure: " + error + " Code: " + errorCode);
        HashMap<String, Object> params = requestData.postData;
        int mixSheetServerId = (int) params.get(MIX_SHEET_SERVER_ID);
        int mixSheetId = (int) params.get(MIX_SHEET_ID);
        scheduleTask(mixSheetId,mixSheetServerId);
    }

    /**
     * On success the row is removed by server id and the adapter is refreshed, falling back to the
     * empty-list layout when nothing remains. On a reported failure, the server message is toasted
     * and the delete is scheduled for retry.
     */
    private void onDeleteMixSheetResponse(ApiResponseBaseModel apiResponseBaseModel, int position, int mixSheetServerId, int mixSheetId){
        if(apiResponseBaseModel.success) {
            ArrayList<MixSheetModel> mixSheetModelArrayList = getMixSheetData();
            SqliteDataManager.getSharedInstance(getActivity()).deleteMixSheetByServerID(getActivity(), mixSheetServerId);

            ListView listView = getListView();
            if(listView == null){
                return;
            }
            CustomMixSheetBaseAdapter customMixSheetBaseAdapter = (CustomMixSheetBaseAdapter) listView.getAdapter();
            customMixSheetBaseAdapter.setList(mixSheetModelArrayList);
            customMixSheetBaseAdapter.notifyDataSetChanged();

            if(mixSheetModelArrayList.size() == 0){
                setUpViewsForEmptyList(listView);
            }
        } else {
            Log.d("RESPONSE_FAIL", "SavedMixSheetListFragment - onDeleteMixSheetResponse: FAIL");
            AppUtility.showToastAtBottom(getActivity(), apiResponseBaseModel.message);
            scheduleTask(mixSheetId, mixSheetServerId);
        }
    }

    /**
     * Leaves delete mode by restoring the buttons and telling the adapter to stop showing delete
     * controls.
     */
    public void onDoneButtonClicked(View v) {
        setUpViewsOnDone();
        ListView listView = getListView();

        if(listView == null){
            return;
        }
        CustomMixSheetBaseAdapter customMixSheetBaseAdapter = (CustomMixSheetBaseAdapter) listView.getAdapter();
        customMixSheetBaseAdapter.setDeleteButtonClicked(false);
        customMixSheetBaseAdapter.notifyDataSetChanged();
    }

    /**
     * Looks the list up on every call; it returns null before the view is created or after it is
     * destroyed, and each caller checks for that.
     */
    private ListView getListView(){
        if(getView() == null) {
            return null;
        }

        return (ListView) getView().findViewById(R.id.listview);
    }

    /**
     * The adapter gets its data before the view check, so a missing view only skips attaching it.
     * The empty view is shown by the ListView whenever the adapter reports no rows.
     */
    private void initializeListViewAdapter(){
        CustomMixSheetBaseAdapter customMixSheetBaseAdapter = new CustomMixSheetBaseAdapter();
        customMixSheetBaseAdapter.setContext(getActivity());
        customMixSheetBaseAdapter.setList(getMixSheetData());

        ListView listView = getListView();

        if(getView() == null || listView == null)
            return;

        listView.setEmptyView(getView().findViewById(R.id.no_mixes_empty_list_view));
        listView.setAdapter(customMixSheetBaseAdapter);
    }



    /**
     * In delete mode, Add and Delete are hidden and only Done is offered for leaving it.
     */
    private void setUpViewsOnDelete(){
        if(getView() == null) {
            return;
        }

        Button addButton = ((Button)getView().findViewById(R.id.add_button));
        Button deleteButton = ((Button)getView().findViewById(R.id.delete_button));
        addButton.setVisibility(View.INVISIBLE);
        deleteButton.setVisibility(View.INVISIBLE);

        TextView doneTextView = ((TextView)getView().findViewById(R.id.done_textview));
        doneTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the normal buttons but disables Delete, since an empty list has nothing to remove.
     */
    private void setUpViewsForEmptyList(ListView listView){
        if(getView() == null) {
            return;
        }

        Button addButton = ((Button)getView().findViewById(R.id.add_button));
        addButton.setVisibility(View.VISIBLE);
        addButton.setEnabled(true);

        Button deleteButton = ((Button)getView().findViewById(R.id.delete_button));
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setEnabled(false);

        TextView doneTextView = ((TextView)getView().findViewById(R.id.done_textview));
        doneTextView.setVisibility(View.INVISIBLE);
    }

    /**
     * Restores the normal buttons with Delete enabled, even when the list is empty.
     */
    private void setUpViewsOnDone(){
        if(getView() == null) {
            return;
        }

        Button addButton = ((Button)getView().findViewById(R.id.add_button));
        addButton.setVisibility(View.VISIBLE);
        addButton.setEnabled(true);

        Button deleteButton = ((Button)getView().findViewById(R.id.delete_button));
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setEnabled(true);

        TextView doneTextView = ((TextView)getView().findViewById(R.id.done_textview));
        doneTextView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK, the returned parcelable is appended to a fresh database read, and delete
        // mode is cleared.
        if(requestCode == REQUEST_FOR_LIST){
            if(resultCode == Activity.RESULT_OK){
                MixSheetModel mixSheetModel =  data.getParcelableExtra("MixSheetModel");
                ArrayList<MixSheetModel> mixSheetModelArrayList = getMixSheetData();
                mixSheetModelArrayList.add(mixSheetModel);
                ListView listView = getListView();
                if(listView == null) {
                    return;
                }
                CustomMixSheetBaseAdapter customMixSheetBaseAdapter = (CustomMixSheetBaseAdapter) listView.getAdapter();
                customMixSheetBaseAdapter.setList(mixSheetModelArrayList);
                customMixSheetBaseAdapter.setDeleteButtonClicked(false);
                customMixSheetBaseAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The item comes from the adapter, so it matches the visible row even if the database
        // changed since the last refresh.
        MixSheetModel mixSheetModel = (MixSheetModel) adapterView.getAdapter().getItem(position);
        startMixSheetActivity(mixSheetModel);
    }

    /**
     * Passes the local id, the server id and the whole parcelable model; the receiving activity
     * reads them by these keys.
     */
    private void startMixSheetActivity(MixSheetModel mixSheetModel){
        Intent mixSheetIntent = new Intent(getActivity(), MixSheetActivity.class);
        mixSheetIntent.putExtra("mixSheetID", mixSheetModel.mixSheetID);
        mixSheetIntent.putExtra("mixSheetServerIdForIntent", mixSheetModel.serverID);
        mixSheetIntent.putExtra("MixSheetModel", mixSheetModel);
        startActivity(mixSheetIntent);
    }

    @Override
    public void onResume() {
        reloadListView();
        setUpViewsOnDone();
        super.onResume();
    }
    private void setDeleteButtonEnability(boolean enability){
        if(getView() == null) {
            return;
        }

        Button deleteButton = ((Button)getView().findViewById(R.id.delete_button));
        deleteButton.setEnabled(enability);
    }
    /**
     * Without an adapter, Delete is disabled and nothing reloads. Otherwise delete mode is
     * cleared, Delete is enabled, and the list is replaced with a new database read.
     */
    public void reloadListView(){
        ListView listView = getListView();
        if(listView == null) {
            return;
        }

        CustomMixSheetBaseAdapter customMixSheetBaseAdapter = (CustomMixSheetBaseAdapter) listView.getAdapter();

        if(customMixSheetBaseAdapter == null){
            setDeleteButtonEnability(false);
            return;
        }

        customMixSheetBaseAdapter.setDeleteButtonClicked(false);
        setDeleteButtonEnability(true);
        customMixSheetBaseAdapter.setList(getMixSheetData());
        customMixSheetBaseAdapter.notifyDataSetChanged();
    }
}
