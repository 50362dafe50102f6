/*
 * Empty class with no fields or methods, kept in the sign-in model package.
 */
package com.ralsavik.android.lhtUserService.model.signIn;

public class MiscellaneousModel {
}
