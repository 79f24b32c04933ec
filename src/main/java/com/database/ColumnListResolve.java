package com.database;

import com.jsonresolve.resolve.DataPackage;
import com.jalretix.ColumnMode;

import java.util.ArrayList;

public class ColumnListResolve extends ResolveBaseData {
	public ArrayList<ColumnMode> mList;

	public ColumnListResolve(String allData) {
		super(allData);
		// A failure code or absent data leaves mStatus false and mList null.
		if (!mStatus || data == null || data.equals("null")) {
			mStatus = false;
		} else {
			mList =  DataPackage.dataResult(ColumnMode.class, data);
			mStatus =true;
		}
	}

}
