/*
 * Routes each RequestData through a persistent cache and the network according to its source type,
 * converts the response bytes, and invokes the request's success or error callback.
 * getContentForRequestObject starts a background cache read, a network call, or both;
 * callWebService sends through a Volley queue or an ASIHttpRequest, and both paths end in
 * requestFinished or requestFailed. Successful bodies are written to CacheManager off the main
 * thread. A second background task then decodes them into a string, JSON, XML document or Bitmap,
 * and the callbacks run in onPostExecute. The one shared instance keeps the connectivity state and
 * a map of running and offline-kept requests, keyed by each request's cache key.
 */
package com.ralsavik.cmlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ralsavik.cmlibrary.RequestData.RequestSourceType;
import com.ralsavik.cmlibrary.RequestData.ResponseDataType;
import com.ralsavik.cmlibrary.RequestData.ResponseType;
import com.ralsavik.cmlibrary.network.NetworkConnectionStatusManager;
import com.ralsavik.cmlibrary.network.ServerSetting;
import com.ralsavik.cmlibrary.webrequestlibrary.ASIHttpRequest;
import com.ralsavik.cmlibrary.webrequestlibrary.VolleyNetworkRequest;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;

public class ContentManager implements VolleyNetworkRequest.ResponseListener{

    private String TAG = "ContentManager";
    private String EXCEPTION_TAG = "CMLibrary_EXCEPTION";

    public static String userAgent = null;

    /**
     * Last connectivity result seen by prepareToCallWebservice. It starts false, so the first
     * online call also runs onInternetAvailable, which does nothing while the history is empty.
     */
    private boolean reachable = false;
    private static ContentManager instance = null;
    /**
     * Session id from the latest getContentForRequestObject call; every later request built here
     * uses it, whichever caller set it.
     */
    String sessionId = null;
    /**
     * Set once the no-network alert has been shown in the show-once mode, and cleared when a
     * connection is seen again, so that alert appears once per outage.
     */
    private boolean noNetworkAlertShown = false;

    public static boolean alertShown = false;
    /**
     * Keyed by cache key. It holds requests in flight, so duplicates can be rejected, and requests
     * kept while offline for resending. Entries leave it in requestFinished, requestFailed or
     * onInternetAvailable.
     */
    private HashMap<String, RequestData> requestHistory = new HashMap<String,RequestData>();

    private RequestQueue mRequestQueue;

    /**
     * Lazily creates the one shared instance on first call; all callers then share its request
     * history and connectivity flags.
     */
    public static ContentManager getSharedInstance()
    {
        if(instance == null){
            instance = new ContentManager();
        }
        return instance;
    }

    private ContentManager() {
    }

    /**
     * Resends every stored request that has maintainOffline set, with its loader disabled. It
     * iterates over a copy because each entry is removed from the live map before resending, and
     * changing a HashMap while iterating its key set would throw ConcurrentModificationException.
     */
    private void onInternetAvailable()
    {
        if(requestHistory!=null && !requestHistory.isEmpty())
        {
            HashMap<String, RequestData> requestHistoryTemp = new HashMap<String, RequestData>(requestHistory);

            for(String key :requestHistoryTemp.keySet())
            {
                RequestData request = requestHistoryTemp.get(key);
                request.isLoader=false;
                if(request.maintainOffline)
                {
                    //request history will be updated with the same key
                    requestHistory.remove(key);

                    // The entry must be removed first, because callWebService drops any request
                    // whose key is already in the history.
                    callWebService(request);
                }
            }
        }

    }

