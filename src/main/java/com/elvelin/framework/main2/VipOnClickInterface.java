package com.elvelin.framework.main2;

/**
 * Callbacks for the actions a VIP entry can trigger: login, opened VIP, quota page and opening
 * VIP.
 */
public interface VipOnClickInterface
{
    void onLogin();
    void onOpenedVip();
    void onOpenQuotaPage();
    void onOpenVip();
}
