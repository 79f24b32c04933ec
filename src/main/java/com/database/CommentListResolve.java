/*
 * Maps the payload onto a CommentList and exposes its items as mList. Each item's type is set to 2
 * when it quotes a user name, else 0. Null, empty or "[]" payloads set mStatus false, and lm is
 * never null afterwards.
 */
package com.database;

import com.jsonresolve.resolve.DataPackage;
import com.jalretix.CommentItemMode;
import com.jalretix.CommentList;

import java.util.ArrayList;

public class CommentListResolve extends ResolveBaseData {
	public CommentList lm;
	public ArrayList<CommentItemMode> mList = new ArrayList<CommentItemMode>();

	public CommentListResolve(String allData) {
		super(allData);
		try {
			if (data == null || "[]".equals(data) || "".equals(data)) {
				mStatus = false;
			} else {
				lm = (CommentList) DataPackage.data2Object(CommentList.class, data);
				mList = lm.cim;
				if (mList!=null && mList.size()>0) {
					for (CommentItemMode cm : lm.cim) {
						cm.type=0;
						// A null quot throws NullPointerException, which is caught below. The loop
						// stops there, so later items keep their parsed type.
						if (cm.quot.uname!=null) {
							cm.type=2;
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (lm == null) {
			lm = new CommentList();
		}
	}

}