    /**
     * Creates the Volley queue only once. A null context leaves the queue unset, and
     * addToRequestQueue then drops the request.
     */
    public void initiateRequestQueue(Context context)
    {
        if(mRequestQueue == null)
        {
            if(context==null) return;

            mRequestQueue= Volley.newRequestQueue(context);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        instance = null;
        super.finalize();
    }

    /**
     * Entry point for a request: shows the loader, records the session id and dispatches on
     * requestSourceType. One type may trigger both a cache read and a network call, and their
     * results arrive separately. For example, REQUEST_DATA_FROM_CACHE_AND_URL runs both, while
     * REQUEST_DATA_FROM_CACHE runs only the read.
     */
    public void getContentForRequestObject(RequestData requestObj, String sessionId)
    {
        requestObj.showLoader(requestObj.isLoaderCancelable);
        this.sessionId = sessionId;
        createAndSaveUserAgent(requestObj.context);
        try
        {
            String key = createKeyUsingRequestData(requestObj);

            // These five source types start with an asynchronous cache read, whose result goes to
            // responseFromCache.
            if (requestObj.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE ||
                    requestObj.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE ||
                    requestObj.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_AND_UPDATE_CACHE_IN_BACKGROUND ||
                    requestObj.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_AND_URL ||
                    requestObj.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE)
            {
                getDataFromCacheInBackground(requestObj);
            }
            // Network types. The cache-if-fail type calls the network here only when CacheManager
            // has no entry for the key.
            if (requestObj.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE ||
                    requestObj.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_AND_UPDATE_CACHE_IN_BACKGROUND ||
                    requestObj.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_URL ||
                    requestObj.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_AND_URL ||
                    requestObj.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE ||
                    requestObj.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_CACHE ||
                    (!CacheManager.getSharedInstance(requestObj.context).doesDataExistForKey(key) &&
                            requestObj.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE))
            {
                prepareToCallWebservice(requestObj);
            }
            // Relies on the order above: prepareToCallWebservice has just set reachable to false
            // if the device is offline, so this type falls back to the cache only in that case.
            if (requestObj.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_CACHE)
            {
                if (!reachable)
                {
                    getDataFromCacheInBackground(requestObj);
                }
            }
        }
        catch(Exception ex)
        {
        }
    }


    /**
     * Returns true when the status check throws, so a failing check is treated as connected and
     * the call is attempted.
     */
    private boolean isInternetConnected(Context context)
    {
        boolean status = true;

        try
        {
            status =  NetworkConnectionStatusManager.getInstance().haveNetworkConnection(context);
        }
        catch(Exception ex)
        {

        }
        return status;
    }


    /**
     * When offline, it hides the loader, may show an alert, calls the error callback and stores
     * maintainOffline requests for resending. When online, it first resends stored requests if the
     * last check was offline, then sends this one.
     */
    private void prepareToCallWebservice(RequestData requestObj)
    {
        if (!isInternetConnected(requestObj.context))
        {
            requestObj.hideLoader();
            reachable = false;
            // With the multiple-times flag set, the alert shows on every offline call regardless
            // of shouldShowCallFailedAlert. Otherwise it shows once, until a connection is seen
            // again.
            if(requestObj.showNoNetworkAlertMultipleTimes)
            {
                requestObj.showAlert(requestObj.context, requestObj.titleForNoNetwork, requestObj.messageForNoNetwork);
            }
            else if (requestObj.shouldShowCallFailedAlert && !noNetworkAlertShown)
            {
                requestObj.showAlert(requestObj.context, requestObj.titleForNoNetwork, requestObj.messageForNoNetwork);
                noNetworkAlertShown = true;
            }
            if (requestObj.callbackFunctionOnError != null)
            {
                performSelector(requestObj.callbackFunctionOnError, requestObj);
            }
            if(requestObj.maintainOffline)
            {
                // Stored under its cache key, so a later offline request with the same key
                // replaces this one.
                requestHistory.put(createKeyUsingRequestData(requestObj), requestObj);
            }
        }
        else
        {
            noNetworkAlertShown = false;
            // Requests kept while offline are sent again once the network is back.
            if (!reachable)
            {
                // Runs before this request is sent. If this request has the same key as a resent
                // one, callWebService finds that key in the history and drops this request.
                onInternetAvailable();
            }
            reachable = true;
            callWebService(requestObj);
        }
    }

    /**
     * Builds the URL and fixes the cache key on the request so later lookups reuse it. It rejects
     * a request whose key is already running, then sends it with Volley or ASIHttpRequest; both
     * paths end in requestFinished or requestFailed, which remove the key again.
     */
    public void callWebService(RequestData requestObj)
    {
        String url = createURLUsingRequestDataObject(requestObj);
        requestObj.cacheKey = createKeyUsingRequestData(requestObj);
        Log.v(TAG, "Request URL: " + url);

        getAuthenticate(requestObj);

        //Checks if the URL is already running
        if(requestHistory.containsKey(requestObj.cacheKey)){
            // A duplicate only hides its own loader; it gets no callback and no data from the
            // running request.
            requestObj.hideLoader();
            Log.v(TAG, "Request already running: " + url);
            return;
        }

        //Saves Request to check duplication
        requestHistory.put(createKeyUsingRequestData(requestObj), requestObj);

        if(requestObj.useVolley)
        {
            initiateRequestQueue(requestObj.context);
            VolleyNetworkRequest volleyNetworkRequest = new VolleyNetworkRequest(url, requestObj, this, sessionId);
            // Volley's own cache is off because responses are cached through CacheManager in
            // requestFinished.
            volleyNetworkRequest.setShouldCache(false);
            // The shared tag lets all these requests be cancelled together with
            // RequestQueue.cancelAll.
            volleyNetworkRequest.setTag("WEB_SERVICE");
            volleyNetworkRequest.setPriority(requestObj.priority);
            // A 30000 ms timeout with zero retries, so a slow server fails after one attempt and
            // reaches onErrorResponse.
            volleyNetworkRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Log.e("volleyNetworkRequest",volleyNetworkRequest.getUrl());
            addToRequestQueue(volleyNetworkRequest);
        }
        else
        {
            ASIHttpRequest request = new ASIHttpRequest(url, sessionId);

            // Completion and failure are delivered through Callback objects bound to this
            // instance's public requestFinished and requestFailed. These are found by name and by
            // RequestData parameter type, so those signatures must stay as they are.
            Method methodRequestFinished = Callback.getMethod(ContentManager.class, "requestFinished", RequestData.class);
            Callback callbackRequestFinished = new Callback(this, methodRequestFinished);
            request.requestDidFinishSelector = callbackRequestFinished;

            Method methodRequestFailed = Callback.getMethod(ContentManager.class, "requestFailed", RequestData.class);
            Callback callbackRequestFailed = new Callback(this, methodRequestFailed);
            request.requestDidFailSelector = callbackRequestFailed;

            // Runs on the shared thread pool, so several requests can be in flight at once.
            request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestObj);
        }
    }

