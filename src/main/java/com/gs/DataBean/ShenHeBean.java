/*
 * One row of the merchant review list: ID, name, group name, application time and validity flag,
 * all kept as strings and filled through setters, with the validity flag holding "1" or "0".
 */
package com.gs.DataBean;

/**
 * 商家审核列表的一项：编号、名称、所属分组名、申请时间、是否有效（"1"/"0"）。
 */
public class ShenHeBean {

	private String id;
	private String name;
	private String mainName;
	private String D_SQSJ;
	private String N_SFYX;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMainName(String mainName) {
		this.mainName = mainName;
	}

	public String getD_SQSJ() {
		return D_SQSJ;
	}

	public void setD_SQSJ(String D_SQSJ) {
		this.D_SQSJ = D_SQSJ;
	}

	public String getN_SFYX() {
		return N_SFYX;
	}

	public void setN_SFYX(String N_SFYX) {
		this.N_SFYX = N_SFYX;
	}
}
