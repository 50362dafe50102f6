/*
 * Maps a role record: numeric deleted and inactive flags, long timestamps, the JSON _id as id, a
 * separate roleID, a title and a description.
 */
package com.ralsavik.android.lhtUserService.model.signIn;

import com.google.gson.annotations.SerializedName;

public class RoleModel {
	@SerializedName("isDeleted")
	public int isDeleted;

	@SerializedName("isInactive")
	public int isInactive;

	@SerializedName("addedOn")
	public long addedOn;

	@SerializedName("modifiedOn")
	public long modifiedOn;

	@SerializedName("_id")
	public String id;

	@SerializedName("roleID")
	public String roleID;

	@SerializedName("title")
	public String title;

	@SerializedName("description")
	public String description;
}
