/*
 * Wraps one Bitmap, set at construction, for callers to read back later.
 */
package com.video.model;

import android.graphics.Bitmap;

public class LoadedImage {
	
	Bitmap mBitmap;
	
	public LoadedImage(Bitmap bitmap) {
		mBitmap = bitmap;
	}
	
	public Bitmap getBitmap() {
		return mBitmap;
	}
}
