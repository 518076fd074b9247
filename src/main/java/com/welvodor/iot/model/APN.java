/*
 * Holds four access point name strings, one general name plus one for each of the mobile, telecom
 * and unicom carriers, mapped to JSON keys of the same names through fastjson annotations on its
 * accessors. The public fields and the accessors reach the same values, and equality and hashing
 * cover all four strings.
 */
package com.welvodor.iot.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Objects;

public class APN {

    public String apn_name;
    public String mobile_apn;
    public String telecom_apn;
    public String unicom_apn;


    /**
     * Returns true only when other is an APN of exactly the same class and each of this object's
     * four names is non-null and equal to the matching name on other. A null name on this object
     * gives false before any later field is checked: with apn_name null, the result is false
     * whatever other holds.
     */
    public boolean equals(Object other) {
        if (other == null) return false;
        // Comparing classes rather than using instanceof means a subclass instance never equals a
        // plain APN.
        if (this.getClass() != other.getClass()) return false;
        APN that = (APN)other;
        if (this.getApn_name() != null){
            if (this.getApn_name().equals(that.getApn_name())){
                if (this.getMobile_apn() != null){
                    if (this.getMobile_apn().equals(that.getMobile_apn())){
                        if (this.getTelecom_apn() != null){
                            if (this.getTelecom_apn().equals(that.getTelecom_apn())){
                                if (this.getUnicom_apn() != null){
                                    if (this.getUnicom_apn().equals(that.getUnicom_apn())){
                                        return true;
                                    }
                                    else return false;
                                }
                                else return false;
                            }
                            else return false;
                        }
                        else return false;
                    }
                    else return false;
                }
                else return false;
            }
            else return false;
        }
        else return false;
    }


    @Override
    public int hashCode() {
        // Objects.hash accepts null entries, so an APN whose names are unset still yields a hash
        // code.
        return Objects.hash(getApn_name(), getMobile_apn(), getTelecom_apn(), getUnicom_apn());
    }


    /**
     * Each getter and setter pair carries the same JSONField name, so the key stays the same when
     * JSON is written and when it is read.
     */
    @JSONField(name = "apn_name")
    public String getApn_name() {
        return apn_name;
    }

    @JSONField(name = "mobile_apn")
    public String getMobile_apn() {
        return mobile_apn;
    }

    @JSONField(name = "telecom_apn")
    public String getTelecom_apn() {
        return telecom_apn;
    }

    @JSONField(name = "unicom_apn")
    public String getUnicom_apn() {
        return unicom_apn;
    }

    @JSONField(name = "apn_name")
    public void setApn_name(String apn_name) {
        this.apn_name = apn_name;
    }

    @JSONField(name = "mobile_apn")
    public void setMobile_apn(String mobile_apn) {
        this.mobile_apn = mobile_apn;
    }

    @JSONField(name = "telecom_apn")
    public void setTelecom_apn(String telecom_apn) {
        this.telecom_apn = telecom_apn;
    }

    @JSONField(name = "unicom_apn")
    public void setUnicom_apn(String unicom_apn) {
        this.unicom_apn = unicom_apn;
    }

    @Override
    public String toString() {
        return "APN(apn_name=" +
                this.getApn_name() +
                ", mobile_apn=" +
                this.getMobile_apn() +
                ", unicom_apn=" +
                this.getUnicom_apn() +
                ", telecom_apn=" +
                this.getTelecom_apn() +
                ")";
    }
}
