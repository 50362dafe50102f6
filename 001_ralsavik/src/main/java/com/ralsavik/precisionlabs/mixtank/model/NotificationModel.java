/*
 * Plain holder pairing a notification name with untyped request and response objects and the
 * Context they belong to.
 */
package com.ralsavik.precisionlabs.mixtank.model;

import android.content.Context;

public class NotificationModel {

    public String notificationName;
    public Object requestModel;
    public Object responseModel;
    public Context context;
}
