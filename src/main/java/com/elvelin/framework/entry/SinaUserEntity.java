/*
 * Holds a Sina Weibo user's profile as string fields, with getters and setters. Beyond city and
 * province it also has a separate location field.
 */
package com.elvelin.framework.entry;

import java.io.Serializable;

/**
 * 新浪微博用户信息; sex holds the gender text Weibo sends.
 */
public class SinaUserEntity implements Serializable {

    /**
     * A fixed version id keeps serialized instances loadable after the fields change, because Java
     * does not derive the id from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private String city;
    private String headimgurl;
    private String nickname;
    private String openid;
    private String province;
    /**
     * Sex is text here, while the WeChat entity uses an int.
     */
    private String sex;
    /**
     * This is kept apart from city and province, so setting one does not fill the others.
     */
    private String location;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
