/*
 * Gson data holder for four numeric values. Each is read from the JSON key named in its
 * @SerializedName, with plain getters and setters. Because the fields are primitive doubles, a
 * missing key leaves 0.0, which cannot be told apart from a real zero.
 */
package com.talvivia.nanhang.bean;

import com.google.gson.annotations.SerializedName;

public class CreditBean{
	/**
	 * A JSON value here must be a number or numeric text, because Gson fails the whole parse on
	 * anything else.
	 */
	@SerializedName("需要学分")
	private double needxuefen;
	@SerializedName("已修学分")
	private double yixiuxuefen;
	@SerializedName("还需学分")
	private double haixuxuefen;
	@SerializedName("平均学分绩点")
	private double pinjunjidian;
	
	public double getNeedxuefen() {
		return needxuefen;
	}
	public void setNeedxuefen(double needxuefen) {
		this.needxuefen = needxuefen;
	}
	public double getYixiuxuefen() {
		return yixiuxuefen;
	}
	public void setYixiuxuefen(double yixiuxuefen) {
		this.yixiuxuefen = yixiuxuefen;
	}
	public double getHaixuxuefen() {
		return haixuxuefen;
	}
	public void setHaixuxuefen(double haixuxuefen) {
		this.haixuxuefen = haixuxuefen;
	}
	public double getPinjunjidian() {
		return pinjunjidian;
	}
	public void setPinjunjidian(double pinjunjidian) {
		this.pinjunjidian = pinjunjidian;
	}
	
}
