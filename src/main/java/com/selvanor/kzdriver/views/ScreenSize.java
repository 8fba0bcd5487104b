/*
 * Holds screen dimensions in static fields shared across the process. Each field starts at -1, and
 * every setter ignores zero or negative values, so a getter returns -1 until a positive value has
 * been set.
 */
package com.selvanor.kzdriver.views;

/**
 * 存放屏幕宽度，高度信息
 */
public class ScreenSize
{
	private static int width=-1;
	private static int height=-1;
	private static int widthWith=-1;
	private static int heightWidth=-1;
	
	public static int getWidth()
	{
		return width;
	}
	public static void setWidth(int width)
	{
		if(width>0)
		ScreenSize.width = width;
	}
	public static int getHeight()
	{
		return height;
	}
	public static void setHeight(int height)
	{
		if(height>0)
		ScreenSize.height = height;
	}
	public static int getWidthWith()
	{
		return widthWith;
	}
	public static void setWidthWith(int widthWith)
	{
		if(widthWith>0)
		ScreenSize.widthWith = widthWith;
	}
	public static int getHeightWidth()
	{
		return heightWidth;
	}
	public static void setHeightWidth(int heightWidth)
	{
		if(heightWidth>0)
		ScreenSize.heightWidth = heightWidth;
	}
}
