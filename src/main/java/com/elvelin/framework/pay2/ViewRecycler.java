/*
 * Pools detached views in a LIFO stack per integer id so they can be reused instead of rebuilt.
 * obtainView returns null when nothing is pooled for the id, and the caller must then create a
 * fresh view.
 */
package com.elvelin.framework.pay2;

import android.support.v4.util.ArrayMap;
import android.view.View;

import java.util.Stack;

class ViewRecycler {
	ArrayMap<Integer, Stack<View>> viewStacks = new ArrayMap<>();

	public void recycleView(int id, View view) {
		Stack<View> viewStack = viewStacks.get(id);
		if (viewStack == null) {
			viewStack = new Stack<>();
			viewStacks.put(id, viewStack);
		}
		// Nothing stops the same view being pushed twice, which would let it be handed out twice.
		viewStack.push(view);
	}

	public View obtainView(int id) {
		Stack<View> viewStack = viewStacks.get(id);
		if (viewStack != null && !viewStack.empty()) {
			return viewStack.pop();
		} else {
			return null;
		}
	}
}
