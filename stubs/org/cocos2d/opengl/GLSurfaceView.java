// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.opengl;

import org.cocos2d.nodes.CCDirector;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/** The view the game is shown in (nothing is drawn); it hands its touches to the director. */
public class GLSurfaceView extends View {
	/** Set while an Android dialog covers the view (nothing reads it here: no GL thread to keep alive). */
	public static boolean noPause;

	public GLSurfaceView(Context context) {
		super(context);
		CCDirector.sharedDirector().setView(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CCDirector.sharedDirector().dispatchTouch(event);
		return true;
	}
}
