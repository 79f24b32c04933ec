package com.database;

import com.jsonresolve.resolve.DataPackage;
import com.jalretix.HomeSlideMode;

import java.util.ArrayList;

public class HomeSlideResolve extends ResolveBaseData {
	public ArrayList<HomeSlideMode> mlist;

	public HomeSlideResolve(String allData) {
		super(allData);
		// A failure code or absent data leaves mStatus false and mlist null.
		if (!mStatus || data == null || data.equals("null")) {
			mStatus = false;
		} else {
			mlist =  DataPackage.dataResult(HomeSlideMode.class, data);
			mStatus=true;
		}
	}

}
