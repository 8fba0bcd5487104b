/*
 * A Robolectric run that starts the app the way a launcher would and dumps what appears on screen.
 * start resolves the manifest's launcher activity inside the app's own package and builds it
 * through its full setup. It then hands the activity to show, which lays the window out at a fixed
 * size, draws it into a PNG and walks the view tree through print.
 */
package com.selvanor.kzdriver;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The host's part of a start: opens the manifest's LAUNCHER activity with the real Application,
 * writes target/start.png and prints the visible texts. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first match and throws if the package declares no launcher activity.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		// setup moves the activity through create, start and resume, so its layout exists before
		// it is drawn.
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
		show(activity, "target/start.png");
	}

	/** Writes a screenshot of the activity and prints its visible texts. */
	public static void show(Activity activity, String png) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The window is forced to exactly 480 by 800 pixels, because the headless window has no
		// real screen. The bitmap uses the same size so the whole tree fits.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory. Try-with-resources closes the stream even
		// if compress throws.
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + png + ")");
		print(root);
	}

	public static void print(View v) {
		// An INVISIBLE or GONE view is skipped together with all its children, so hidden sections
		// print nothing.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// The text is preferred. An empty view falls back to its hint in brackets, so an empty
			// field with the hint Name prints "[Name]". With neither text nor hint, nothing is
			// printed.
			String text = t.getText().length() > 0 ? t.getText().toString() : t.getHint() == null ? "" : "[" + t.getHint() + "]";
			if (text.length() > 0) System.out.println("  " + text);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
		}
	}
}
