package com.example.tonnypham.testmemory;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// Layout luon vuong
public class SquareLayout extends LinearLayout {
	
	//Khoi tao
	public SquareLayout(Context context) {
		super(context);
	}
	
	// Khoi tao voi 2 tham bien
	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Lay canh nho hon lam kich thuoc ca hai chieu
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		// Both sides become min(w, h). For example, 1080 by 1500 is measured as 1080 by 1080.
		int newWidth = Math.min(w, h);
		
		int newHeight = Math.min(h, w);
		
		super.onMeasure(
				MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));
	}
}
