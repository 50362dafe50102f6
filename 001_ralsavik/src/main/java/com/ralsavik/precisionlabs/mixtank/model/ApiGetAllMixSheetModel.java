package com.ralsavik.precisionlabs.mixtank.model;

import com.ralsavik.precisionlabs.mixtank.newmodel.MixingOrderModel;

import java.util.List;

/**
 * Reply of getAllMixSheetData.php: every mixing order of the user with its mix sheets and spray
 * logs.
 */
public class ApiGetAllMixSheetModel extends ApiResponseBaseModel {

    /**
     * Read only when success is true; onGetAllMixSheetDataSuccess then stores it as synced.
     */
    public List<MixingOrderModel> response;
}