    private <T> void addToRequestQueue(Request<T> req)
    {
        if(mRequestQueue==null) return;
        mRequestQueue.add(req);
    }

    /**
     * Authenticator.setDefault is process-wide. The credentials stay installed for every later
     * connection in the app until another request with a username and password replaces them;
     * requests without credentials leave the previous default in place.
     */
    private void getAuthenticate(RequestData requestObj)
    {
        if (requestObj.username != null && requestObj.password != null)
        {
            PasswordAuthenticator passwordAuthenticator = new PasswordAuthenticator(requestObj.username, requestObj.password);
            Authenticator.setDefault(passwordAuthenticator);
        }
    }



    /**
     * The getData query string is dropped for POST. For example, base 'B/', service 'list' and
     * getData {p=2} give 'B/list?p=2' for GET and 'B/list' for POST, before ServerSetting.apply.
     */
    public String createURLUsingRequestDataObject(RequestData requestObj)
    {
        String getAttributes = createKeyUsingNSDictionary(requestObj.getData);

        if (requestObj.requestType == RequestData.RequestType.REQUEST_TYPE_POST)
            getAttributes = "";

        String url = requestObj.baseURL + requestObj.webServiceURL + getAttributes;

        return ServerSetting.apply(url);
    }

    /**
     * Returns a preset, non-empty cacheKey unchanged. Otherwise it concatenates the URL parts, the
     * encoded GET, POST and file maps, and the raw putData. For example, base 'B/', service
     * 'list', getData {p=2} and all other fields null give 'B/list?p=2null': a null putData is
     * concatenated as the text null, while a null map adds nothing.
     */
    private String createKeyUsingRequestData(RequestData requestObj)
    {
        if(requestObj.cacheKey != null && !requestObj.cacheKey.equals(""))
        {
            return requestObj.cacheKey;
        }

        String getAttributes = createKeyUsingNSDictionary(requestObj.getData);
        String putAttributes = requestObj.putData;
        String multipartFilesAttributes = createKeyUsingNSDictionary(requestObj.files);
        String postDataAttributes = createKeyUsingNSDictionary(requestObj.postData);

        // Link + getAttributes + postAttributes + putAttributes + multipartFilesAttributes
        String attributeString = requestObj.baseURL + requestObj.webServiceURL + getAttributes + postDataAttributes + putAttributes + multipartFilesAttributes;

        Log.e("attributeStr", attributeString);

        return attributeString;
    }

