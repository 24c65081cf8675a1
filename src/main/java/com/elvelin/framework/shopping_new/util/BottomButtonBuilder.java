package com.elvelin.framework.shopping_new.util;

public class BottomButtonBuilder {
}
