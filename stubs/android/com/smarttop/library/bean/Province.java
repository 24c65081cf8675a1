// Stand-in for the smarttop address selector library (not served): one province of an address choice.
package com.smarttop.library.bean;

import java.io.Serializable;

public class Province implements Serializable {

    public String code;
    public String name;

    public Province() {
    }

    public Province(String code, String name) {
        this.code = code;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
