/*
 * Holds a list of DateRule ranges, each made of a start, end and deadline time with a title and a
 * list of term strings.
 */
package com.elvelin.framework.good.detail_v3.data;

import java.util.List;

public class TermGroupHolder {
    public static class DateRule {
        public long startTime, endTime, deadline;
        public String title;
        public List<String> terms;

        /**
         * The three times are primitive longs, so none can be null. They are taken in start, end,
         * deadline order, with no check that start precedes end.
         */
        public DateRule(long startTime, long endTime, long deadline, String title, List<String> terms) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.deadline = deadline;
            this.title = title;
            this.terms = terms;
        }
    }

    public List<DateRule> ranges;

    public TermGroupHolder(List<DateRule> ranges) {
        this.ranges = ranges;
    }
}
