/*
 * Contract for a cart home fragment that stores and reports an address code.
 */
package com.elvelin.framework.trolley;

/**
 * @des: Trolley首页fragment接口
 */

public interface TrolleyMainInterface {
    String CLOSABLE = "closable";

    void setAddressCode(String code);

    void onGotAddressCode(String addressCode, boolean closable);

    String getAddressCode();
}
