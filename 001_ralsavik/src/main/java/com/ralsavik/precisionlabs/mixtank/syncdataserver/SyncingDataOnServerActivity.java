/*
 * Uploads the app's SQLite database file to the server. When the server reports success, it
 * replaces the local database with a fresh copy and moves recipes and spray logs kept as preserved
 * objects into it. onCreate starts the arrow animation and the upload together. The upload reports
 * back through onDataSyncSuccess or onDataSyncFailure, which are passed to the helper by name as
 * strings, so renaming either means changing those strings too. Success runs
 * CopyDatabaseFromAPKToPhone in the background and stores a synced flag, and the success view
 * appears only when that task finishes. Retry reruns the upload, and Continue leaves only once the
 * flag is set.
 */
package com.ralsavik.precisionlabs.mixtank.syncdataserver;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.database_manager.DatabaseManager;
import com.ralsavik.precisionlabs.mixtank.R;
import com.ralsavik.precisionlabs.mixtank.database.SqliteDataManager;
import com.ralsavik.precisionlabs.mixtank.database.WeatherDBManager;
import com.ralsavik.precisionlabs.mixtank.manager.SharedPreferenceManager;
import com.ralsavik.precisionlabs.mixtank.model.ApiDataSyncingOnServerResponse;
import com.ralsavik.precisionlabs.mixtank.model.MixingGuide;
import com.ralsavik.precisionlabs.mixtank.model.MixingOrderData;
import com.ralsavik.precisionlabs.mixtank.model.MixingOrderPrecaution;
import com.ralsavik.precisionlabs.mixtank.model.PreserveObjectManager;
import com.ralsavik.precisionlabs.mixtank.model.Product;
import com.ralsavik.precisionlabs.mixtank.model.SprayLogData;
import com.ralsavik.precisionlabs.mixtank.newmodel.MixingOrderModel;
import com.ralsavik.precisionlabs.mixtank.newmodel.ProductData;
import com.ralsavik.precisionlabs.mixtank.newmodel.SprayLogModel;
import com.ralsavik.precisionlabs.mixtank.sharedclasses.SharedMethod;
import com.ralsavik.precisionlabs.mixtank.slidebar.SlideMenuActivity;
import com.ralsavik.precisionlabs.mixtank.utility.AppUtility;
import com.ralsavik.precisionlabs.mixtank.utility.LHTLogger;
import com.ralsavik.precisionlabs.mixtank.utility.Roboto;
import com.ralsavik.utility.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class SyncingDataOnServerActivity extends Activity implements View.OnClickListener
{
	@BindView(R.id.arrowOne) ImageView arrowImageViewOne;
	@BindView(R.id.arrowThird) ImageView arrowImageViewThird;
	@BindView(R.id.arrowTwo) ImageView arrowImageViewTwo;

	@BindView(R.id.syncing_title) Roboto syncingTitle;
	@BindView(R.id.syncing_status_description) Roboto syncingStatusDescription;

   /**
    * Shared by both outcomes: showSyncFailView puts a cross on it and onPostExecute puts a tick.
    */
   @BindView(R.id.cross_failed_image) ImageView crossImage;

	@BindView(R.id.sync_failed_layout) LinearLayout syncFailedLayout;
	@BindView(R.id.sync_success_layout) LinearLayout syncSuccessLayout;

	@BindView(R.id.retry) Button retryButton;
	@BindView(R.id.continue_button) Button continueButton;

	/**
	 * Each place that changes these two layouts shows one and hides the other: this one while a
	 * request is in flight, syncingStatusLayout once a result is known.
	 */
	@BindView(R.id.syncing_layout) LinearLayout syncingLayout;
	@BindView(R.id.syncing_status_layout) LinearLayout syncingStatusLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_syncing_on_server_layout);

		// Binding must come before initAnimation and the sync, since both touch bound views;
		// offline, showSyncFailView runs at once.
		ButterKnife.bind(this);

		initAnimation();
		dataSyncingOnServer();
		setClickListeners();
	}

	private void initAnimation()
	{
		Animation animationOne = AnimationUtils.loadAnimation(this, R.anim.translate_to_right);
		// Declared final so the delayed runnable below can use it.
		final Animation animationTwo = AnimationUtils.loadAnimation(this, R.anim.translate_to_second_right);
		Animation animationThird = AnimationUtils.loadAnimation(this, R.anim.translate_to_left);

		arrowImageViewOne.setAnimation(animationOne);

		arrowImageViewThird.setVisibility(View.VISIBLE);
		arrowImageViewThird.setAnimation(animationThird);

		Handler handler = new Handler();
		// The middle arrow starts 300 ms after the other two, so the arrows move staggered rather
		// than in step.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				arrowImageViewTwo.setAnimation(animationTwo);
			}
		}, 300);
	}

	private void dataSyncingOnServer()
	{
		// When offline, no request is sent and the failure view is shown straight away.
		if (AppUtility.isInternetAvailable(this))
		{
			HashMap<String, Object> parameters = new HashMap<>();
			parameters.put("userID", SharedMethod.getUserID(this));

			HashMap<String, Object> fileList = new HashMap<>();
			// The whole MixTank_DB file is sent as the multipart part named file, alongside the
			// userID field.
			String databaseFilePath = getDatabasePath("MixTank_DB").getPath();
			fileList.put("file", databaseFilePath);

			SharedMethod.makeCallToMultipartWebService(this, this,"onDataSyncSuccess","onDataSyncFailure",
					parameters,fileList, RequestData.RequestType.REQUEST_TYPE_POST, RequestData
					.RequestSourceType.REQUEST_DATA_FROM_URL, "saveSqliteData.php",
					false);
		} else
		{
			showSyncFailView(getString(R.string.syncing_failed_due_to_network_error_please_try_again));
		}
	}

	public void onDataSyncSuccess(RequestData requestData)
	{
		// With no response body nothing changes, so the syncing view stays on screen.
		if (requestData.responseData == null) return;
		LHTLogger.instance().debug("Robin","SyncingDataOnServerActivity", "onDataSyncSuccess", "Message", requestData
				.responseData, true);
		ApiDataSyncingOnServerResponse response = SharedMethod.parseResponseData(requestData.responseData.toString(), ApiDataSyncingOnServerResponse.class);
		// Only a parsed responseCode of exactly 200 counts as success; any other code puts the
		// server's message in the failure view.
		showDataOnViewBasedOnStatus(response.responseCode == 200,response.message);
	}

	public void onDataSyncFailure(RequestData requestData)
	{
		LHTLogger.instance().debug("Robin","SyncingDataOnServerActivity", "onDataSyncFailure", "Message", requestData
				.responseData, true);
		// A failed request never counts as success, even when its response code was 200.
		showDataOnViewBasedOnStatus(false, getString(R.string
				.syncing_failed_due_to_network_error_please_try_again));
	}

	private void showDataOnViewBasedOnStatus(boolean status,String message)
	{
		// The old database is deleted here on the main thread before the background task copies a
		// new one into its place. The synced flag is written as soon as that task is started.
		if (status)
		{
			// Delete previous Version copy of Database
			SqliteDataManager.getSharedInstance(this).deleteMixTankDatabase(this);

			// Copy a fresh database and the locally saved data into it in the background thread
			new CopyDatabaseFromAPKToPhone().execute();

			SharedPreferenceManager.getInstance(this).saveDatabaseSyncedSuccess(true);
		} else
		{
			showSyncFailView(message);
		}
	}

	private void showSyncFailView(String message)
	{
		// Switches from the animated syncing view to the status view, and within it to the failed
		// layout.
		syncingStatusLayout.setVisibility(View.VISIBLE);
		syncingLayout.setVisibility(View.GONE);

		syncFailedLayout.setVisibility(View.VISIBLE);
		syncSuccessLayout.setVisibility(View.GONE);

		crossImage.setImageResource(R.drawable.cross_iconj);
		syncingTitle.setText(getResources().getString(R.string.syncing_failed));

		// The text is either the server's message or the network-error string, depending on the
		// caller.
		syncingStatusDescription.setText(message);
	}

	private void setClickListeners()
	{
		retryButton.setOnClickListener(this);
		continueButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Clicks on any other view are ignored.
		switch (v.getId())
		{
			case R.id.retry:
				performActionOnRetry();
				break;

			case R.id.continue_button:
				performActionOnContinue(true);
				break;

			default:
		}
	}

	private void performActionOnRetry()
	{
		// Offline, only a toast appears and the status view stays as it was; dataSyncingOnServer
		// checks the connection again through AppUtility.
		if(!Utility.isNetworkConnected(this))
		{
			AppUtility.showToastAtBottom(this,getString(R.string.check_internet_connection));
			return;
		}

		syncingStatusLayout.setVisibility(View.GONE);
		syncingLayout.setVisibility(View.VISIBLE);

		dataSyncingOnServer();
	}

	private void performActionOnContinue(boolean downloadAllMixSheetData)
	{
		boolean databaseSyncedSuccess = SharedPreferenceManager.getInstance(this).isDatabaseSyncedSuccess();
		// Continue does nothing until the success path has stored the synced flag in
		// SharedPreferenceManager.
		if (!databaseSyncedSuccess) return;

		Intent intent = new Intent(this, SlideMenuActivity.class);
		// The only caller passes true, so the slide menu is always asked to download all mix sheet
		// data.
		intent.putExtra("downloadAllMixSheetData",downloadAllMixSheetData);

		startActivity(intent);
		// finishAffinity closes this activity and those below it in the task, so going back does
		// not return here.
		finishAffinity();
	}

	/**
	 * Runs the database copy and the two migrations in order on a background thread, then shows
	 * the success view on the main thread.
	 */
	private class CopyDatabaseFromAPKToPhone extends AsyncTask<Void, Void, Long>
	{
		@Override
		protected Long doInBackground(Void... arg0)
		{
			Date startDate = new Date();

			//Asynchronously copy database from APK to phone
			copyDatabase();

			// Copy all the saved Recipes which are present in user phone before database migration
			copySavedRecipesToDatabase();

			// Copy all the saved Spray Logs which are present in user phone before database migration
			copySavedSprayLogsToDatabase();

			Date endDate = new Date();
			// Elapsed milliseconds across the three steps; a start at 1000 and an end at 1450
			// gives 450.
			return endDate.getTime() - startDate.getTime();
		}

		@Override
		protected void onPostExecute(Long result)
		{
			super.onPostExecute(result);

			// Reached once all three steps return, whatever copyDatabase logged.
			syncingStatusLayout.setVisibility(View.VISIBLE);
			syncingLayout.setVisibility(View.GONE);

			syncFailedLayout.setVisibility(View.GONE);
			syncSuccessLayout.setVisibility(View.VISIBLE);

			crossImage.setImageResource(R.drawable.tick);
			syncingTitle.setText(getResources().getString(R.string.syncing_successful));
			syncingStatusDescription.setText(getResources().getString(R.string.now_you_can_access_your_spray));
		}
	}

	private void copyDatabase()
	{
		// An exception from either copy is logged and swallowed, so the migrations still run
		// afterwards.
		try
		{
			// Copy Main database
			DatabaseManager.getSharedInstance(this).copyDataBase(this, "MixTank_DB", "");

			// Copy Weather Database
			WeatherDBManager.getSharedInstance(this, "weather_db").copyDataBase(this);
		} catch (Exception exception)
		{
			Log.e("Exeption", "Exeption occured in copying database from Asset", exception);
		}
	}

	private void copySavedRecipesToDatabase()
	{
		MixingOrderData[] mixingOrderDataArray = PreserveObjectManager
				.getMixingOrderFromPreserveObject(this);

		// With nothing preserved, nothing is inserted or removed.
		if(mixingOrderDataArray == null)
			return;

		// Each preserved recipe becomes one MixingOrderModel with its ids, name, precaution count
		// and a flattened product list.
		for(int counter = 0; counter < mixingOrderDataArray.length; counter++)
		{
			MixingOrderModel mixingOrderModel = new MixingOrderModel();
			MixingOrderData mixingOrderData = mixingOrderDataArray[counter];

			mixingOrderModel.recipeID = mixingOrderData.recipeID;
			mixingOrderModel.serverID = mixingOrderData.recipeIDOnServer;
			mixingOrderModel.recipeName = mixingOrderData.recipeName;
			mixingOrderModel.precautionCount = getPrecautionCountFromPreserveWithRecipeId
					(mixingOrderData.recipeID);

			ArrayList<ProductData> productDataArrayList = getAllProductsOfMixingOrder
					(mixingOrderData);

			mixingOrderModel.selectedProductArray = productDataArrayList;

			SqliteDataManager.getSharedInstance(this).insertMixingOrder(this, mixingOrderModel);
		}

		// Recipes are removed from the preserved store together, only after the loop, so an
		// exception inside the loop leaves all of them preserved.
		PreserveObjectManager.removeAllMixingOrderFromPreserveObject(this);
	}

	private void copySavedSprayLogsToDatabase()
	{
		SprayLogData[] sprayLogDataArray = PreserveObjectManager.getSprayLogFromPreserveObject
				(this);

		if(sprayLogDataArray == null)
			return;

		// Unlike recipes, each spray log is removed from the preserved store right after its own
		// insert.
		for(int counter = 0; counter < sprayLogDataArray.length; counter++)
		{
			SprayLogModel sprayLogModel = new SprayLogModel();

			sprayLogModel.sprayLogID = sprayLogDataArray[counter].sprayLogID;
			sprayLogModel.mixingOrderID = sprayLogDataArray[counter].recipeID;
			sprayLogModel.sprayInterval = sprayLogDataArray[counter].intervals;
			sprayLogModel.duration = sprayLogDataArray[counter].duration;
			sprayLogModel.dateObject = sprayLogDataArray[counter].date;
			sprayLogModel.startTimeObject = sprayLogDataArray[counter].startTime;
			sprayLogModel.lastStartTimeObject = sprayLogDataArray[counter].lastStartTime;
			sprayLogModel.stopTimeObject = sprayLogDataArray[counter].stopTime;
			sprayLogModel.locationName = sprayLogDataArray[counter].locationName;
			sprayLogModel.windDirection = sprayLogDataArray[counter].windDirection;
			sprayLogModel.windSpeed = sprayLogDataArray[counter].windSpeed;
			sprayLogModel.temperature = sprayLogDataArray[counter].temperature;
			sprayLogModel.condition = sprayLogDataArray[counter].condition;
			sprayLogModel.notes = sprayLogDataArray[counter].notes;

			//insert spray log coords if they have values
			if( sprayLogDataArray[counter].latitude != null
					&& !sprayLogDataArray[counter].latitude.equals("")
					&& !sprayLogDataArray[counter].latitude.equals("N/A") )
			{
				// When latitude holds a number, longitude must too, since Double.parseDouble
				// throws on non-numeric text.
				sprayLogModel.latitude = Double.parseDouble(sprayLogDataArray[counter]
						.latitude);
				sprayLogModel.longitude = Double.parseDouble(sprayLogDataArray[counter]
						.longitude);
			}

			SqliteDataManager.getSharedInstance(this).insertSprayLog(this, sprayLogModel);
			//remove the spray log data from preserve
			PreserveObjectManager.removeSprayLogFromPreserveObject(this, sprayLogDataArray[counter]
					.sprayLogID);
		}
	}

	private int getPrecautionCountFromPreserveWithRecipeId(final int recipeId)
	{
		MixingOrderPrecaution mixingOrderPrecationFromPreserveObject =  PreserveObjectManager
				.getMixingOrderPrecautionFromRecipeID(this, recipeId);
		// A recipe with no preserved precaution record gets a count of 0.
		if(mixingOrderPrecationFromPreserveObject == null)
			return 0;

		return mixingOrderPrecationFromPreserveObject.precautionCount;
	}

	private ArrayList<ProductData> getAllProductsOfMixingOrder(final MixingOrderData
					mixingOrderData)
	{
		// A null order or guide list yields null rather than an empty list, and
		// selectedProductArray is then set to null.
		if(mixingOrderData == null || mixingOrderData.mixingGuides == null)
			return null;

		ArrayList<ProductData> productDataArrayList = new ArrayList<>();
		// Products of every guide go into one flat list in guide order: guides with 2 and 3
		// products give 5 entries.
		for(int counter = 0; counter < mixingOrderData.mixingGuides.size(); counter++)
		{
			MixingGuide mixingGuide = mixingOrderData.mixingGuides.get(counter);
			ProductData productData = new ProductData();
			productData.categoryName = mixingGuide.categoryName;

			prepareProductDataFromMixingGuide(productDataArrayList,
					mixingGuide.selectedProductArray);
		}

		return productDataArrayList;
	}

	private void prepareProductDataFromMixingGuide(ArrayList<ProductData>
				   productDataArrayList, ArrayList<Product> productArrayList)
	{
		// A guide with no product list adds nothing.
		if(productDataArrayList == null || productArrayList == null)
			return;

		for(int counter = 0; counter < productArrayList.size(); counter++)
		{
			Product product = productArrayList.get(counter);
			ProductData productData = new ProductData();
			productData.productID = product.productID;
			productData.formulationOrder = product.formulationOrder;
			productData.isFavourite = product.formulationOrder;
			productData.productName = product.productName;
			productData.subCategory = product.subCategory;
			productDataArrayList.add(productData);
		}
	}
}
