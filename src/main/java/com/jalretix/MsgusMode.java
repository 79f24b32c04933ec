/*
 * Five public int counters, each 0 on a new instance.
 */
package com.jalretix;

public class MsgusMode {

	public int reply;
	public int quot;
	public int bests;
	public int cnt;
	public int comment;
}
