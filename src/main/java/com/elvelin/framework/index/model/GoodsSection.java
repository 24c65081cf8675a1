/*
 * Groups guess-like goods under a section title; both fields are stored as given.
 */
package com.elvelin.framework.index.model;

import java.util.List;

public class GoodsSection {
    public String title;
    public List<GuessLikeItem> goods;

    public GoodsSection(String title, List<GuessLikeItem> goods) {
        this.title = title;
        this.goods = goods;
    }
}
