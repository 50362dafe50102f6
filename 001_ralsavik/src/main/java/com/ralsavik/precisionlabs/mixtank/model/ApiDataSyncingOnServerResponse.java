package com.ralsavik.precisionlabs.mixtank.model;

/**
 * Reply of saveSqliteData.php; the fields (responseCode, message, success, response) are those of
 * SyncDataOnServerModel.
 */
public class ApiDataSyncingOnServerResponse extends SyncDataOnServerModel {
}
