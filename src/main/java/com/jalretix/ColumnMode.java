/*
 * Serializable record for a column: an id, a name, a summary and an icon string.
 */
package com.jalretix;

import com.library.mode.BaseMode;

import java.io.Serializable;

public class ColumnMode extends BaseMode implements Serializable{

	private static final long serialVersionUID = 1L;
	public String pid;
	public String pname;
	public String summary;
	public String icon;
	
}
