/*
 * Holds one field of a dynamic form as plain mutable properties. These cover what the field is
 * (seqid, names, data type, length) and its current value when editing or viewing. They also cover
 * its validation and dropdown settings, its dependency on another field, and how the detail page
 * styles and places it. Every setter stores its argument unchanged and every getter returns it,
 * with no checks or conversions, so flags keep the exact text the form definition supplied.
 * Strings start as null and the two int fields start at 0, which for dataLength reads as no limit.
 */
package com.gs.model;

/**
 * 动态表单的一个字段（表单结构 getTableFormation 的一行），由 DealData 生成。
 */
public class ItemBean {

	/** 字段类型编号（2 名称、5 经度、6 纬度、8–11 省市区商圈…） */
	private String seqid;
	/** 显示名称 */
	private String cname;
	/** 数据库列名 */
	private String ename;
	/** 记录里的值（修改、详情时） */
	private String cname_value;
	/** NUMBER、DATE、PICTURE、MEDIA，其他为文字 */
	private String dataType;
	/** 长度限制，0 为不限 */
	private int dataLength;
	/** "0" 为必填 */
	private String isnullable;
	/** 顺序 */
	private String sort;
	/** 详情页行号 */
	private String tblrow;
	/** 下拉菜单编号 */
	private String listfield;
	/** "1" 为下拉框 */
	private String downlistType;
	/** "3" 为修改后需重新审核 */
	private String isUpdateimportant;
	/** 字段编号 */
	private int FIELD_ID;
	/** "1" 为依赖别的字段 */
	private String listrelation;
	/** 所依赖字段的 FIELD_ID */
	private String listrelationfield;
	/** "1" 为选中后带出默认值 */
	private String isinherit;
	/** "1" 为按定位自动填省市区 */
	private String isAddreass;
	/** 文字颜色 RRGGBB */
	private String columnColor;
	/** 字号 */
	private String fontSize;
	/** "1" 为加粗 */
	private String isBold;
	/** 值前的文字 */
	private String leftAttachInfo;
	/** 值后的文字 */
	private String rightAttachInfo;
	/** "1" 显示 名称:值，"0" 只显示值 */
	private String tblisshowcolunmname;
	/** 详情页位置："0" 左、"1" 右 */
	private String tbllocation;

	/**
	 * seqid is text, so it is compared with strings such as "8" (as DBManager.getNameBySeqid
	 * does), not with numbers.
	 */
	public String getSeqid() {
		return seqid;
	}

	public void setSeqid(String seqid) {
		this.seqid = seqid;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getEname() {
		return ename;
	}

	public void setEname(String ename) {
		this.ename = ename;
	}

	public String getCname_value() {
		return cname_value;
	}

	public void setCname_value(String cname_value) {
		this.cname_value = cname_value;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public int getDataLength() {
		return dataLength;
	}

	public void setDataLength(int dataLength) {
		this.dataLength = dataLength;
	}

	public String getIsnullable() {
		return isnullable;
	}

	public void setIsnullable(String isnullable) {
		this.isnullable = isnullable;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getTblrow() {
		return tblrow;
	}

	public void setTblrow(String tblrow) {
		this.tblrow = tblrow;
	}

	public String getListfield() {
		return listfield;
	}

	public void setListfield(String listfield) {
		this.listfield = listfield;
	}

	public String getDownlistType() {
		return downlistType;
	}

	public void setDownlistType(String downlistType) {
		this.downlistType = downlistType;
	}

	public String getIsUpdateimportant() {
		return isUpdateimportant;
	}

	public void setIsUpdateimportant(String isUpdateimportant) {
		this.isUpdateimportant = isUpdateimportant;
	}

	/**
	 * FIELD_ID is an int while listrelationfield holds the depended-on FIELD_ID as text, so
	 * matching the two needs a conversion, e.g. 12 against "12".
	 */
	public int getFIELD_ID() {
		return FIELD_ID;
	}

	public void setFIELD_ID(int FIELD_ID) {
		this.FIELD_ID = FIELD_ID;
	}

	public String getListrelation() {
		return listrelation;
	}

	public void setListrelation(String listrelation) {
		this.listrelation = listrelation;
	}

	public String getListrelationfield() {
		return listrelationfield;
	}

	public void setListrelationfield(String listrelationfield) {
		this.listrelationfield = listrelationfield;
	}

	public String getIsinherit() {
		return isinherit;
	}

	public void setIsinherit(String isinherit) {
		this.isinherit = isinherit;
	}

	public String getIsAddreass() {
		return isAddreass;
	}

	public void setIsAddreass(String isAddreass) {
		this.isAddreass = isAddreass;
	}

	/**
	 * Stored as given, with no check that it really is six hex digits.
	 */
	public String getColumnColor() {
		return columnColor;
	}

	public void setColumnColor(String columnColor) {
		this.columnColor = columnColor;
	}

	public String getFontSize() {
		return fontSize;
	}

	public void setFontSize(String fontSize) {
		this.fontSize = fontSize;
	}

	public String getIsBold() {
		return isBold;
	}

	public void setIsBold(String isBold) {
		this.isBold = isBold;
	}

	public String getLeftAttachInfo() {
		return leftAttachInfo;
	}

	public void setLeftAttachInfo(String leftAttachInfo) {
		this.leftAttachInfo = leftAttachInfo;
	}

	public String getRightAttachInfo() {
		return rightAttachInfo;
	}

	public void setRightAttachInfo(String rightAttachInfo) {
		this.rightAttachInfo = rightAttachInfo;
	}

	public String getTblisshowcolunmname() {
		return tblisshowcolunmname;
	}

	public void setTblisshowcolunmname(String tblisshowcolunmname) {
		this.tblisshowcolunmname = tblisshowcolunmname;
	}

	public String getTbllocation() {
		return tbllocation;
	}

	public void setTbllocation(String tbllocation) {
		this.tbllocation = tbllocation;
	}
}
