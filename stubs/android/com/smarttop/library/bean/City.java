// Stand-in for the smarttop address selector library (not served): one city of an address choice.
package com.smarttop.library.bean;

import java.io.Serializable;

public class City implements Serializable {

    public String code;
    public String name;

    public City() {
    }

    public City(String code, String name) {
        this.code = code;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
