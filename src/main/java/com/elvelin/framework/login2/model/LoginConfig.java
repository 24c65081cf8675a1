/*
 * Immutable set of login-screen options, fixed at construction. The only derived value is whether
 * a WeChat account is already bound, which is read from the nickname and avatar.
 */
package com.elvelin.framework.login2.model;

import android.text.TextUtils;

/**
 * 登录页的启动参数（来自LoginRegisterBindPhoneIndexActivity的intent）
 */
public class LoginConfig {

    /**
     * 启动时打开的登录
     */
    public final boolean init;
    /**
     * 退出登录后打开的登录
     */
    public final boolean logout;
    /**
     * 已登录用户绑定手机号
     */
    public final boolean newUserFlow;
    /**
     * 已登录用户绑定微信
     */
    public final boolean bindFlow;
    /**
     * 已绑定的微信昵称
     */
    public final String nickName;
    /**
     * 已绑定的微信头像
     */
    public final String headImgUrl;

    public LoginConfig(boolean init, boolean logout, boolean newUserFlow, boolean bindFlow, String nickName, String headImgUrl) {
        this.init = init;
        this.logout = logout;
        this.newUserFlow = newUserFlow;
        this.bindFlow = bindFlow;
        this.nickName = nickName;
        this.headImgUrl = headImgUrl;
    }

    /**
     * 是否已经绑定过微信（带了微信昵称或头像）
     */
    public boolean hasWeixinBinding() {
        // Either field alone is enough: a nickname with a null avatar url still counts as bound.
        // TextUtils.isEmpty treats null and "" alike as missing.
        return !TextUtils.isEmpty(nickName) || !TextUtils.isEmpty(headImgUrl);
    }
}
