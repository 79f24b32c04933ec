/*
 * Holds one home slide entry; order and enable are kept as strings, not numbers.
 */
package com.jalretix;

import com.library.mode.BaseMode;

public class HomeSlideMode extends BaseMode implements Cloneable{

	public String tid;
	public String src;
	public String href;
	public String order;
	public String enable;
	public String desc;
}