    /**
     * Encodes a map as '?k=v&k=v' in the map's iteration order, with values URL-encoded as UTF-8,
     * so {a=1, b='x y'} can yield '?a=1&b=x+y'. A null map gives '' and an empty one gives '?'.
     * Keys are not encoded, and every value must be non-null because toString is called on it.
     */
    private String createKeyUsingNSDictionary(HashMap<String, Object> dictionary)
    {
        String attributesToAppend = "";
        if (dictionary != null)
        {
            attributesToAppend += "?";
            int count = 0;

            for (String key : dictionary.keySet())
            {
                try
                {
                    if (count == 0)
                        attributesToAppend += key + "=" + URLEncoder.encode(dictionary.get(key).toString(), "utf-8");
                    else
                        attributesToAppend += ("&" + key + "=" + URLEncoder.encode(dictionary.get(key).toString(), "utf-8"));

                } catch (UnsupportedEncodingException e) {
                    // Falls back to the platform default encoding. UTF-8 is a required Java
                    // charset, so this branch is not expected to run.
                    if (count == 0)
                        attributesToAppend += key + "=" + URLEncoder.encode(dictionary.get(key).toString());
                    else
                        attributesToAppend += ("&" + key + "=" + URLEncoder.encode(dictionary.get(key).toString()));
                }

                count++;
            }
        }
        return attributesToAppend;
    }

