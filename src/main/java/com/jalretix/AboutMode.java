/*
 * Holds three public strings, an info text, a URL and an icon path, all null until assigned.
 */
package com.jalretix;

public class AboutMode {
	public String offical_info;
	public String offical_url;
	public String icon_path;

	public AboutMode() {

	}

}
