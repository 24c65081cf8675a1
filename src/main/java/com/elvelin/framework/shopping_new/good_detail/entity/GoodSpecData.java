package com.elvelin.framework.shopping_new.good_detail.entity;

public class GoodSpecData {
}
