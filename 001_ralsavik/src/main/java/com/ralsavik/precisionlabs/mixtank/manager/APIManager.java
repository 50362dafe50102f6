package com.ralsavik.precisionlabs.mixtank.manager;

/**
 * The app's API manager singleton. MixTankApplication only creates it at start-up; the app's web
 * calls go through SharedMethod and cmlibrary's ContentManager, and the user service through the
 * SDK's own APIManager.
 */
public class APIManager {

    private static APIManager instance = null;

    private APIManager() {
    }

    public static APIManager getInstance() {
        // Created on first call and holds no state.
        if (instance == null) {
            instance = new APIManager();
        }
        return instance;
    }
}
