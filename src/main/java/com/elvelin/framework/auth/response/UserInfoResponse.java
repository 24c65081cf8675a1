package com.elvelin.framework.auth.response;

import com.elvelin.framework.auth.response.entity.UserInfoEntity;
import com.elvelin.framework.http.BaseResponse;

public class UserInfoResponse extends BaseResponse {
    public UserInfoEntity Data;

    /**
     * These flags sit beside Data. Unset ints read as 0, which here means usable and unbound.
     */
    public int isWxAuth;//	申请账号是否可用(0可用 1不可用)
    public int isWxPublic;//	是否绑定公众号(0未绑定 1已绑定)
    public String zlogo_url;//	店铺logo
    public String QR_code;//	服务号二维码
    public String public_number;// 服务号
    public int increase_state;// 是否已提交数据增值(3正在使用 其他未使用)
    public int vip_level;//	Vip等级

}
