// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.opengl;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.nodes.CCDirector;

import android.graphics.BitmapFactory;

/** An image of the assets: only its path and size (no pixels are kept). */
public class CCTexture2D {
	private final String path;
	private final int width, height;

	public CCTexture2D(String path) {
		this.path = path;
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		try (InputStream in = CCDirector.theApp.getAssets().open(path)) {
			BitmapFactory.decodeStream(in, null, o);
		} catch (IOException e) {
			throw new IllegalArgumentException("image not found: " + path, e);
		}
		width = Math.max(o.outWidth, 0);
		height = Math.max(o.outHeight, 0);
	}

	public String getPath() { return path; }

	public int getWidth() { return width; }

	public int getHeight() { return height; }
}
