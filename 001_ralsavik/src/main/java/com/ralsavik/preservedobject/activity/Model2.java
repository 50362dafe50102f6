/*
 * Serializable leaf record holding a name and an age, nested inside Model.
 */
package com.ralsavik.preservedobject.activity;

import java.io.Serializable;

public class Model2 implements Serializable {

	private static final long serialVersionUID = 1l;
	
	public String name;
	public int age;
	
}
