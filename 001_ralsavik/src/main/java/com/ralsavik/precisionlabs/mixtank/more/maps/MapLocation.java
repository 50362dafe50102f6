/*
 * Declares an empty class with no fields or methods.
 */
package com.ralsavik.precisionlabs.mixtank.more.maps;

public class MapLocation {
}
