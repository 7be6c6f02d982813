/*
 * Holds one promoted app's name, the link opened on click and an icon URL; Gson reads and writes
 * these fields when the list is cached.
 */
package com.bramerel.clubphoto.playApps;

public class AppInfo {
	String name;
	String link;
	String iconUrl;

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {

		this.iconUrl = iconUrl;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {

		this.link = link;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public AppInfo() {
	}


}
