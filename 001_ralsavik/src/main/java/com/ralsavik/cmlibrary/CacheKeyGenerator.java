/*
 * Builds a string cache key by joining a request's base URL, service URL, query-style renderings
 * of its GET, POST and file maps, and its raw PUT string.
 */
package com.ralsavik.cmlibrary;

import java.util.HashMap;

/**
 * Class is used to generate the data key for fetching the data using RequestData
 */
public class CacheKeyGenerator {

    public CacheKeyGenerator()
    {

    }

    public String createKeyUsingRequestData(RequestData requestData)
    {
        String getDataKey = createKeyUsingNSDictionary(requestData.getData);
        String putDataKey = requestData.putData;
        String filesKey = createKeyUsingNSDictionary(requestData.files);
        String postDataKey = createKeyUsingNSDictionary(requestData.postData);

        // The order is get, post, put, files; a null map adds nothing to the key.
        return requestData.baseURL+requestData.webServiceURL+getDataKey+postDataKey+putDataKey+filesKey;
    }

    public String createKeyUsingNSDictionary(HashMap<String,Object> map){
        String keyID = "";
        if(null != map){
            // Example: a map {a=1, b=2} gives "?a=1&b=2", with pairs in the map's own key order.
            keyID = keyID + "?"; int count =0;
            for (String key : map.keySet()) {
                if(count == 0)
                    keyID += key+"="+ map.get(key).toString();
                else
                    keyID += "&"+key+"="+ map.get(key).toString();
                count++;
            }
        }
        return keyID;
    }
}
