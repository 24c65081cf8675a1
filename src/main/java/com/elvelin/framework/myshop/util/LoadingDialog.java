package com.elvelin.framework.myshop.util;

/**
 * 加载提示框: the same single dialog as LoadingDialogUtil, under the name some screens use.
 */
public class LoadingDialog extends LoadingDialogUtil {
}
