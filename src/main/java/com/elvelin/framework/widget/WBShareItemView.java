/*
 * Builds in code a horizontal row with an icon and a column holding a title and a description.
 * initWithRes takes an icon id and three string ids, resolves the strings once, and shows the
 * icon, title and description. It also keeps all four values in fields, so the getters return what
 * was last set. Before the first initWithRes the getters return 0 and null.
 */
package com.elvelin.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The Weibo web-page share entry of the share panels: an icon with a title and a description. The
 * title, description and action URL given to initWithRes are kept for the share itself.
 */
public class WBShareItemView extends LinearLayout {

	private ImageView iconView;
	private TextView titleView;
	private TextView descView;
	/**
	 * Set only by initWithRes. The action URL is stored but never displayed.
	 */
	private int iconResId;
	private String title;
	private String description;
	private String actionUrl;

	public WBShareItemView(Context context) {
		this(context, null);
	}

	public WBShareItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		iconView = new ImageView(context);
		addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		titleView = new TextView(context);
		descView = new TextView(context);
		texts.addView(titleView);
		texts.addView(descView);
		// Width 0 with weight 1 gives the text column all the width left after the icon.
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void initWithRes(int iconResId, int titleResId, int descResId, int actionUrlResId) {
		this.iconResId = iconResId;
		// getString throws Resources.NotFoundException for an unknown id. In that case iconResId
		// and any strings already read stay changed, and the views show nothing new.
		this.title = getContext().getString(titleResId);
		this.description = getContext().getString(descResId);
		this.actionUrl = getContext().getString(actionUrlResId);
		iconView.setImageResource(iconResId);
		titleView.setText(title);
		descView.setText(description);
	}

	public int getIconResId() {
		return iconResId;
	}

	public String getTitle() {
		return title;
	}

	public String getShareDesc() {
		return description;
	}

	public String getActionUrl() {
		return actionUrl;
	}
}
