// Part of the plain stand-in for the cocos2d-android engine.
package org.cocos2d.actions;

public interface UpdateCallback {
	void update(float dt);
}
