/*
 * Holds a user's profile as strings filled by Gson from the keys in the annotations. Gson writes
 * the fields directly, bypassing the setters, and the setters also store values unchanged. Only
 * reading goes through Utils.getValueRemoveNull, so whatever that helper does applies at every
 * read rather than once at parse time.
 */
package com.talvivia.nanhang.bean;

import com.talvivia.nanhang.utils.Utils;
import com.google.gson.annotations.SerializedName;

public class UserInfoBean {
	/**
	 * A key missing from the response leaves its field null; the getters still hand that null to
	 * Utils.getValueRemoveNull rather than returning it themselves.
	 */
	@SerializedName("用户路径")
	private String userPath;
	@SerializedName("职务")
	private String lv;
	@SerializedName("用户可分辨名称")
	private String kfName;
	@SerializedName("SIP分机")
	private String sipPhone;
	@SerializedName("部门")
	private String bumen;
	@SerializedName("办公室")
	private String workHouse;
	@SerializedName("性别")
	private String sex;
	@SerializedName("寝室号")
	private String houseCode;
	@SerializedName("上次登录时间")
	private String lastLogintime;
	@SerializedName("直接领导")
	private String upName;
	@SerializedName("邮件地址")
	private String email;
	@SerializedName("显示名")
	private String username;
	@SerializedName("办公电话")
	private String phone;
	@SerializedName("手机号")
	private String m_phone;
	@SerializedName("用户别名")
	private String userOtherName;

	/**
	 * Fourteen of the fifteen getters share this pattern; a new field added here would need the
	 * same wrapping to behave like its neighbours.
	 */
	public String getUserPath() {
		return Utils.getValueRemoveNull(userPath);
	}

	public void setUserPath(String userPath) {
		this.userPath = userPath;
	}

	public String getLv() {
		return Utils.getValueRemoveNull(lv);
	}

	public void setLv(String lv) {
		this.lv = lv;
	}

	public String getSipPhone() {
		return Utils.getValueRemoveNull(sipPhone);
	}

	public void setSipPhone(String sipPhone) {
		this.sipPhone = sipPhone;
	}

	public String getBumen() {
		return Utils.getValueRemoveNull(bumen);
	}

	public void setBumen(String bumen) {
		this.bumen = bumen;
	}

	public String getWorkHouse() {
		return Utils.getValueRemoveNull(workHouse);
	}

	public void setWorkHouse(String workHouse) {
		this.workHouse = workHouse;
	}

	public String getSex() {
		return Utils.getValueRemoveNull(sex);
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getHouseCode() {
		return Utils.getValueRemoveNull(houseCode);
	}

	public void setHouseCode(String houseCode) {
		this.houseCode = houseCode;
	}

	public String getLastLogintime() {
		return Utils.getValueRemoveNull(lastLogintime);
	}

	public void setLastLogintime(String lastLogintime) {
		this.lastLogintime = lastLogintime;
	}

	public String getUpName() {
		return Utils.getValueRemoveNull(upName);
	}

	public void setUpName(String upName) {
		this.upName = upName;
	}

	public String getKfName() {
		return Utils.getValueRemoveNull(kfName);
	}

	public void setKfName(String kfName) {
		this.kfName = kfName;
	}

	public String getEmail() {
		return Utils.getValueRemoveNull(email);
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUsername() {
		return Utils.getValueRemoveNull(username);
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPhone() {
		return Utils.getValueRemoveNull(phone);
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getM_phone() {
		return Utils.getValueRemoveNull(m_phone);
	}

	public void setM_phone(String m_phone) {
		this.m_phone = m_phone;
	}

	/**
	 * The only getter here that skips Utils.getValueRemoveNull, so it returns the raw field, which
	 * is null when the key was absent; code that treats this value like the others must handle
	 * that.
	 */
	public String getUserOtherName() {
		return userOtherName;
	}

	public void setUserOtherName(String userOtherName) {
		this.userOtherName = userOtherName;
	}

	
}
