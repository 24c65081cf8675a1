/*
 * Only a container for Option, a mutable record of name, code, value list, count and description
 * with no constructor.
 */
package com.elvelin.framework.good.detail_v3.data;

import java.util.List;

public class OptionHolder {
    public static class Option {
        public String name;
        public String code;
        public List<String> values;
        public int count;
        public String description;
    }
}
