/*
 * Empty class with no members; ApiRequestModel in this code extends it.
 */
package com.ralsavik.android.lhtUserService.model.base;

public class BaseModel {

}
