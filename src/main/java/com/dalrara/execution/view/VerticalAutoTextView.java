/*
 * Draws its own text string as a wrapped block that scrolls upward without end. onMeasure requires
 * an exact width, places the block just below the bottom edge and measures its height. Each onDraw
 * then draws the block shifted down by step, requests another frame and moves it 0.3 pixels up,
 * wrapping back to the bottom once the block has fully left the top.
 */
package com.dalrara.execution.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class VerticalAutoTextView extends TextView {

	private float step = 0;
	private Paint mPaint=new Paint();
	private String text = ""; // 主文案 String
	private float width = 0; // 控件宽度
	private float height = 0; // 控件高度

	private int contentHeight = 0; // 文案的高度

	public VerticalAutoTextView(Context context) {
		super(context);
		text = this.getText().toString();
	}

	public VerticalAutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		text = this.getText().toString();
	}

	/**
	 * Changes the field that onDraw paints and asks for a new measure, which recomputes
	 * contentHeight and step.
	 */
	public void setText(String text){
		this.text = text;
		requestLayout();
	}
	
	private List<String> textList = new ArrayList<String>();
	TextPaint textPaint = new TextPaint();
	

	@SuppressLint("DrawAllocation")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);

		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY)
			throw new IllegalStateException(
					"ScrollLayout only canmCurScreen run at EXACTLY mode!");
		
		// With no text, step and contentHeight keep their earlier values and onDraw paints
		// nothing.
		if (text == null || "".equals(text) || text.length() == 0) {
			return;
		}
		step = height;
		contentHeight = initContentHeight();

	}

	private int initContentHeight() {
		// textPaint gets its color and size only here, so onDraw relies on a measure with
		// non-empty text having run first.
		textPaint.setColor(Color.WHITE);// 画笔颜色
		textPaint.setTextSize(20f);// 字体大小

		TextPaint paintMessage = new TextPaint();  
        paintMessage.setARGB(255, 255, 0, 0);//画笔颜色  
        // Same size 20 as textPaint, so the measured height matches the block that onDraw paints.
        paintMessage.setTextSize(20);//字体大小  
        
        StaticLayout layoutMsg = new StaticLayout(text, paintMessage, (int)width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true); 
        
        return layoutMsg.getHeight();
        
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		if (text == null || "".equals(text) || text.length() == 0) {
			return;
		}
        StaticLayout layout = new StaticLayout(text, textPaint,
        (int)width,
        Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true); 

        canvas.translate(0, step);

        layout.draw(canvas);  

        // Requesting a redraw from inside onDraw keeps the animation advancing every frame.
        invalidate(); // 更新文字
		
		//以下代码为贴边循环滚动
		step -= 0.3f;
		// Wraps once the block's bottom passes the top: with height 200 and contentHeight 60, step
		// falls from 200 to -60 in about 867 frames, then restarts at 200.
		if (step  + contentHeight <=0){
			step = height;
		}
	}

}
