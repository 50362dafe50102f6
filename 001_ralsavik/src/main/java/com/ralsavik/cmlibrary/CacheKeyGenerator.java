package com.ralsavik.cmlibrary;

import java.util.HashMap;

/**
 * Class is used to generate the data key for fetching the data using RequestData
 */
public class CacheKeyGenerator {

    public CacheKeyGenerator()
    {

    }

    /**
     * Key order is base URL, service URL, GET params, POST params, PUT data, then files; a null
     * putData appears as the text "null".
     */
    public String createKeyUsingRequestData(RequestData requestData)
    {
        String dataKey1 = createKeyUsingNSDictionary(requestData.getData);
        String dataKey2 = requestData.putData;
        String dataKey3 = createKeyUsingNSDictionary(requestData.files);
        String dataKey4 = createKeyUsingNSDictionary(requestData.postData);

        return requestData.baseURL+requestData.webServiceURL+dataKey1+dataKey4+dataKey2+dataKey3;
    }

    /**
     * Builds a query string, e.g. {a=1, b=2} gives "?a=1&b=2". HashMap order is not fixed, so
     * equal maps may not always give the same key; a null map gives "" and a null value throws.
     */
    public String createKeyUsingNSDictionary(HashMap<String,Object> getData){
        String keyID = "";
        if(null != getData){
            keyID = keyID + "?"; int count =0;
            for (String key : getData.keySet()) {
                if(count == 0)
                    keyID += key+"="+ getData.get(key).toString();
                else
                    keyID += "&"+key+"="+ getData.get(key).toString();
                count++;
            }
        }
        return keyID;
    }
}
