/*
 * Maps the payload onto a TypeList and exposes its tm entries as mList. lm falls back to an empty
 * TypeList, so it is never null.
 */
package com.database;

import com.jsonresolve.resolve.DataPackage;
import com.jalretix.TypeList;
import com.jalretix.TypeMode;

import java.util.ArrayList;

public class TypeListResolve extends ResolveBaseData {
	public TypeList lm;
	public ArrayList<TypeMode> mList = new ArrayList<TypeMode>();

	public TypeListResolve(String allData) {
		super(allData);
		try {
			// Only null or the text "null" count as empty here. "[]" and "" go to the mapper, and
			// if it throws, mStatus is left unchanged.
			if (data == null || "null".equals(data)) {
				mStatus = false;
			} else {
				lm = (TypeList) DataPackage.data2Object(TypeList.class, data);
				mList = lm.tm;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (lm == null) {
			lm = new TypeList();
		}
	}

}
