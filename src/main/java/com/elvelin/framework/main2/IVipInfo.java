package com.elvelin.framework.main2;

/**
 * Three integer status codes that VipInfo's checks read.
 */
public interface IVipInfo
{
    int getWhiteStatus();
    int getOpenStatus();
    int getVipLevel();
}
