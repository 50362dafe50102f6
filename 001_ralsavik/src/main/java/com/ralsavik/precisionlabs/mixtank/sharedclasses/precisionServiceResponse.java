/*
 * Groups the JSON keys, request parameter names and fixed values used with the app's web services
 * into enums, one per service or reply kind. Each constant stores its text in tag. In the enums
 * that declare getTag, callers should use getTag() and not name(), because several constants
 * differ from their text. For example, response maps to "responseMixingOrderModel" and true_key to
 * "true". The same key text, such as "success" or "message", appears in many enums, so the chosen
 * enum shows which service a lookup belongs to.
 */
package com.ralsavik.precisionlabs.mixtank.sharedclasses;

public class precisionServiceResponse {

    /**
     * This enum has no tag accessor, so only name() is reachable from outside. Every constant's
     * name matches its tag text, so the two agree.
     */
    public static enum STORAGE_API
    {
        mixSheet("mixSheet"),
        mixSheetProductMap("mixSheetProductMap"),
        sprayLog("sprayLog"),
        userID("userID");
        private final String tag;

        private STORAGE_API(String s){
            tag =s;
        }
    }

    /**
     * Mixes OAuth request fields, query parameter names and values, and reply fields for the
     * weather service. A few names differ from their text: en_en is "en-en", true_key is "true"
     * and oauth20 is "OAuth20".
     */
    public static enum WEATHER_API
    {
        ic("ic"),
        api_key("api_key"),
        client_id("client_id"),
        client_secret("client_secret"),
        grant_type("grant_type"),
        temperature("temperature"),
        access_token("access_token"),
        token("token"),
        temperatureUnits("temperatureUnits"),
        desc("desc"),
        location("location"),
        locationtype("locationtype"),
        units("units"),
        english("english"),
        cultureinfo("cultureinfo"),
        en_en("en-en"),
        verbose("verbose"),
        true_key("true"),
        latitudelongitude("latitudelongitude"),
        windSpeed("windSpeed"),
        windUnits("windUnits"),
        iconCode("iconCode"),
        oauth20("OAuth20"),
        windDirection("windDirection"),
        windSpeedAvg("windSpeedAvg");

        private final String tag;

        private WEATHER_API(String s) {
            tag = s;
        }

        public String getTag() {
            return tag;
        }
    }

    /**
     * productId and productName repeat keys found in other enums, while productPrecautions belongs
     * only to this reply.
     */
    public static enum MIXING_PRECAUTIONS
    {
        productId("productId"),
        response("responseMixingOrderModel"),
        success("success"),
        productName("productName"),
        productPrecautions("productPrecautions");

        private final String tag;

        private MIXING_PRECAUTIONS(String s) {
            tag = s;
        }

        public String getTag() {
            return tag;
        }
    }


    /**
     * Two reply keys sit side by side: response is "responseMixingOrderModel" while responseData
     * is "response". Picking a key by constant name would therefore read the wrong field.
     */
    public static enum GET_ALL_NEWS
    {
        response("responseMixingOrderModel"),
        responseData("response"),
        success("success"),
        message("message"),
        newsId("newsId"),
        newsTitle("newsTitle"),
        newsDescription("newsDescription"),
        newsDate("newsDate"),
        newsSourceUrl("newsSourceUrl");

        private final String tag;

        private GET_ALL_NEWS(String s) {
            tag = s;
        }

        public String getTag() {
            return tag;
        }
    }

    /**
     * The constant deviecid carries the text "deviceid", so this key only matches through getTag.
     */
    public static enum GET_RECIPE
    {
        deviecid("deviceid"),
        products("products"),
        recipeName("recipeName"),
        response("responseMixingOrderModel"),
        success("success"),
        message("message"),
        recipeID("recipeID");

        private final String tag;

        private GET_RECIPE(String s) {
            tag = s;
        }

        public String getTag() {
            return tag;
        }
    }

    /**
     * Most names match their text, but response is "responseMixingOrderModel" and
     * productMoreResourcesPdfUrl is "moreResourcesPdfs".
     */
    public static enum PRODUCT_DETAILS
    {
        response("responseMixingOrderModel"),
        success("success"),
        message("message"),
        productId("productId"),
        productName("productName"),
        productImageUrl("productImageUrl"),
        productUrlToShare("productUrlToShare"),
        productNo("productNo"),
        productSubtitle("productSubtitle"),
        productDetails("productDetails"),
        productFeatures("productFeatures"),
        useRates("useRates"),
        productPackaging("productPackaging"),
        productSpecPdfUrl("productSpecPdfUrl"),
        productMsdsPdfUrl("productMsdsPdfUrl"),
        productMoreResourcesPdfUrl("moreResourcesPdfs");

