/*
 * Holds one advisor's portrait, name, level and intro, all as strings.
 */
package com.elvelin.framework.good.detail_v3.data;

import java.io.Serializable;

/**
 * 顾问信息：头像、名称、等级（type）与简介。
 */
public class AssistInfo implements Serializable {
    public String portrait;
    public String name;
    public String type;
    public String info;
}
