package com.ralsavik.precisionlabs.mixtank.model;

/**
 * EventBus event; subscribers compare notificationName (for example "mixSheetProductInDatabase").
 */
public class EventModel extends NotificationModel {

    /**
     * Subscribers match on this exact string, so a misspelt name reaches no subscriber.
     */
    public EventModel(String notificationName) {
        this.notificationName = notificationName;
    }
}
