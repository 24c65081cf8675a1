/*
 * Serializable holder for a display name, an image URI string and a flag for whether direct
 * purchase is offered.
 */
package com.elvelin.framework.exp_mode;

import java.io.Serializable;

public class Params implements Serializable {
    public String name;
    public String data;
    public boolean buyDirectly;

    public Params(String name, String data, boolean buyDirectly) {
        this.name = name;
        this.data = data;
        this.buyDirectly = buyDirectly;
    }
}
