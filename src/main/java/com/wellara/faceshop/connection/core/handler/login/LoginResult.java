/*
 * Gson model of a login reply, mapping JSON keys gid and retcode.
 */
package com.wellara.faceshop.connection.core.handler.login;

import com.google.gson.annotations.SerializedName;

public class LoginResult {

	@SerializedName("gid")
	public String groupId;

	@SerializedName("retcode")
	public int retCode;
}
