package com.elvelin.framework.myself.wallet.util;

import android.content.Context;
import android.util.AttributeSet;

import org.xclcharts.common.a_2;
import org.xclcharts.view.ChartView;

/**
 * Base view for the wallet charts. The three constructors only forward to ChartView, so subclasses
 * do their own setup after super.
 */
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
		// Holds four entries, each the given number passed through a_2.a with this view's context.
		int [] ret = new int[4];
 		ret[0] = a_2.a(getContext(),40);
 		ret[1] = a_2.a(getContext(), 60);
 		ret[2] = a_2.a(getContext(), 20);
 		ret[3] = a_2.a(getContext(), 40);
		return ret;
	}	

	//饼图的内边距
	protected int[] getPieDefaultSpadding()
	{
		int [] ret = new int[4];
 		ret[0] = a_2.a(getContext(),20);
 		ret[1] = a_2.a(getContext(), 65);
 		ret[2] = a_2.a(getContext(), 20);
 		ret[3] = a_2.a(getContext(), 20);
		return ret;
	}	
	
	//当面板尺寸发生变化后
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{		
		super.onSizeChanged(w, h, oldw, oldh);       
	}	
	

}
