/*
 * Adds to the VIP click callbacks a hook that runs a common request with a caller-chosen code.
 */
package com.elvelin.framework.main2;

public abstract class VipClickHandler implements VipOnClickInterface
{
    public abstract void runCommonTask(int requestCode);
}
