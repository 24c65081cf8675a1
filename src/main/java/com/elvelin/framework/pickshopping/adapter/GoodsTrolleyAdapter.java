package com.elvelin.framework.pickshopping.adapter;

public class GoodsTrolleyAdapter {
}
