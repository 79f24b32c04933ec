/*
 * Holds one user's profile: ids, name, avatar, contact fields, location, a login token,
 * registration time, and sex and relation as int codes.
 */
package com.jalretix;

import com.library.mode.BaseMode;

public class UserInfoMode extends BaseMode{

	public String uid;
	public String uname;
	public String avatar;
	public String email;
	public String sign;
	public String token;
	public int sex;
	public String city;
	public String province;
	public int relation;
	public String qq;
	public String reg_time;
}
