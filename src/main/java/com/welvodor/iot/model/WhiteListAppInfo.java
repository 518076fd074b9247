/*
 * Describes one allow-listed app by package name, signature digest, numeric type and software
 * name, with a getter and a setter for each and a toString over all four.
 */
package com.welvodor.iot.model;

public class WhiteListAppInfo {

    private String appPackageName;
    private String md5Sign;
    private int type;
    private String softwareName;

    public String getAppPackageName() {
        return appPackageName;
    }

    /**
     * Being the only constructor, it makes every instance start with all four values. The
     * arguments follow the field order, with the int type third.
     */
    public WhiteListAppInfo(String appPackageName, String md5Sign, int type, String softwareName) {
        this.appPackageName = appPackageName;
        this.md5Sign = md5Sign;
        this.type = type;
        this.softwareName = softwareName;
    }

    public String getMd5Sign() {
        return md5Sign;
    }

    public String getSoftwareName() {
        return softwareName;
    }

    public int getType() {
        return type;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public void setMd5Sign(String md5Sign) {
        this.md5Sign = md5Sign;
    }

    public void setSoftwareName(String softwareName) {
        this.softwareName = softwareName;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "WhiteListAppInfo(appPackageName=" + this.getAppPackageName() + ", md5Sign=" + this.getMd5Sign() + ", type=" + this.getType() + ", softwareName=" + this.getSoftwareName() + ")";
    }
}