    private void getDataFromCacheInBackground(RequestData requestObj)
    {
        ExtractDataFromCacheInBackground extractDataFromCacheInBackground = new ExtractDataFromCacheInBackground();
        extractDataFromCacheInBackground.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,requestObj);
    }

    /**
     * Reads cached bytes off the main thread. dataFromCache carries them from doInBackground to
     * onPostExecute, which runs on the main thread, and a new task is created for each read.
     */
    private class ExtractDataFromCacheInBackground extends AsyncTask <RequestData, Void, RequestData>
    {
        private byte[] dataFromCache;
        protected RequestData doInBackground(RequestData... requests)
        {
            dataFromCache = getDataFromCacheForRequestObject(requests[0]);
            return requests[0];
        }

        protected void onPostExecute(RequestData request)
        {
            responseFromCache(request,dataFromCache);
            super.onPostExecute(request);
        }
    }

    /**
     * Marks the response as cache-sourced before reading. Zipped requests always yield null, which
     * responseFromCache treats as a miss; the stored map holds the bytes under 'value'.
     */
    private byte[] getDataFromCacheForRequestObject(RequestData requestObj)
    {
        byte[] data = null;

        requestObj.responseType = ResponseType.RESPONSE_DATA_TYPE_CACHE;
        String key = createKeyUsingRequestData(requestObj);
        if (!requestObj.isZipped) // not to be zipped
        {
            HashMap<String, Object> cacheResponse = CacheManager.getSharedInstance(requestObj.context).getDataForKey(key);

            if (cacheResponse != null)
                data = (byte[])cacheResponse.get("value");
            System.gc();
        }
        return data;
    }

    /**
     * Removing the key first lets an identical request be sent again while this response is still
     * being cached and delivered.
     */
    public void requestFinished(RequestData requestObj)
    {
        requestHistory.remove(requestObj.cacheKey);

        SetDataToCacheInBackground setDataToCacheInBackground = new SetDataToCacheInBackground();
        setDataToCacheInBackground.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,requestObj);
    }

    private class SetDataToCacheInBackground extends AsyncTask<RequestData, Void, RequestData>
    {
        protected RequestData doInBackground(RequestData... requests)
        {
            setResponseReceivedFromServerToCache(requests[0]);

            return requests[0];
        }

        protected void onPostExecute(RequestData request)
        {
            // Decides whether to deliver the live response. Plain URL types and cache-and-URL
            // always get it, while cache-if-fail and cache-then-URL get it only when no cached
            // data reached the caller. REQUEST_DATA_FROM_CACHE_AND_UPDATE_CACHE_IN_BACKGROUND only
            // refreshes the cache here.
            if (request.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE
                    || request.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_URL
                    || request.requestSourceType == RequestData.RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_CACHE
                    || request.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_AND_URL
                    || !request.wasCachedDataReturned &&
                    (request.requestSourceType == RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE
                            || request.requestSourceType == RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE))
            {
                request.responseType = ResponseType.RESPONSE_DATA_TYPE_LIVE;
                respondToCaller(request, request.byteArrayRecievedFromWeb);
                // The conversion task already holds its own reference to the array, so clearing
                // this field only drops the request's reference.
                request.byteArrayRecievedFromWeb = null;
            }
            super.onPostExecute(request);
        }
    }

    private void performSelector(Callback callback, RequestData requestObject)
    {
        callback.execute(requestObject);
    }

    /**
     * Clears the running entry and stays silent if cached data already reached the caller.
     * Otherwise it may show an alert chosen by response code, then delivers the error; codes other
     * than -1, 503 and 404 show no alert.
     */
    public void requestFailed(RequestData requestObject)
    {
        requestObject.hideLoader();
        requestHistory.remove(requestObject.cacheKey);
        if (requestObject.wasCachedDataReturned)
        {
            return;
        }

        if (requestObject.shouldShowCallFailedAlert)
        {
            if (requestObject.responseCode == -1)
            {
                requestObject.showAlert(requestObject.context, requestObject.titleForLowNetwork, requestObject.messageForLowNetwork);
            }
            else if (requestObject.responseCode == HttpURLConnection.HTTP_UNAVAILABLE)
            {
                requestObject.showAlert(requestObject.context, requestObject.titleForServiceUnavailable, requestObject.messageForServiceUnavailable);
            }
            else if (requestObject.responseCode == HttpURLConnection.HTTP_NOT_FOUND)
            {
                requestObject.showAlert(requestObject.context, requestObject.titleForPageNotFound, requestObject.messageForPageNotFound);
            }
        }

        if (requestObject.sendCallBackOnErrorAlertOkButton == false)
        {
            if (requestObject.parseErrorResponse)
            {
                // The error body is delivered as a string through the normal conversion path.
                // Which callback runs there depends on isError, and a null body reaches the error
                // callback.
                requestObject.responseDataType = ResponseDataType.RESPONSE_TYPE_STR;
                respondToCaller(requestObject, requestObject.byteArrayRecievedFromWeb);
            }
            else
            {
                if (requestObject.callbackFunctionOnError != null)
                {
                    performSelector(requestObject.callbackFunctionOnError, requestObject);
                }
            }
        }
    }

    /**
     * Writes only HTTP 200 bodies, and only for the six types listed; REQUEST_DATA_FROM_URL and
     * REQUEST_DATA_FROM_CACHE never write. A failed write is ignored and delivery still proceeds.
     */
    private void setResponseReceivedFromServerToCache(RequestData requestObj)
    {
        String key = createKeyUsingRequestData(requestObj);

        if (requestObj.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE
                || requestObj.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_AND_UPDATE_CACHE_IN_BACKGROUND
                || requestObj.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE
                || requestObj.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_AND_URL
                || requestObj.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE
                || requestObj.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_CACHE)
        {
            if (requestObj.responseCode == HttpURLConnection.HTTP_OK)
            {
                try
                {
                    CacheManager.getSharedInstance(requestObj.context).setData(key, requestObj.byteArrayRecievedFromWeb, requestObj.updationTime);
                }
                catch (Exception ex)
                {
                }
            }
        }
    }

    /**
     * Conversion runs on the thread pool; the bytes are handed to the task through its field
     * before it starts.
     */
    private void respondToCaller(RequestData requestObj, byte[] byteArray)
    {
        DataConversionAndCallback dataConversionAndCallback = new DataConversionAndCallback();
        dataConversionAndCallback.byteArray = byteArray;

        dataConversionAndCallback.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,requestObj);
    }

    /**
     * Turns bytes into the object named by responseDataType, and a null result later routes to the
     * error callback. Strings use the platform default charset. A JSON parse failure gives null,
     * but an XML parse failure leaves the raw byte array, which then goes to the success callback.
     * Any other type is returned as the raw array.
     */
    private Object performDataConversion(RequestData requestObject, byte[] byteData)
    {
        if (byteData == null)
        {
            return null;
        }

        Object responseObject  = byteData;

        if (requestObject.responseDataType == ResponseDataType.RESPONSE_TYPE_STR)
        {
            responseObject = new String((byte[])responseObject);
        }
        else if (requestObject.responseDataType == ResponseDataType.RESPONSE_TYPE_JSON)
        {
            try
            {
                String str = new String((byte[])responseObject);
                responseObject = new JSONObject(str);
                str=null;
            }
            catch(Exception ex)
            {
                // A body that is not JSON goes to the error callback.
                responseObject = null;
            }
        }
        else if (requestObject.responseDataType == ResponseDataType.RESPONSE_TYPE_XML)
        {
            try
            {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                ByteArrayInputStream bis = new ByteArrayInputStream((byte[])responseObject);
                responseObject = builder.parse(bis);
                bis.close();
            }
            catch(Exception ex)
            {
            }
        }
        else if (requestObject.responseDataType == ResponseDataType.RESPONSE_TYPE_IMAGE)
        {
            responseObject = getBitmapFromByteArray((byte[])responseObject);
        }

        return responseObject;
    }

    public Bitmap getBitmapFromByteArray (byte[] byteArray)
    {
        // BitmapFactory returns null for bytes it cannot decode, and that null leads to the error
        // callback.
        Bitmap imageBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        if (imageBitmap == null)
        {
            return null;
        }
        return imageBitmap;
    }


    /**
     * The wasCachedDataReturned flag set here later decides whether requestFailed stays silent and
     * whether SetDataToCacheInBackground delivers the live response.
     */
    public void responseFromCache(RequestData requestObject, byte[] byteArray)
    {
        if (byteArray == null)
        {
            requestObject.wasCachedDataReturned = false;
            if (requestObject.callbackFunctionOnError != null)
            {
                performSelector(requestObject.callbackFunctionOnError, requestObject);
            }
        }
        else
        {
            requestObject.wasCachedDataReturned = true;
            respondToCaller(requestObject, byteArray);
        }
    }


    /**
     * Converts the bytes in the background, then on the main thread hides the loader and runs the
     * chosen callback.
     */
    private class DataConversionAndCallback extends AsyncTask<RequestData, Void, RequestData>
    {
        public byte[] byteArray;

        @Override
        protected RequestData doInBackground(RequestData... requests)
        {
            requests[0].responseData = performDataConversion(requests[0], byteArray);
            return requests[0];
        }

        protected void onPostExecute(RequestData request)
        {
            request.hideLoader();
            if (request.responseData == null)
            {
                if (request.callbackFunctionOnError != null)
                {
                    performSelector(request.callbackFunctionOnError, request);
                }
            }
            else
            {
                // Converted data with isError set goes to the error callback instead of the
                // success one.
                Callback callback = (request.isError)? request.callbackFunctionOnError:request.callbackFunction;

                if (callback != null)
                {
                    performSelector(callback, request);
                }

                // responseData is cleared once the callback returns, so callbacks must use or copy
                // it during the call.
                request.responseData = null;
                request = null;
            }
            super.onPostExecute(request);
        }
    }

    /**
     * Volley results go through the same handlers as the ASIHttpRequest path.
     */
    @Override
    public void onResponse(RequestData requestData) {
        requestFinished(requestData);
    }

    @Override
    public void onErrorResponse(RequestData requestData) {
        requestFailed(requestData);
    }

    private void createAndSaveUserAgent(final Context context)
    {
    }
}
