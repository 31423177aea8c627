/*
 * Serializable user account record holding id, name, password, auto-login flag, last time and
 * group ID.
 */
package com.solvito.model;

import java.io.Serializable;

public class Account implements Serializable {

	/**
	 * 用户类
	 */
	private static final long serialVersionUID = 2307523601797609944L;
	public int userId;
	public String userName;
	public String password;

	public long isAutoLogin;
	public long lastTime;

	public int groupID;// 组ID

}
