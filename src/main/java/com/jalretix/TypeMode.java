/*
 * Serializable record for one tag: its id, name and sequence, all held as strings.
 */
package com.jalretix;

import com.library.mode.BaseMode;

import java.io.Serializable;

public class TypeMode extends BaseMode implements Serializable{

	private static final long serialVersionUID = 1L;
	public String tag_id;
	public String tag_name;
	public String sequence;
}
