/*
 * Button that switches between an "up" and a "down" background image as it is touched. The images
 * come from the `two_image_button` styled attributes unless `setUpAndDownImage` supplies resource
 * ids, which then take precedence. A press shows the down image, and moving outside the recorded
 * bounds or lifting the finger restores the up image. The touch listener returns false, so clicks
 * are still delivered.
 */
package com.selvanor.kzdriver.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

import com.selvanor.kzdriver.R;

public class NormalButton extends Button {

	/**
	 * -1 means no resource id was set, so the styled attribute drawables are used.
	 */
	private int upResId = -1;
	private int downResId = -1;
	private int width;
	private int height;
	/**
	 * Kept for the life of the view because the touch listener reads drawables from it on each
	 * touch.
	 */
	private TypedArray array;

	public NormalButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The width and height used for the bounds test are 0 until the first layout pass.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				width = getWidth();
				height = getHeight();
			}
		});

		array = context.obtainStyledAttributes(attrs, R.styleable.two_image_button);
		setBackgroundDrawable(array.getDrawable(R.styleable.two_image_button_up_img));

		this.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (downResId == -1) {
						setBackgroundDrawable(array.getDrawable(R.styleable.two_image_button_down_img));
					} else {
						setBackgroundResource(downResId);
					}
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (event.getX() < 0 || event.getX() > width || event.getY() < 0 || event.getY() > height) {
						if (upResId == -1) {
							setBackgroundDrawable(array.getDrawable(R.styleable.two_image_button_up_img));
						} else {
							setBackgroundResource(upResId);
						}
					}
				}

				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (upResId == -1) {
						setBackgroundDrawable(array.getDrawable(R.styleable.two_image_button_up_img));
					} else {
						setBackgroundResource(upResId);
					}
				}

				return false;
			}
		});
	}

	/**
	 * Shows the up image at once, and from then on both ids replace the attribute drawables.
	 */
	public void setUpAndDownImage(int resIdUp, int resIdDown) {
		setBackgroundResource(resIdUp);
		upResId = resIdUp;
		this.downResId = resIdDown;
	}
}
