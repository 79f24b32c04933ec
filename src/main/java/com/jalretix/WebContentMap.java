/*
 * Keeps static lookup tables filled once when the class loads: field keys mapped to one or more
 * external names, accepted type names, short keys mapped to model classes, and a list of test
 * account names. Callers query them through the static helpers, and none of the helpers changes a
 * table. A value holding several names separates them with commas, for example getValue("tid")
 * returns "tid,weibo_id".
 */
package com.jalretix;

import java.util.ArrayList;
import java.util.HashMap;

public final class WebContentMap {

	/**
	 * Most keys map to themselves; some rename, such as src to path and href to link_url.
	 */
	public static HashMap<String, String> map;
	/**
	 * Fully qualified names such as java.lang.String, compared by isType.
	 */
	public static ArrayList<String> typeList;
	public static ArrayList<String> TestAccount ;
	/**
	 * Raw Class values; a key absent here, such as mcim, yields null from getClass.
	 */
	public static HashMap<String, Class> modclass;

	static {
		map = new HashMap<String, String>();
		typeList = new ArrayList<String>();
		TestAccount = new ArrayList<String>();
		modclass = new HashMap<String, Class>();
		typeList.add(String.class.getName());
		typeList.add(Integer.class.getName());
		typeList.add(Double.class.getName());
		typeList.add(ArrayList.class.getName());
		
		modclass.put("cim", CommentItemMode.class);
		modclass.put("wsm", WebSummaryMode.class);
		modclass.put("image", ImageListMode.class);
		modclass.put("tm", TypeMode.class);
		
		map.put("total", "total");
		map.put("limit", "limit");
		map.put("page_count", "pages");

		map.put("wsm", "artlist,collectlist");
		map.put("cim", "comlist");
		map.put("mcim", "comlist");

		map.put("page", "curPage");
		map.put("tm", "taglist");
		map.put("cid", "cid");
		map.put("tid", "tid,weibo_id");
		map.put("pid", "pid");
		map.put("uid", "uid");
		map.put("f_pid", "f_pid");
		
		map.put("uname", "uname");
		map.put("avatar", "avatar");
		map.put("token", "token");
		map.put("pname", "pname");
		map.put("summary", "summary");
		map.put("detail", "detail");
		map.put("title", "title");
		map.put("date", "date");
		map.put("cover", "cover");

		map.put("model", "model");
		map.put("is_special", "is_special");
		map.put("views", "views");

		map.put("reply", "reply");
		map.put("forward", "forward");
		map.put("like", "like");
		map.put("height", "height");
		map.put("width", "width");
		map.put("ext", "ext");
		map.put("path", "path");
		map.put("thumb", "thumb");
		map.put("desc", "desc,slide_info");
		map.put("tag_id", "tag_id");
		map.put("tag_name", "tag_name");
		map.put("sequence", "sequence");
		map.put("tag", "tag");
		
		
		map.put("imglist", "imglist");
		
		map.put("source", "source");
		map.put("author", "author");

		map.put("allow_comment", "allow_comment");
		
		map.put("src", "path");
		map.put("href", "link_url");
		map.put("quot", "quot");
		map.put("aid", "aid");
		
		map.put("brief", "brief");
		
		TestAccount.add("test_user_1");
		TestAccount.add("test_user_2");
		TestAccount.add("test_user_3");
		TestAccount.add("test_user_4");
		TestAccount.add("test_user_5");
	}

	public static boolean containsKey(String key) {
		return map.containsKey(key);
	}

	/**
	 * Returns null for a key that was never put.
	 */
	public static String getValue(String key) {
		return map.get(key);
	}

	/**
	 * Matches whole class names only: isType("java.lang.Integer") is true, isType("int") is false.
	 */
	public static boolean isType(String classname) {
		return typeList.contains(classname);
	}
	/**
	 * Exact, case-sensitive linear search; a null nickname never matches because equals(null) is
	 * false.
	 */
	public static boolean checkTest(String nickname){
		boolean flag =false;
		int len = TestAccount.size();
		for(int i=0 ; i<len ; i++){
			if(TestAccount.get(i).equals(nickname)){
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	/**
	 * Overloads Object.getClass with a String parameter and returns null for an unknown key.
	 */
	public static Class getClass(String key) {
		return modclass.get(key);
	}

}
