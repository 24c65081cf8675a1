/*
 * Holds a WeChat user's profile with getters and setters. Sex is an int, and the union id is
 * spelled unionid.
 */
package com.elvelin.framework.entry;

import java.io.Serializable;

/**
 * 微信用户信息, named as the WeChat userinfo answer names its fields.
 */
public class WeiXinUserEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String province;
    private String city;
    private String nickname;
    /**
     * This is spelled unionid in lower case, unlike QQUserEntity's unionId, so code copying
     * between the two must match each spelling.
     */
    private String unionid;
    private String openid;
    private String headimgurl;
    /**
     * This is an int, unlike the String sex in the QQ and Weibo entities, and it reads 0 until it
     * is set.
     */
    private int sex;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
