/*
 * A donut chart of four slices, drawn from one static DonutChart and one static LinkedList of
 * PieData that every instance shares. Callers fill the list with chartDataSet and configure the
 * chart with chartRender, which sets the list as the data source, the centre text, the title, the
 * legend and the paints. Each view then sizes the shared chart in onSizeChanged and draws it in
 * render. Because chart and data are static, every YuEView shows the same chart. chartDataSet
 * appends four slices on each call, and nothing here clears the list.
 */
package com.elvelin.framework.myself.wallet.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.elvelin.framework.util.AppUtils;

import java.util.LinkedList;

import org.xclcharts.chart.DonutChart;
import org.xclcharts.chart.PieData;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.plot.PlotLegend;

//饼状图
public class YuEView extends DemoView{
		
	/**
	 * Used only as the log tag when rendering fails.
	 */
	private String TAG = "DountChart01View";
	
	public YuEView(Context context) {
		super(context);
		initView();
	}
	
    public YuEView(Context context, AttributeSet attrs){ 
    	super(context, attrs); 
    	initView();
    }     
	  
    public YuEView(Context context, AttributeSet attrs, int defStyle) {   
        super(context, attrs, defStyle); 
        initView();
    } 
	
    @Override  
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {    
        super.onSizeChanged(w, h, oldw, oldh);
    	// The chart is static, so the view resized last sets the drawing range for all instances.
    	chart.setChartRange(w, h);    	
    }
	
	
    //用于显示所有的数据
  	public static DonutChart chart = new DonutChart();
  	
  	/**
  	 * Builds the title, centre text, legend and background on the shared chart; call it after
  	 * chartDataSet so the slices are in place. Any exception during setup is swallowed, which can
  	 * leave the chart only partly configured.
  	 */
  	public static void chartRender(String unit){
 		try {		
 			Paint mTitlePaint = new Paint();
			mTitlePaint.setColor(Color.BLACK);			
			mTitlePaint.setTextAlign(Paint.Align.CENTER);		 
			// Text size scales with screen density, so a density of 3 gives 3 * 14 = 42 px.
			mTitlePaint.setTextSize(AppUtils.getScreenDensity() * 14);
            
            chart.getPlotAttrInfo().addAttributeInfo(XEnum.Location.TOP,
   					 "可用余额(元)",0.3f,mTitlePaint);
      
            
        	//设置显示的数据集合
            chart.setDataSource(lPieData);
            chart.setCenterText(unit);
            chart.getCenterTextPaint().setTextSize(AppUtils.getScreenDensity() * 14);
            // Slice labels are hidden; the legend at the bottom carries the four category names
            // instead.
            chart.setLabelStyle(XEnum.SliceLabelStyle.HIDE);
            chart.getInnerPaint().setColor(Color.WHITE);
         
            PlotLegend legend = YuEView.chart.getPlotLegend();
            legend.show();
            legend.setType(XEnum.LegendType.ROW); //设置分类标签按行摆放
            //设置分类标签位置
            legend.setHorizontalAlign(XEnum.HorizontalAlign.CENTER); 
            legend.setVerticalAlign(XEnum.VerticalAlign.BOTTOM);          
            legend.showBox();            
            legend.getBox().setBorderRectType(XEnum.RectType.RECT);
            
            //饼图的背景色
            chart.getBackgroundPaint().setColor(Color.WHITE);
    	}catch(Exception e){
 		
 		}
 	}
 	
 	
 	//加入属性
 	private void addAttrInfo()
 	{
		Paint mTitlePaint = new Paint();
		mTitlePaint.setColor(Color.GRAY);			
		mTitlePaint.setTextAlign(Paint.Align.CENTER);		 
		mTitlePaint.setTextSize(25f);
        
        YuEView.chart.getPlotAttrInfo().addAttributeInfo(XEnum.Location.TOP,
					 "九月的手机,",0.3f,mTitlePaint);

        YuEView.chart.getPlotAttrInfo().addAttributeInfo(XEnum.Location.BOTTOM,
				 "绝对不够......",0.5f,mTitlePaint);
        
        Paint mSubTitle = new Paint();
        mSubTitle.setTextAlign(Paint.Align.CENTER);		 
        mSubTitle.setTextSize(25f);
        mSubTitle.setColor(Color.rgb(191, 79, 75));
        
        YuEView.chart.getPlotAttrInfo().addAttributeInfo(XEnum.Location.LEFT,
					 "性能高!",0.5f,mSubTitle);
        YuEView.chart.getPlotAttrInfo().addAttributeInfo(XEnum.Location.RIGHT,
				 "诱惑大!",0.5f,mSubTitle);

		Paint mSubTitle2 = new Paint();
	    mSubTitle2.setTextAlign(Paint.Align.CENTER);		 
	    mSubTitle2.setTextSize(25f);
	    mSubTitle2.setColor(Color.rgb(242, 167, 69));
	    
	    YuEView.chart.getPlotAttrInfo().addAttributeInfo(XEnum.Location.BOTTOM,
					 "一个肾,",0.3f,mSubTitle2);	    
 	}
 	
 	public static LinkedList<PieData> lPieData = new LinkedList<PieData>();
 	/**
 	 * Appends the slices in a fixed order: 营收, 补贴, 赠送, 红包. Each slice gets its category name, the
 	 * amount text, the ratio and the colour. Calling this twice leaves eight entries in the shared
 	 * list.
 	 */
 	public static void chartDataSet(String 营收金额,double 营收比例,int 营收颜色,
 			String 补贴金额,double 补贴比例,int 补贴颜色,
 			String 赠送金额,double 赠送比例,int 赠送颜色,
 			String 红包金额,double 红包比例,int 红包颜色){
 		
 		lPieData.add(new PieData("营收",营收金额,营收比例,营收颜色));
 		lPieData.add(new PieData("补贴",补贴金额,补贴比例,补贴颜色));
 		lPieData.add(new PieData("赠送",赠送金额,赠送比例,赠送颜色));
		lPieData.add(new PieData("红包",红包金额,红包比例,红包颜色));
        
   	}
 	
 	public static void initView(){
 	}
 	
    @Override  
    public void render(Canvas canvas) {
        try{
        	// Drawing errors are logged under TAG rather than thrown, so a bad data set yields an
        	// empty or partial chart instead of a crash.
        	chart.render(canvas);
        } catch (Exception e){ 
        	Log.e(TAG, e.toString());
        } 
   }   
    
    @Override 
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        
        event.getAction(); 
        // Returning true consumes every touch, so this view keeps receiving the rest of each
        // gesture.
        return true;
    }   
    
    
    
   private void triggerClick(float x,float y){
        if(!chart.getListenItemClickStatus()) return;
        
        org.xclcharts.event.click.ArcPosition record =  chart.getPositionRecord(x, y);
        if(null == record) return;
     
        PieData pData = lPieData.get(record.getDataID());
	    boolean flag = false; 
	    for(int i =0;i< lPieData.size();i++){
	    	PieData pd = lPieData.get(i);
	    
	    	if( i == record.getDataID()){
	    		if(pd.getSelected()){
	    			break;
	    		}
	    		pd.setSelected(true);
	    		flag = true;
	    	}else{
	    		pd.setSelected(false);
	    	}
	    }

	   if(flag){
	      this.invalidate();
	   }
    }    
}
