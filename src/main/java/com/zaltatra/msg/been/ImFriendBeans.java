/*
 * Serializable holder for a user seen in a friend or friend-application list: applyer code and
 * name, a dealState int, the user's code, name, head, sex, otherName and sign. Every field is set
 * and read through plain getters and setters with no checks, so nulls and any int values pass
 * through unchanged.
 */
package com.zaltatra.msg.been;

import java.io.Serializable;

public class ImFriendBeans implements Serializable {

    /**
     * Keeping this constant fixed keeps serialized instances readable across builds; changing it
     * makes earlier serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = -1433440592143464988L;
    private String applyerCode;
    /**
     * Stored as a bare int; this class gives its values no meaning and checks no range.
     */
    private int dealState;
    private String userCode;
    private String userName;
    private String userHead;
    private int sex;

    private String otherName;
    private String sign;


    private String applyerName;

    public String getApplyerName() {
        return applyerName;
    }

    public void setApplyerName(String applyerName) {
        this.applyerName = applyerName;
    }

    /**
     * Static accessor that returns the serialVersionUID constant.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getApplyerCode() {
        return applyerCode;
    }

    public void setApplyerCode(String applyerCode) {
        this.applyerCode = applyerCode;
    }

    public int getDealState() {
        return dealState;
    }

    public void setDealState(int dealState) {
        this.dealState = dealState;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getOtherName() {
        return otherName;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
