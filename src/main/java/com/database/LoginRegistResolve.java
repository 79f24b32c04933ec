/*
 * When the base parse reports success, reads the payload as a JSON object and maps its "userinfo"
 * member onto a UserInfoMode. A JSON error leaves a default UserInfoMode instead.
 */
package com.database;

import com.jsonresolve.resolve.DataPackage;
import com.jalretix.UserInfoMode;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRegistResolve extends ResolveBaseData{
	public static final String UserInfo="userinfo";	
	public UserInfoMode user;   
	public LoginRegistResolve(String allData) {
		super(allData);
		// When mStatus is false this block is skipped, so user stays null.
		if (mStatus) {
			try {
				JSONObject json=new JSONObject(data);
				user=(UserInfoMode)DataPackage.data2Object(UserInfoMode.class, json.getString(UserInfo));
			} catch (JSONException e) {
			}
			if (user==null) {
				user=new UserInfoMode();
			}
		}
	}
}
