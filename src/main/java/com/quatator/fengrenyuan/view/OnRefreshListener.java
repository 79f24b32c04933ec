package com.quatator.fengrenyuan.view;

/**
 * Called once a pull passes the limit and is released, to start reloading.
 */
public interface OnRefreshListener {
	
	/**
	 * release the list
	 * */
	public void onRefresh();

}
