package com.selvanor.kzdriver.views;

public class ViewScreenFitUtils {
	/**
	 * 按屏幕宽度缩放字号: size 是 baseWidth 宽的屏幕上的字号, 结果限制在 [min, max] 之间
	 */
	public static float fitTextSize(int size, int baseWidth, int screenWidth, int max, int min) {
		// For example, size 20 at base 480 on a 720-wide screen gives 30. With max 28 the result
		// is 28.
		float fit = (float) size * screenWidth / baseWidth;
		return Math.max(min, Math.min(max, fit));
	}
}
