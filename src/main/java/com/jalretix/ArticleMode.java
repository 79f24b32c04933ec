/*
 * Carries a single view-mode number, set only through its one constructor.
 */
package com.jalretix;

import com.library.mode.BaseMode;

public class ArticleMode extends BaseMode {
	public int modeview;

	/**
	 * No no-arg constructor exists, so every instance must be given modeview.
	 */
	public ArticleMode(int modeview) {
		this.modeview = modeview;
	}
}
