/*
 * Holds the fields of one task form as plain strings, each filled by Gson from the JSON key in its
 * annotation; TaskDataDetails carries one instance. The annotation value, not the Java name or the
 * declaration order, decides which key fills a field. A Java field can therefore be renamed
 * without affecting parsing, while changing an annotation value breaks matching for that field.
 * Accessors return fields unchanged, so a key absent from the response yields null from its
 * getter.
 */
package com.talvivia.nanhang.bean;

import com.google.gson.annotations.SerializedName;

public class TaskDataForm {

	@SerializedName("文件日期")
	private String file_date;

	@SerializedName("文件标题")
	private String file_title;

	@SerializedName("收文日期")
	private String receiveDate;

	/**
	 * Stored as String even when the JSON carries a number: Gson's string reading turns numbers
	 * and booleans into text, so callers needing arithmetic must parse it and handle null or
	 * non-numeric text.
	 */
	@SerializedName("页数")
	private String pageNumber;

	@SerializedName("紧急程度")
	private String jinjilv;

	/**
	 * A JSON object or array under any of these keys cannot be read as a string and makes Gson
	 * fail for the whole form, since every field here is String.
	 */
	@SerializedName("文件字号")
	private String file_fonts;

	@SerializedName("标题")
	private String title;

	@SerializedName("分类号")
	private String typeNumber;
	@SerializedName("来文单位")
	private String laiwendanwei;
	@SerializedName("来文介质")
	private String laiwenjiezhi;
	@SerializedName("流水号")
	private String moveWaterCode;
	@SerializedName("重要提示")
	private String importalert;
	/**
	 * When an instance is written back out with Gson, these same annotation keys are used for the
	 * output.
	 */
	@SerializedName("主送")
	private String zhusong;
	@SerializedName("发文编号")
	private String fawenCode;
	@SerializedName("联系电话")
	private String linkPhone;
	@SerializedName("抄送")
	private String chaosong;
	/**
	 * As with pageNumber, this is kept as text, so a number arrives in its string form.
	 */
	@SerializedName("份数")
	private String number;
	@SerializedName("附注")
	private String fuzhu;
	@SerializedName("文书种类")
	private String bookType;
	@SerializedName("拟稿人")
	private String nigaoPerson;
	@SerializedName("拟稿日期")
	private String nigaoDate;
	@SerializedName("拟稿部门")
	private String nigaoBumen;

	/**
	 * The accessors follow a different order than the fields; each one only reads or assigns its
	 * field.
	 */
	public String getFile_date() {
		return file_date;
	}

	public void setFile_date(String file_date) {
		this.file_date = file_date;
	}

	public String getFile_title() {
		return file_title;
	}

	public void setFile_title(String file_title) {
		this.file_title = file_title;
	}

	public String getMoveWaterCode() {
		return moveWaterCode;
	}

	public void setMoveWaterCode(String moveWaterCode) {
		this.moveWaterCode = moveWaterCode;
	}

	public String getImportalert() {
		return importalert;
	}

	public void setImportalert(String importalert) {
		this.importalert = importalert;
	}

	public String getLaiwenjiezhi() {
		return laiwenjiezhi;
	}

	public void setLaiwenjiezhi(String laiwenjiezhi) {
		this.laiwenjiezhi = laiwenjiezhi;
	}

	public String getTypeNumber() {
		return typeNumber;
	}

	public void setTypeNumber(String typeNumber) {
		this.typeNumber = typeNumber;
	}

	public String getLaiwendanwei() {
		return laiwendanwei;
	}

	public void setLaiwendanwei(String laiwendanwei) {
		this.laiwendanwei = laiwendanwei;
	}

	public String getFile_fonts() {
		return file_fonts;
	}

	public void setFile_fonts(String file_fonts) {
		this.file_fonts = file_fonts;
	}

	public String getJinjilv() {
		return jinjilv;
	}

	public void setJinjilv(String jinjilv) {
		this.jinjilv = jinjilv;
	}

	public String getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(String pageNumber) {
		this.pageNumber = pageNumber;
	}

	public String getReceiveDate() {
		return receiveDate;
	}

	public void setReceiveDate(String receiveDate) {
		this.receiveDate = receiveDate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getZhusong() {
		return zhusong;
	}

	public void setZhusong(String zhusong) {
		this.zhusong = zhusong;
	}

	public String getLinkPhone() {
		return linkPhone;
	}

	public void setLinkPhone(String linkPhone) {
		this.linkPhone = linkPhone;
	}

	public String getChaosong() {
		return chaosong;
	}

	public void setChaosong(String chaosong) {
		this.chaosong = chaosong;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getFuzhu() {
		return fuzhu;
	}

	public void setFuzhu(String fuzhu) {
		this.fuzhu = fuzhu;
	}

	public String getBookType() {
		return bookType;
	}

	public void setBookType(String bookType) {
		this.bookType = bookType;
	}

	public String getFawenCode() {
		return fawenCode;
	}

	public void setFawenCode(String fawenCode) {
		this.fawenCode = fawenCode;
	}

	public String getNigaoPerson() {
		return nigaoPerson;
	}

	public void setNigaoPerson(String nigaoPerson) {
		this.nigaoPerson = nigaoPerson;
	}

	public String getNigaoDate() {
		return nigaoDate;
	}

	public void setNigaoDate(String nigaoDate) {
		this.nigaoDate = nigaoDate;
	}

	public String getNigaoBumen() {
		return nigaoBumen;
	}

	public void setNigaoBumen(String nigaoBumen) {
		this.nigaoBumen = nigaoBumen;
	}

}
