/*
 * Contract for a block that exposes a list of image items.
 */
package com.elvelin.framework.main;

import java.util.List;

public interface IImgsItem {

    List<MainGoodItem> getImgsItem();
}
