/*
 * Describes one red packet owned by a user as public, Java-serializable fields, mostly raw strings
 * such as face value, open state and validity dates, plus an int lock state. The only logic it
 * carries is the lock check.
 */
package com.elvelin.framework.myred.entiy;

import java.io.Serializable;

/**
 * @Description:  我的红包实体类
 */
public class MyRedEntity  implements Serializable{
    private static final long serialVersionUID = 1L;

    public String Id;

    /**
     * 红包类型
     */
    public String type;

    /**
     * 红包名称
     */
    public String name ;

    /**
     * 红包面值
     */
    public String amount;

    /**
     * 发放时间
     */
    public String create_date;


    /**
     * 拥有人
     */
    public String user_id;

    /**
     * 拥有人类型
     */
    public String user_type;

    /**
     * 是否已开抢
     */
    public String is_open;

    /**
     * 开抢时间
     */
    public String open_date;


    /**
     * 生效时间
     */
    public String begin_date;

    /**
     * 失效时间
     */
    public String end_date;


    /**
     * 锁定状态
     */
    public int lock_state;

    /**
     * 是否使用
     */
    public String is_use;

    /**
     * 判断红包是否被锁定
     *
     * @return
     */
    public boolean locked() {
        // Only the value 1 counts as locked; 0, the int default, and every other number read as
        // unlocked.
        return 1 == lock_state;
    }
}
