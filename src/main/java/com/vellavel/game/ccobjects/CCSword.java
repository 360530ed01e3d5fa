package com.vellavel.game.ccobjects;

import android.view.MotionEvent;

import com.vellavel.game.database.bean.UserItemBean;
import com.vellavel.game.util.SoundManager;

import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;

/**
 * The swipe layer of a running level with the equipped blade. The segment from first (the
 * oldest point of the trail) to last (the newest) is what cuts (CCFruitCreator). Touches are
 * not swallowed unless setSwallowsTouches(true) (teaching), so the game layer's buttons get them too.
 */
public class CCSword extends CCLayer implements UpdateCallback {
	/** A shorter stroke cuts nothing. */
	private static final float MIN_CROSS_LENGTH = 10f;

	public CCBlade blade;
	public CGPoint first = CGPoint.zero();
	public CGPoint last = CGPoint.zero();

	private UserItemBean wepnBean;
	private boolean swallowsTouches;
	private boolean isSwipeSounded;

	public static CCSword sowrd(UserItemBean weapon) {
		return new CCSword(weapon);
	}

	protected CCSword(UserItemBean weapon) {
		wepnBean = weapon;
		blade = new CCBlade();
		addChild(blade);
		setIsTouchEnabled(true);
		schedule(this);
	}

	public UserItemBean getWepnBean() {
		return wepnBean;
	}

	public void changeSword(UserItemBean weapon) {
		wepnBean = weapon;
	}

	/** True: the layers below get no touches while the sword has them. */
	public void setSwallowsTouches(boolean swallowsTouches) {
		this.swallowsTouches = swallowsTouches;
	}

	/** A disabled sword drops its trail, so it cuts nothing more. */
	@Override
	public void setIsTouchEnabled(boolean enabled) {
		super.setIsTouchEnabled(enabled);
		if (!enabled && blade != null) {
			blade.clear();
		}
	}

	/** True when the trail forms a segment long enough to cut. */
	public boolean isCrossPoints() {
		// The size check matters because first and last keep their old values once the trail fades
		// to nothing.
		return blade.path.size >= 2 && Math.hypot(last.x - first.x, last.y - first.y) >= MIN_CROSS_LENGTH;
	}

	/** Does the segment cross the box with corners lt and rb (Liang-Barsky clipping)? */
	public boolean segmentRectCollision(CGPoint lt, CGPoint rb, CCSegment seg) {
		float dx = seg.b.x - seg.a.x, dy = seg.b.y - seg.a.y;
		float[] p = { -dx, dx, -dy, dy };
		float[] q = { seg.a.x - Math.min(lt.x, rb.x), Math.max(lt.x, rb.x) - seg.a.x,
				seg.a.y - Math.min(lt.y, rb.y), Math.max(lt.y, rb.y) - seg.a.y };
		float t0 = 0, t1 = 1;
		for (int i = 0; i < 4; i++) {
			// Zero means the segment runs parallel to this edge, so it misses whenever its start
			// lies outside.
			if (p[i] == 0) {
				if (q[i] < 0) return false;
			} else {
				// t0 and t1 clip the segment to [0, 1]. For a=(0,0), b=(10,0) and box x 2..4,
				// t0=0.2 and t1=0.4.
				float t = q[i] / p[i];
				if (p[i] < 0) t0 = Math.max(t0, t);
				else t1 = Math.min(t1, t);
				if (t0 > t1) return false;
			}
		}
		return true;
	}

	@Override
	public void update(float dt) {
		// The ends are refreshed after fading so the cut follows the shortened trail.
		blade.fade(dt);
		updateEnds();
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Clearing keeps a new stroke from joining the previous one.
		blade.clear();
		isSwipeSounded = false;
		addTouchPoint(event);
		return swallowsTouches;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		addTouchPoint(event);
		// 每次划动播放一次刀声
		if (!isSwipeSounded && isCrossPoints()) {
			isSwipeSounded = true;
			SoundManager.playEffect(SoundManager.getSowrdSwipeRawId(wepnBean.getId()));
		}
		return swallowsTouches;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		addTouchPoint(event);
		return swallowsTouches;
	}

	private void addTouchPoint(MotionEvent event) {
		// Screen y grows downward; convertToGL flips it, then the point moves into this layer's
		// space.
		CGPoint point = convertToNodeSpace(CCDirector.sharedDirector().convertToGL(event.getX(), event.getY()));
		blade.push(point);
		updateEnds();
	}

	private void updateEnds() {
		if (blade.path.size > 0) {
			first = blade.path.first();
			last = blade.path.peek();
		}
	}
}
