/*
 * Serializable pair of public strings, sid and title, filled by the one constructor and still
 * mutable afterwards.
 */
package com.elvelin.framework.activity.entity;

import java.io.Serializable;

public class Topic implements Serializable {
    public String sid;

    public String title;

    public Topic(String sid, String title) {
        this.sid = sid;
        this.title = title;
    }
}
