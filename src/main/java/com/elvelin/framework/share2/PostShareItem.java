/*
 * A ShareItem for poster sharing. Besides the base fields it carries desc, the code image URI,
 * postTitle and isPostTitlePrice, which makes ShareContentFragment render postTitle as a ¥ amount.
 */
package com.elvelin.framework.share2;

public class PostShareItem extends ShareItem{
    public String desc;
    public String code;
    public String postTitle;
    public boolean isPostTitlePrice;
    public PostShareItem(String img, String title, String shareDesc, String link, String shareCode, String descLong, String desc, String code, String postTitle, boolean isPostTitlePrice,int priceType) {
        super(img, title, shareDesc, link, shareCode, descLong,priceType);
        this.desc = desc;
        this.code = code;
        this.postTitle = postTitle;
        this.isPostTitlePrice = isPostTitlePrice;
    }

}
