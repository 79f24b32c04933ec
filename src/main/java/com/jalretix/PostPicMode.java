/*
 * Serializable record of one picture: its name, URL, numeric id and a list of tag strings that is
 * null until assigned.
 */
package com.jalretix;

import com.library.mode.BaseMode;

import java.io.Serializable;
import java.util.ArrayList;

public class PostPicMode extends BaseMode implements Serializable {

	private static final long serialVersionUID = 1L;
	public String image_name;
	public String url;
	public int image_id;
	public ArrayList<String> tag;
}
