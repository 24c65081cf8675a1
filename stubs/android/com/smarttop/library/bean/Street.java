// Stand-in for the smarttop address selector library (not served): one street of an address choice.
package com.smarttop.library.bean;

public class Street {

    public String code;
    public String name;

    public Street() {
    }

    public Street(String code, String name) {
        this.code = code;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
