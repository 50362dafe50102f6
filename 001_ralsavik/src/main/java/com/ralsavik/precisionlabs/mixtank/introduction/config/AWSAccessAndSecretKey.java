package com.ralsavik.precisionlabs.mixtank.introduction.config;

/**
 * Gson model of the config's "AWSAccessAndSecretKey" object; the app reads none of its values.
 */
public class AWSAccessAndSecretKey {
}
