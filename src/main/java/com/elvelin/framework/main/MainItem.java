/*
 * Read-only getters for an item's ids, name, title, URL, staging values, three routing flags,
 * share info and quick-sale part.
 */
package com.elvelin.framework.main;

import com.elvelin.framework.bounty.response.ShareInfo;
import com.elvelin.framework.repository.bean.local.QuickSalePart;

public interface MainItem {
    String getId();

    String getGoodId();

    String getYNGGoodId();

    String getName();

    int getJumpDestId();

    String getUrl();

    String getStaticId();

    boolean isStaging();

    int getStaging();

    boolean toBargin();

    boolean toNative();

    boolean toWeb();

    ShareInfo getShareInfo();

    QuickSalePart getQuickSalePart();

    String getTitle();
}
