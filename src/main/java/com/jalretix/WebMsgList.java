package com.jalretix;

import com.library.mode.BaseMode;

import java.util.ArrayList;

/**
 * One page of article summaries; page_count is the number of pages.
 */
public class WebMsgList extends BaseMode {
	public ArrayList<WebSummaryMode> wsm;
	public int page_count;
}
