/*
 * Custom View that draws a circular progress ring. A light grey full circle serves as the track,
 * and an arc in the main colour starts at the top and sweeps clockwise in proportion to progress
 * out of 100. setProgress may be called from any thread; onDraw runs on the UI thread and reads
 * the same volatile field.
 */
package com.eldero.android.product.view.roundprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.eldero.android.R;

/**
 * 圆形进度环（0..100）
 */
public class RoundTasksCompletedView extends View {

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	/**
	 * volatile so a value written by a background thread is seen by the UI thread in onDraw.
	 */
	private volatile int progress;

	public RoundTasksCompletedView(Context context) {
		this(context, null);
	}

	public RoundTasksCompletedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 4 dp converted to pixels, for example 12 px on a density-3 screen.
		float stroke = 4 * getResources().getDisplayMetrics().density;
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(stroke);
		trackPaint.setColor(Color.LTGRAY);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(stroke);
		ringPaint.setColor(getResources().getColor(R.color.product_main_color));
	}

	/**
	 * 可在任意线程调用：只保存进度并请求重绘
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = trackPaint.getStrokeWidth() / 2;
		// Insetting by half the stroke keeps the ring inside the view; a centred 12 px stroke
		// would otherwise lose 6 px at each edge.
		oval.set(half, half, getWidth() - half, getHeight() - half);
		canvas.drawOval(oval, trackPaint);
		// -90 degrees is the top of the circle. For example, progress 25 sweeps 360*25/100 = 90
		// degrees, a quarter ring, and values above 100 draw a full ring.
		canvas.drawArc(oval, -90, 360f * Math.min(progress, 100) / 100, false, ringPaint);
	}
}
