/*
 * Every field, rank and amount included, is kept as a string, so callers must parse before sorting
 * or summing.
 */
package com.elvelin.framework.vip.entity;

import java.io.Serializable;

/**
 * 会员排行榜的一行：名次、头像、昵称和金额。
 */
public class RankEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public String rank;
    public String head_img;
    public String nick_name;
    public String amount;
}
