/*
 * Static helpers that load images over HTTP with a file cache in the app's cache directory and
 * resize bitmaps. `loadImageFromUrl` first looks for a cached file named after the URL's last path
 * segment; otherwise it downloads and decodes the image, saves it as PNG, and returns it stretched
 * to 80x100. `getBitmapFromNet` always downloads but also writes the cache. The stream overload of
 * `scaleBitmap` reads the size first, picks a target size from 600/800 limits keeping the aspect
 * ratio, and re-encodes to JPEG at the given quality.
 */
package com.selvanor.kzdriver.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapManager {

	/**
	 * 从网络获得图片
	 * 
	 * @param url
	 *            String
	 * @return Bitmap
	 */
	public static Bitmap loadImageFromUrl(String url, Activity context) {
		Bitmap bitmap = null;
		if (url == null) {
			return null;
		}

		// URLs that end in the same file name map to the same cache file.
		bitmap = getBitmapFromLocalCache(url, context);
		if (bitmap != null) {
			// Cached images get the same 80x100 scaling as downloaded ones, so callers see one
			// size either way.
			return scaleBitmap(bitmap, 80, 100);
		}

		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			URL myFileUrl = new URL(url);
			conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.setConnectTimeout(5 * 1000);
			conn.connect();
			is = conn.getInputStream();
			// The whole body is buffered in memory in 1 KB chunks before decoding.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int hasRead = -1;
			while ((hasRead = is.read(buffer, 0, buffer.length)) != -1) {
				baos.write(buffer, 0, hasRead);
				baos.flush();
			}
			is.close();

			byte[] byteBitmap = baos.toByteArray();
			bitmap = BitmapFactory.decodeByteArray(byteBitmap, 0, byteBitmap.length);
			baos.close();

			// `decodeByteArray` returns null for data it cannot decode, so only real images are
			// cached.
			if (bitmap != null) {
				saveBitmapToLacal(bitmap, url, context);
			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return scaleBitmap(bitmap, 80, 100);
	}

	private static void saveBitmapToLacal(Bitmap bitmap, String url, Activity context) {
		String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
		if (fileName == null || fileName.equals("")) {
			return;
		}
		String pathName = context.getCacheDir().getAbsolutePath() + "/" + fileName;
		File file = new File(pathName);
		if (file.exists()) {
			file.delete();
		}
		OutputStream stream;
		try {
			stream = new FileOutputStream(file);
			// PNG is lossless, so `compress` ignores the quality value here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 1, stream);
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when no cached file exists or it cannot be read or decoded.
	 */
	private static Bitmap getBitmapFromLocalCache(String url, Activity context) {
		InputStream is;
		Bitmap bitmap = null;
		String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
		String pathName = context.getCacheDir().getAbsolutePath() + "/" + fileName;
		File file = new File(pathName);
		if (file.exists()) {
			try {
				is = new FileInputStream(file);
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * 缩放Bitmap图片大小
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {

		if (bitmap == null) {
			return null;
		}

		Matrix matrix = new Matrix();
		// The x and y factors are computed separately, so the aspect ratio is not kept: a 160x100
		// bitmap scales by 0.5 and 1.0 to 80x100.
		float scalaWidth = (float) (width * 1.0 / bitmap.getWidth());
		float scalaHeight = (float) (height * 1.0 / bitmap.getHeight());
		matrix.setScale(scalaWidth, scalaHeight);

		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 从网络获得图片
	 */
	public static Bitmap getBitmapFromNet(String url, Activity context) {

		// Unlike `loadImageFromUrl`, this skips the cache lookup and has no connect timeout; on an
		// exception `image` stays null and the final scale returns null.
		if (url == null) {
			return null;
		}

		Bitmap image = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			URL myFileUrl = new URL(url);// 需要获取图片的url
			conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);// 设置允许输入
			conn.connect();// 连接
			is = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int hasRead = -1;
			while ((hasRead = is.read(buffer, 0, buffer.length)) != -1) {
				baos.write(buffer, 0, hasRead);
				baos.flush();
			}
			is.close();
			byte[] byteImage = baos.toByteArray();// 图片的二进制数组
			image = BitmapFactory.decodeByteArray(byteImage, 0, byteImage.length);// 将图片的二进制数组转换成Bitmap
			baos.close();

			if (image != null) {
				saveBitmapToLacal(image, url, context);
			}
			is.close();

		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return scaleBitmap(image, 80, 100);
	}

	public static Bitmap scaleBitmap(InputStream in, int quality) {

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A bounds-only decode fills `outWidth` and `outHeight` without allocating pixels.
		opts.inJustDecodeBounds = true;

		Rect r = new Rect();
		// 只读尺寸的解码会读走流，标记后退回开头再解码
		in = new BufferedInputStream(in);
		in.mark(Integer.MAX_VALUE);
		BitmapFactory.decodeStream(in, r, opts);
		try {
			in.reset();
		} catch (IOException e) {
			// Without a successful reset the pixel decode would start mid-stream, so the method
			// gives up.
			return null;
		}

		int width = opts.outWidth;
		int height = opts.outHeight;

		int newWidth = -1;
		int newHeight = -1;

		// 判断新的宽度和高度
		if (width <= 600 && height > 800) {

			// Only too tall: height is pinned to 800 and width follows, using integer division;
			// for example 300x1000 becomes 240x800.
			newHeight = 800;
			newWidth = newHeight * width / height;
		} else if (width > 600 && height <= 800) {

			newWidth = 600;
			// Only too wide: 1200x400 becomes 600x200.
			newHeight = newWidth * height / width;
		} else if (width <= 600 && height <= 800) {

			// 不改变宽和高度,不用缩放图片
			opts.inJustDecodeBounds = false;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			opts.inDither = false;

			// Within both limits the image is decoded at its own size and `quality` is not used.
			return BitmapFactory.decodeStream(in, r, opts);
		} else if (width > 600 && height > 800) {

			// Both limits exceeded: wide or square images pin width to 600 (1200x900 to 600x450),
			// taller ones pin height to 800 (900x1200 to 600x800).
			if (width >= height) {

				newWidth = 600;
				newHeight = newWidth * height / width;
			} else if (height > width) {

				newHeight = 800;
				newWidth = newHeight * width / height;
			}
		}

		opts.inJustDecodeBounds = false;
		// RGB_565 stores 16 bits per pixel and drops alpha.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		opts.inDither = false;

		Bitmap s = BitmapFactory.decodeStream(in, r, opts);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The JPEG round trip applies `quality` to the result, and decoding with `opts` refreshes
		// `outWidth`/`outHeight` for the matrix below.
		s.compress(Bitmap.CompressFormat.JPEG, quality, bos);
		byte[] byteArray = bos.toByteArray();
		s = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, opts);

		// 缩放图片
		Matrix matrix = new Matrix();
		// Scales from the decoded size to the target size chosen above.
		float scaleWidth = (float) (newWidth * 1.0 / opts.outWidth);
		float scaleHeight = (float) (newHeight * 1.0 / opts.outHeight);
		matrix.setScale(scaleWidth, scaleHeight);

		// 得到新的图片
		Bitmap newBm = Bitmap.createBitmap(s, 0, 0, opts.outWidth, opts.outHeight, matrix, true);

		Log.i("test", "infact:" + newBm.getWidth() + ":" + newBm.getHeight());

		return newBm;
	}
}
