/*
 * Title bar view that inflates its own layout with back, title and right-image views. showTopView
 * sets colours, text and images in one call. A click on the back image is forwarded to the
 * listener set through setOnTopBackImgClickListener, or ignored when no listener is set.
 */
package com.eldero.android.product.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;

/**
 * 顶部标题栏：返回、标题、右侧图片
 */
public class ProductTitleBar extends RelativeLayout {

	private ImageView backImg;
	private TextView titleTxt;
	private ImageView rightImg;
	private OnTopBackImgClickListener onTopBackImgClickListener;

	public interface OnTopBackImgClickListener {
		/**
		 * Called with an empty string when the back image is tapped.
		 */
		void backPress(String data);
	}

	public ProductTitleBar(Context context) {
		this(context, null);
	}

	public ProductTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot true adds the inflated views under this layout, so the findViewById calls
		// below can find them.
		LayoutInflater.from(context).inflate(R.layout.product_title_bar, this, true);
		backImg = (ImageView) findViewById(R.id.title_bar_back);
		titleTxt = (TextView) findViewById(R.id.title_bar_title);
		rightImg = (ImageView) findViewById(R.id.title_bar_right);
		backImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap before any listener is set does nothing; TitleWebview sets one so that
				// back runs its own goBack.
				if (onTopBackImgClickListener != null) {
					onTopBackImgClickListener.backPress("");
				}
			}
		});
	}

	/**
	 * backImageRes 为 0 时用默认返回箭头；rightImageRes 为 0 时隐藏右侧图片
	 */
	public void showTopView(int titleColorRes, int backImageRes, String title, int backgroundColorRes, int rightImageRes) {
		// titleColorRes and backgroundColorRes are resource ids, not colour values: passing a raw
		// colour here would fail as an unknown resource.
		titleTxt.setTextColor(getResources().getColor(titleColorRes));
		titleTxt.setText(title);
		backImg.setImageResource(backImageRes == 0 ? R.drawable.product_title_back : backImageRes);
		setBackgroundResource(backgroundColorRes);
		if (rightImageRes == 0) {
			// GONE also removes the image's space from the layout, not just hides it.
			rightImg.setVisibility(View.GONE);
		} else {
			rightImg.setImageResource(rightImageRes);
			rightImg.setVisibility(View.VISIBLE);
		}
	}

	public void setOnTopBackImgClickListener(OnTopBackImgClickListener listener) {
		this.onTopBackImgClickListener = listener;
	}
}
