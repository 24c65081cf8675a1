/*
 * Wraps an immutable state code; 0, 1 and 2 each satisfy one check, any other value none.
 */
package com.elvelin.framework.login2.model;

public class RegisterState {

    final int state;

    public RegisterState(int state) {
        this.state = state;
    }

    public boolean isUnregistered() {
        return state == 0;
    }

    public boolean isRegisteredWithWeixin() {
        return state == 1;
    }

    public boolean isRegisteredWithoutWeixin() {
        return state == 2;
    }
}
