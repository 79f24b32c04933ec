package com.database;

import com.jsonresolve.resolve.DataPackage;
import com.jalretix.ColumnMode;

import java.util.ArrayList;

public class ColumnListResolve extends ResolveBaseData {
	public ArrayList<ColumnMode> mList;

	public ColumnListResolve(String allData) {
		super(allData);
		// mStatus is set true whenever data is present, overriding the base class value.
		if (data == null || data.equals("null")) {
			mStatus = false;
		} else {
			mList =  DataPackage.dataResult(ColumnMode.class, data);
			mStatus =true;
		}
	}

}
