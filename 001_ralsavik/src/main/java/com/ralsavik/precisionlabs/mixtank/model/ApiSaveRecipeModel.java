/*
 * Gson mapping for a save-recipe reply: a list of entries, each holding a numeric recipe id;
 * unlike its neighbours it does not extend ApiResponseBaseModel.
 */
package com.ralsavik.precisionlabs.mixtank.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiSaveRecipeModel {

    public List<Response> response;

    public static class Response {

        @SerializedName("recipeID")
        public int recipeID;
    }
}
