package com.elvelin.framework.red_bag;

/**
 * Maps the red bag tabs of RedBagActivity to the is_use value that get_red asks for: "0" not yet
 * opened, "1" opened, "2" expired.
 */
public class RedBagStates {

    public static int toRequestState(int state) {
        if (state == RedBagActivity.OPENED) {
            return 1;
        } else if (state == RedBagActivity.UNOPENED) {
            return 0;
        } else {
            return 2;
        }
    }
}
