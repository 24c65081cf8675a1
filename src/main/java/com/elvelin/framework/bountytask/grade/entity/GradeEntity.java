/*
 * Serializable holder for an overall integer grade plus a list of individual score entries, each
 * with author, content, time, grade and task name.
 */
package com.elvelin.framework.bountytask.grade.entity;

import java.io.Serializable;
import java.util.List;

public class GradeEntity implements Serializable {

    public int grade; //总评分
    public List<GradeScoreEntity> data;


    public class GradeScoreEntity implements Serializable {

        public String create_time;
        public String content;
        public String nick_name;
        public String logo;
        public int grade; //评分
        public String task_name; //任务标题
        public int grade_type;//评价类型
    }
}
