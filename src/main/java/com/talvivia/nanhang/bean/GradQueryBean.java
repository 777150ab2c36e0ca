/*
 * Gson data holder for one row of course results. Each field is bound to the JSON key in its
 * @SerializedName. Two values are primitive doubles and the rest stay as text. The getters and
 * setters follow a different order from the fields but are plain one-to-one accessors.
 */
package com.talvivia.nanhang.bean;

import com.google.gson.annotations.SerializedName;

public class GradQueryBean{
	@SerializedName("课程号")
	private String kechenghao;
	@SerializedName("课程性质")
	private String kecxinzhi;
	@SerializedName("课程名称")
	private String kechengname;
	@SerializedName("课程属性")
	private String kechengshuxing;
	/**
	 * As a primitive double, a missing key gives 0.0, and a non-numeric value makes Gson reject
	 * the whole response rather than just this row.
	 */
	@SerializedName("学分")	
	private double xuefen ;
	@SerializedName("考试方式")	
	private String kaoshifans ;
	/**
	 * Like the field above, this must be a number or numeric text. A value such as "A" fails
	 * deserialization of the whole response.
	 */
	@SerializedName("总成绩")
	private double allchengji ;
	@SerializedName("控制")	
	private String kongzhi ;
	@SerializedName("总学时")	
	private String zhongxueshi ;
	/**
	 * The identifier is kept as text, so a value like "01" keeps its leading zero when compared or
	 * shown.
	 */
	@SerializedName("学年学期ID")	
	private String xuenianId ;
	public String getKecxinzhi() {
		return kecxinzhi;
	}
	public void setKecxinzhi(String kecxinzhi) {
		this.kecxinzhi = kecxinzhi;
	}
	public String getKongzhi() {
		return kongzhi;
	}
	public void setKongzhi(String kongzhi) {
		this.kongzhi = kongzhi;
	}
	public String getZhongxueshi() {
		return zhongxueshi;
	}
	public void setZhongxueshi(String zhongxueshi) {
		this.zhongxueshi = zhongxueshi;
	}
	public String getKechenghao() {
		return kechenghao;
	}
	public void setKechenghao(String kechenghao) {
		this.kechenghao = kechenghao;
	}
	public String getKechengshuxing() {
		return kechengshuxing;
	}
	public void setKechengshuxing(String kechengshuxing) {
		this.kechengshuxing = kechengshuxing;
	}
	public double getXuefen() {
		return xuefen;
	}
	public void setXuefen(double xuefen) {
		this.xuefen = xuefen;
	}
	public String getKaoshifans() {
		return kaoshifans;
	}
	public void setKaoshifans(String kaoshifans) {
		this.kaoshifans = kaoshifans;
	}
	public double getAllchengji() {
		return allchengji;
	}
	public void setAllchengji(double allchengji) {
		this.allchengji = allchengji;
	}
	public String getKechengname() {
		return kechengname;
	}
	public void setKechengname(String kechengname) {
		this.kechengname = kechengname;
	}
	public String getXuenianId() {
		return xuenianId;
	}
	public void setXuenianId(String xuenianId) {
		this.xuenianId = xuenianId;
	}
	
	
}
