/*
 * Maps the response payload onto an AboutMode. Any mapping failure leaves an empty AboutMode and
 * sets mStatus false, so mod is never null.
 */
package com.database;

import com.jsonresolve.resolve.DataPackage;
import com.jalretix.AboutMode;

public class AboutResolve extends ResolveBaseData {
	public AboutMode mod;

	public AboutResolve(String allData) {
		super(allData);
          try {
        	  mod=(AboutMode) DataPackage.data2Object(AboutMode.class, data);
		} catch (Exception e) {
			mod=new AboutMode();
			mStatus=false;
		}
	}
}
