/*
 * Maps the payload onto a MsgusMode. Any mapping failure leaves an empty MsgusMode and sets
 * mStatus false, so mod is never null.
 */
package com.database;

import com.jsonresolve.resolve.DataPackage;
import com.jalretix.MsgusMode;

public class MsgResolve extends ResolveBaseData {
	public MsgusMode mod;

	public MsgResolve(String allData) {
		super(allData);
          try {
        	  mod=(MsgusMode) DataPackage.data2Object(MsgusMode.class, data);
		} catch (Exception e) {
			mod=new MsgusMode();
			mStatus=false;
		}
	}
}
