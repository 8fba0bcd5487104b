/*
 * Button that shrinks to 80% while a finger is on it and returns to full size when the finger
 * leaves its bounds or lifts. A global layout listener records the size used for the bounds test;
 * before the first layout pass both values are 0. `isMeasured` records that the shrunk state is
 * showing, so the restore animation runs only once per press. The touch listener returns false, so
 * normal click handling still runs.
 */
package com.selvanor.kzdriver.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.ScaleAnimation;
import android.widget.Button;

/****
 * 控制 TextView手指触屏时的缩放
 */
public class ClickTextView extends Button {
	private int width;
	private int height;
	private boolean isMeasured;

	public ClickTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				width = getWidth();
				height = getHeight();
			}
		});

		this.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					isMeasured = true;
					// With this constructor the pivot values are absolute pixels, so scaling is
					// around (1,1) near the top-left corner. The 1 ms duration plus `setFillAfter`
					// makes the scale change take effect at once and stay.
					ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, 1f, 1f);
					scaleAnimation.setDuration(1);
					scaleAnimation.setFillAfter(true);
					ClickTextView.this.startAnimation(scaleAnimation);
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if ((event.getX() < 0 || event.getX() > width || event.getY() < 0 || event.getY() > height) && isMeasured) {
						ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, 1f, 1f);
						scaleAnimation.setDuration(1);
						scaleAnimation.setFillAfter(true);
						ClickTextView.this.startAnimation(scaleAnimation);
						isMeasured = false;
					}
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (isMeasured) {
						ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, 1f, 1f);
						scaleAnimation.setDuration(1);
						scaleAnimation.setFillAfter(true);
						ClickTextView.this.startAnimation(scaleAnimation);
						isMeasured = false;
					}
				}
				return false;
			}
		});
	}
}
