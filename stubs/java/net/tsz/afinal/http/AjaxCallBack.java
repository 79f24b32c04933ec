// Stand-in for afinal's AjaxCallBack: what a request hands its reply to, on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	/**
	 * The reply body of a request the server answered.
	 */
	public void onSuccess(T t) {
	}

	/**
	 * The request failed: errorNo is the HTTP status, or 0 when no answer came.
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
