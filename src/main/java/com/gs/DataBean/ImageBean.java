/*
 * Pairs a group name with its list of image URLs; the list reference is stored as given, so later
 * changes to that list show through getPicUrls.
 */
package com.gs.DataBean;

import java.util.ArrayList;

/**
 * 详情页的一组图片：组名和图片地址。
 */
public class ImageBean {

	private String name;
	private ArrayList<String> picUrls;

	public ImageBean(String name, ArrayList<String> picUrls) {
		this.name = name;
		this.picUrls = picUrls;
	}

	public String getName() {
		return name;
	}

	public ArrayList<String> getPicUrls() {
		return picUrls;
	}
}
