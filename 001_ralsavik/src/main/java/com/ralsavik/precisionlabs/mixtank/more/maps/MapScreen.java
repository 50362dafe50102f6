/*
 * Declares an empty subclass of MapActivity with no members of its own.
 */
package com.ralsavik.precisionlabs.mixtank.more.maps;

public class MapScreen extends MapActivity{
}
