/*
 * Holds one lazily created Observable through which DatabaseManager.onUpgrade broadcasts;
 * setChanged must come first or notifyObservers sends nothing.
 */
package com.ralsavik.database_manager;

import java.util.Observable;

public class UpgradeDetectedObserver extends Observable {

	private static UpgradeDetectedObserver upgradeDetectObserver = null;
	
	public static UpgradeDetectedObserver getSharedInstance() {
		if (upgradeDetectObserver == null) {
			upgradeDetectObserver = new UpgradeDetectedObserver();
		}
		return upgradeDetectObserver;
	}
	
	public void raiseNotification(Object data) {
		setChanged();
		notifyObservers(data);
	}
}
