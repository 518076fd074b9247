/*
 * Holds the parts of a registration code as strings plus a short: a displayed code and a real
 * code, a MAC, a random code, a date, a serial number, an error text and a length. Equality and
 * hashing use all eight fields, so two models match only when every part agrees, including error.
 */
package com.welvodor.iot.model;

import java.util.Objects;

public class RegCodeModel {

    private String regcode;
    private String realRegcode;
    private String mac;
    private String randomCode;
    private String date;
    private String sn;
    private String error;
    /**
     * Stored as a short, so it holds values from -32768 to 32767.
     */
    private short length;

    /**
     * Leaves every string null and length 0 until the setters run.
     */
    public RegCodeModel() {
    }

    public String getRegcode() {
        return regcode;
    }

    public String getRealRegcode() {
        return realRegcode;
    }

    public String getMac() {
        return mac;
    }

    public String getRandomCode() {
        return randomCode;
    }

    public String getDate() {
        return date;
    }

    public String getSn() {
        return sn;
    }

    public String getError() {
        return error;
    }

    public short getLength() {
        return length;
    }

    public void setRegcode(String regcode) {
        this.regcode = regcode;
    }

    public void setRealRegcode(String realRegcode) {
        this.realRegcode = realRegcode;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setRandomCode(String randomCode) {
        this.randomCode = randomCode;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setLength(short length) {
        this.length = length;
    }

    @Override
    public String toString() {
        return "RegCodeModel(regcode=" + this.getRegcode() + ", realRegcode=" + this.getRealRegcode() + ", mac=" + this.getMac() + ", randomCode=" + this.getRandomCode() + ", date=" + this.getDate() + ", sn=" + this.getSn() + ", error=" + this.getError() + ", length=" + (int) this.getLength() + ")";
    }

    @Override
    public boolean equals(Object o) {
        // Returns early when both references are the same object; the instanceof test also accepts
        // subclasses and rejects null.
        if (this == o) {
            return true;
        } else if (!(o instanceof RegCodeModel)) {
            return false;
        } else {
            RegCodeModel other = (RegCodeModel) o;
            // The primitive length is compared first, then the strings go through Objects.equals,
            // which treats two nulls as equal. For example, two new models with no fields set are
            // equal.
            if (this.getLength() != other.getLength()) {
                return false;
            } else if (!Objects.equals(this.getRegcode(), other.getRegcode())) {
                return false;
            } else if (!Objects.equals(this.getRealRegcode(), other.getRealRegcode())) {
                return false;
            } else if (!Objects.equals(this.getMac(), other.getMac())) {
                return false;
            } else if (!Objects.equals(this.getRandomCode(), other.getRandomCode())) {
                return false;
            } else if (!Objects.equals(this.getDate(), other.getDate())) {
                return false;
            } else if (!Objects.equals(this.getSn(), other.getSn())) {
                return false;
            } else {
                return Objects.equals(this.getError(), other.getError());
            }
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, with length boxed to Short, so equal
        // models always give equal hash codes.
        return Objects.hash(new Object[]{this.getRegcode(), this.getRealRegcode(), this.getMac(), this.getRandomCode(), this.getDate(), this.getSn(), this.getError(), this.getLength()});
    }
}
