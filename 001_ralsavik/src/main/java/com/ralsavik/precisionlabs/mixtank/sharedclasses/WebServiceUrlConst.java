/*
 * Holds the string constants used to build web-service requests. These are base URLs for the
 * weather token, weather observation and data-storage services, plus endpoint file names and path
 * pieces that callers add to them. Keys, consumer credentials and the OAuth client-credentials
 * grant type sit here as literals, so every request builder reads the same values. The private
 * constructor stops the class from being instantiated.
 */
package com.ralsavik.precisionlabs.mixtank.sharedclasses;

public class WebServiceUrlConst {
    public static final String base_url_for_access_token_of_weather_webservice= "https://thepulseapi.earthnetworks.com/oauth20/";
    public static final String base_url_for_weather_info_api = "https://thepulseapi.earthnetworks.com/data/observations/v1/";

    //web service request params
    public static final String get_weather_access_token_web_service = "token";
    /**
     * The token and current endpoint names carry no leading slash, because each matching base URL
     * ends with one. They are joined by plain concatenation.
     */
    public static final String weather_info_web_service = "current";

    //Weather Services Base URLs
    public static final String base_url_for_weather_webservice = "http://i.wxbug.net/REST/Direct/";
    public static final String get_weather_updates_web_service = "GetObs.ashx";


    //API key
    public static final String api_key = "YOUR_API_KEY";


    // api key for weather api
    public static final String api_key_for_weather_api = "YOUR_WEATHER_API_KEY";

    //API Key
    public static final String weather_api_consumer_key = "YOUR_WEATHER_CONSUMER_KEY";
    public static final String weather_api_consumer_secret_key = "YOUR_WEATHER_CONSUMER_SECRET";
    /**
     * This fragment starts with "&", so it must follow a query string that already has a first
     * parameter.
     */
    public static final String weather_api_subscrition_string = "&subscription-key=";
    public static final String weather_api_Base_url ="https://earthnetworks.azure-api.net/data/observations/v1/";
    /**
     * The header ends with "location=", so the caller adds the coordinates and then the footer.
     * The footer supplies culture, a latitude-longitude location type, verbose output, entities
     * and English units as further "&" parameters.
     */
    public static final String weather_api_header_string ="https://earthnetworks.azure-api.net/data/observations/v1/current?location=";
    public static final String weather_api_footer_string = "&cultureinfo=en-en&locationtype=latitudelongitude&verbose=true&entities=true&units=english";

    // grant type
    public static final String grant_type = "client_credentials";

    //web service request params
    public static final String get_agricultural_products_web_service = "getProductTypes.php";
    public static final String get_categories_web_service = "getCategories.php";
    public static final String get_subcategories_web_service = "getSubcategories.php";
    public static final String get_products_web_service = "getProducts.php";
    public static final String get_product_details_web_service = "getProductDetails.php";
    public static final String get_recipe_web_service = "saveRecipe.php";
    public static final String get_all_news_web_service = "getAllNews.php";
    public static final String get_mixing_precautions_web_service = "getMixingPrecautions.php";
    public static final String feedback_web_service = "sendemailtoclient.php";
    public static final String app_updates_web_service = "getAppUpdates.php";
    public static final String upgrade_version_sync_data_service = "saveSqliteData.php";


    /**
     * Unlike the file-name endpoints, this path begins with a slash.
     */
    public static final String CHECK_APP_UPGRADE = "/check-app-upgrade";
    /**
     * The positional %1$s must be filled through String.format. For example, id 42 gives
     * "mixingorder.php?id=42".
     */
    public static final String get_mixing_order_web_service = "mixingorder.php?id=%1$s";


    //Data storage and sync Services Base URLs
    public static final String base_url_for_data_storage = "http://10.0.11.32:8888/Precision/mixedtankWeb/mixedtank/webservices/";

    //Web Service Url
    public static final String SAVE_MIXING_ORDER = "saveMixingOrder.php";
    public static final String DELETE_MIXING_ORDER = "deleteMixingOrder.php";
    public static final String SAVE_SPRAY_LOG = "saveSprayLog.php";
    public static final String SAVE_MIX_SHEET = "saveMixSheetData.php";
    public static final String GET_ALL_MIX_SHEET_DATA = "getAllMixSheetData.php";
    public static final String DELETE_MIX_SHEET = "deleteMixSheetData.php";
    public static final String DELETE_SPRAY_LOG = "deleteSprayLog.php";

    private WebServiceUrlConst(){

    }
}
