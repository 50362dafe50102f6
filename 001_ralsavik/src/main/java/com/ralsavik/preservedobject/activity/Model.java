/*
 * Serializable record holding a name, an age and an array of Model2 children.
 */
package com.ralsavik.preservedobject.activity;

import java.io.Serializable;

public class Model implements Serializable{

	private static final long serialVersionUID = 1l;
	
	public String name;
	public int age;
	public Model2 model[];
}
