package com.alnevio.online.widget;

import android.content.Context;
import android.widget.GridView;

class RecommendGridView extends GridView{
	final RecommendDialog dialog;
	public RecommendGridView(RecommendDialog recommendDialog, Context context) {
		super(context);
		this.dialog = recommendDialog;
	}
	
	// Measures with an almost unbounded height so every row is laid out inside the scroll view
	@Override 
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        // Integer.MAX_VALUE >> 2 is the largest size that fits a MeasureSpec's size bits. With
        // AT_MOST the grid reports its full height instead of scrolling by itself.
        int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);   

        super.onMeasure(widthMeasureSpec, heightSpec);  
    }  

}
