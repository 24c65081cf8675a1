/*
 * A ChartView subclass that passes each standard View constructor straight to its base class and
 * supplies two four-entry padding arrays, one for bar/line charts and one for pie charts. Each
 * entry is a dp value converted to pixels for this view's screen density. The size-change hook
 * only hands the call on to the base class.
 */
package com.elvelin.framework.myself.wallet.util;

import android.content.Context;
import android.util.AttributeSet;

import org.xclcharts.common.DensityUtil;
import org.xclcharts.view.ChartView;

public class DemoView extends ChartView
{

	public DemoView(Context context) 
	{
		super(context);
		
	}


	public DemoView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
			
	}
			
	
	public DemoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
	}

	//图表的内边距
	protected int[] getBarLnDefaultSpadding()
	{
		// Holds four entries, each the given number passed through DensityUtil.dip2px with this view's context.
		int [] ret = new int[4];
 		ret[0] = DensityUtil.dip2px(getContext(),40);
 		ret[1] = DensityUtil.dip2px(getContext(), 60);
 		ret[2] = DensityUtil.dip2px(getContext(), 20);
 		ret[3] = DensityUtil.dip2px(getContext(), 40);
		return ret;
	}	

	//饼图的内边距
	protected int[] getPieDefaultSpadding()
	{
		// Same dp-to-pixel conversion as the bar/line padding, but with a larger second entry (65
		// instead of 60) and smaller first and fourth entries (20 instead of 40).
		int [] ret = new int[4];
 		ret[0] = DensityUtil.dip2px(getContext(),20);
 		ret[1] = DensityUtil.dip2px(getContext(), 65);
 		ret[2] = DensityUtil.dip2px(getContext(), 20);
 		ret[3] = DensityUtil.dip2px(getContext(), 20);
		return ret;
	}	
	
	//当面板尺寸发生变化后
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{		
		super.onSizeChanged(w, h, oldw, oldh);       
	}	
	

}
