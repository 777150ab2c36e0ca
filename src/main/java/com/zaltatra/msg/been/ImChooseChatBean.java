/*
 * Plain holder pairing a name with a pinurl string, read and written only through its getters and
 * setters.
 */
package com.zaltatra.msg.been;

public class ImChooseChatBean {
    private String pinurl;
    private String name;

    public String getPinurl() {
        return pinurl;
    }

    public void setPinurl(String pinurl) {
        this.pinurl = pinurl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
