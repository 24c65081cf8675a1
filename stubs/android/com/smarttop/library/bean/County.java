// Stand-in for the smarttop address selector library (not served): one county of an address choice.
package com.smarttop.library.bean;

public class County {

    public String code;
    public String name;

    public County() {
    }

    public County(String code, String name) {
        this.code = code;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
