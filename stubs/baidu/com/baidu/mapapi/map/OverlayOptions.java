/* Stand-in for the Baidu map and location SDK: only the members the app calls; no map is drawn. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
