/*
 * Mutable holder for a goods category's ID string and its name, filled and read through plain
 * setters and getters.
 */
package com.gs.DataBean;

/**
 * 商品类别：编号和名称。
 */
public class CaiLieBean {

	private String cailei_ID;
	private String caileiName;

	public String getCailei_ID() {
		return cailei_ID;
	}

	public void setCailei_ID(String cailei_ID) {
		this.cailei_ID = cailei_ID;
	}

	public String getCaileiName() {
		return caileiName;
	}

	public void setCaileiName(String caileiName) {
		this.caileiName = caileiName;
	}
}
