/*
 * Plain grouping of views for a recommend block: item holders, a list, header and footer views,
 * and left and right images.
 */
package com.elvelin.framework.main.view_holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class RecommendItemViews
{
    List<MainItemHolder> items;
    RecyclerView recyclerView;
    View footerView,headerView;
    SimpleDraweeView leftImage,rightImage;
}
