/*
 * Wraps a list of PostPicMode; the constructor creates it empty, so content is non-null until
 * something replaces it.
 */
package com.jalretix;

import java.util.ArrayList;

public class PostPicModeList {

	public ArrayList<PostPicMode> content;
	public PostPicModeList() {
		content = new ArrayList<PostPicMode>();
	}
}