        private final String tag;

        private PRODUCT_DETAILS(String s) {
            tag = s;
        }

        public String getTag() {
            return tag;
        }
    }


    /**
     * productCount is the only count key among the reply keys here; the rest are the shared reply
     * keys and the product-type id and name.
     */
    public static enum AGRICULTURAL_PRODUCTS
    {
        response("responseMixingOrderModel"),
        success("success"),
        message("message"),
        productTypeId("productTypeId"),
        productTypeName("productTypeName"),
        productCount("productCount");

        private final String tag;

        private AGRICULTURAL_PRODUCTS(String s) {
            tag = s;
        }

        public String getTag() {
            return tag;
        }
    }


    /**
     * The category keys mirror the subcategory ones below: an id, a name and a count of child
     * entries.
     */
    public static enum GET_ALL_CATEGORIES
    {
        response("responseMixingOrderModel"),
        success("success"),
        message("message"),
        totalNumberOfSelections("totalNumberOfSelections"),
        categoryName("categoryName"),
        subcategoryCount("subcategoryCount"),
        categoryId("categoryId");

        private final String tag;

        private GET_ALL_CATEGORIES(String s) {
            tag = s;
        }

        public String getTag() {
            return tag;
        }
    }


    /**
     * categoryId is a request field, while the subcategory keys and UITypeId are read from the
     * reply.
     */
    public static enum GET_SUBCATEGORIES
    {
       categoryId("categoryId") ,
        response("responseMixingOrderModel") ,
        success("success") ,
        message("message"),
        subcategoryId("subcategoryId"),
        subcategoryName("subcategoryName"),
        subcategoryImageUrl("subcategoryImageUrl"),
        UITypeId("UITypeId");

        private final String tag;

        private GET_SUBCATEGORIES(String s) {
            tag = s;
        }

        public String getTag() {
            return tag;
        }
    }


    /**
     * The first three keys are the category, subcategory and product-type ids that narrow the
     * product list. formulationOrder comes back with each product.
     */
    public static enum SELECT_RECIPE_PRODUCT
    {
        categoryId("categoryId"),
        subcategoryId("subcategoryId"),
        productTypeId("productTypeId"),
        response("responseMixingOrderModel"),
        success("success"),
        message("message"),
        productId("productId"),
        productName("productName"),
        formulationOrder("formulationOrder");

        private final String tag;

        private SELECT_RECIPE_PRODUCT(String s) {
            tag = s;
        }

        public String getTag() {
            return tag;
        }
    }

    /**
     * These keys contain "$", which Java allows in identifiers, so nearly every name matches its
     * text. url is the exception, with the text "urlString".
     */
    public static enum VIDEOS
    {
        alt("alt"),
        format("format"),
        feed("feed"),
        entry("entry"),
        published("published"),
        $t("$t"),
        media$group("media$group"),
        media$title("media$title"),
        media$description("media$description"),
        yt$duration("yt$duration"),
        seconds("seconds"),
        media$thumbnail("media$thumbnail"),
        url("urlString"),
        media$player("media$player");

        private final String tag;

        private VIDEOS(String s) {
            tag = s;
        }

        public String getTag() {
            return tag;
        }
    }



    /**
     * The company, name and email keys describe the user sent with this request, next to the
     * shared reply keys.
     */
    public static enum APP_UPDATES
    {
        company ("company") ,
        firstName ("firstName") ,
        lastName ("lastName") ,
        userEmailId ("userEmailId") ,
        success ("success") ,
        message ("message"),
        response("responseMixingOrderModel");

        private final String tag;

        private APP_UPDATES(String s) {
            tag = s;
        }

        public String getTag() {
            return tag;
        }
    }

    /**
     * The feedback fields sit next to the same success, message and response keys that the other
     * replies use.
     */
    public static enum FEEDBACK
    {
        comment ("comment") ,
        phoneNo ("phoneNo") ,
        userEmailId ("userEmailId") ,
        userName ("userName") ,
        success ("success") ,
        message ("message"),
        response("responseMixingOrderModel");

        private final String tag;

        private FEEDBACK(String s) {
            tag = s;
        }

        public String getTag() {
            return tag;
        }
    }
}
