// Stand-in for the XBanner library (not served): what one banner entry offers the banner.
package com.stx.xhb.xbanner.entity;

public interface BaseBannerInfo {

    Object getXBannerUrl();

    String getXBannerTitle();
}
