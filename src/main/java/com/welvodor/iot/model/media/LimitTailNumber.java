/*
 * Binds a JSON object with the two string keys date and limitTailNumber through fastjson
 * annotations; ConfigInfoModel holds a list of these.
 */
package com.welvodor.iot.model.media;

import com.alibaba.fastjson.annotation.JSONField;

public class LimitTailNumber {

    /**
     * Kept as raw text; nothing here parses or checks the date format.
     */
    private String date;
    private String limitTailNumber;

    @JSONField(name = "date")
    public String getDate() {
        return date;
    }

    @JSONField(name = "limitTailNumber")
    public String getLimitTailNumber() {
        return limitTailNumber;
    }

    @JSONField(name = "date")
    public void setDate(String date) {
        this.date = date;
    }

    @JSONField(name = "limitTailNumber")
    public void setLimitTailNumber(String limitTailNumber) {
        this.limitTailNumber = limitTailNumber;
    }

    @Override
    public String toString() {
        return "LimitTailNumber{" +
                "date='" + date + '\'' +
                ", limitTailNumber='" + limitTailNumber + '\'' +
                '}';
    }
}
