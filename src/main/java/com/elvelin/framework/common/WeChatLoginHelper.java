/*
 * Starts WeChat login through the application's shared WeChat API by sending an authorization
 * request for the user-info scope, and reports whether WeChat is installed. It also builds
 * placeholder user entities whose fields are derived from a number.
 */
package com.elvelin.framework.common;

import android.content.Context;
import android.support.annotation.NonNull;

import com.elvelin.framework.entry.WeiXinUserEntity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.selberix.b2bapp.MaisidiApplication;

import java.util.Random;

public class WeChatLoginHelper {

    Context context;


    public WeChatLoginHelper(Context context) {
        this.context = context;
    }


    public void requestLogin() {
        sendAuthRequest();
    }

    private void sendAuthRequest() {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat echoes the state back in its response; here the state carries this class's name.
        req.state = this.getClass().getName();
        MaisidiApplication.getInstance().api.sendReq(req);
    }


    @NonNull
    public WeiXinUserEntity createFakeUser(int num) {
        WeiXinUserEntity entity = new WeiXinUserEntity();
        entity.setProvince("广东省");
        entity.setCity("深圳市");
        // A negative num is replaced by a random int, which may itself be negative. For example,
        // num 7 gives nickname RandomName7 and openid RandomOpenid7.
        if (num < 0) {
            num = new Random().nextInt();
        }
        entity.setNickname("RandomName" + num);
        entity.setUnionid("RandomUnionid" + num);
        entity.setOpenid("RandomOpenid" + num);
        entity.setHeadimgurl("http://nopic" + num);
        return entity;
    }

    public boolean isWeixinInstalled() {
        return MaisidiApplication.getInstance().api.isWXAppInstalled();
    }
}
