/*
 * Groups the five string values of a token request (domain, uid, reg_code, platform and token)
 * into public fields, all set through the one constructor.
 */
package com.welvodor.iot.model;

// {"domain":"","uid":"","reg_code":"","platform":"","token":""}

/**
 * 获取token接口
 */
public class AudioVideoTokenRequestModel {

    public String domain;
    public String uid;
    public String reg_code;
    public String platform;
    public String token;

    public AudioVideoTokenRequestModel(String domain, String uid, String reg_code, String platform, String token) {
        this.domain = domain;
        this.uid = uid;
        this.reg_code = reg_code;
        this.platform = platform;
        this.token = token;
    }
}
