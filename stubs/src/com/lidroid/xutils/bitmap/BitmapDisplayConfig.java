package com.lidroid.xutils.bitmap;

/**
 * Stand-in for xUtils 2's BitmapDisplayConfig: the display settings a bitmap load hands to its
 * callbacks. The app reads none of them; BitmapUtils keeps its settings itself.
 */
public class BitmapDisplayConfig {
}
