package com.vellavel.game.util;

import com.vellavel.game.actions.CCLogicalCallBack;

import org.cocos2d.actions.ease.CCEaseExponentialOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.extensions.scroll.CCTableView;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/**
 * Animated paging of a vertical, top-down filled table view. The view's user data is
 * Boolean.TRUE while it slides.
 */
public class CCScrollViewUtil {

	/** Shows the rows above: the container moves down, at most until the first row is at the top. */
	public static void slidingToTop(CCTableView tv, float step, float dur) {
		CCNode container = tv.getContainer();
		// Example: view height 400 and ten 60-high rows give minY -200. From y -50 with step 200,
		// the slide stops at -200 rather than -250.
		sliding(tv, Math.max(container.getPositionRef().y - step, minY(tv)), dur);
	}

	/** Shows the rows below: the container moves up, at most until the last row is at the bottom. */
	public static void slidingToBottom(CCTableView tv, float step, float dur) {
		CCNode container = tv.getContainer();
		// The upper bound is 0, where the last row sits at the bottom. When the content is shorter
		// than the view, minY is positive and becomes the bound, so the rows stay at the top.
		sliding(tv, Math.min(container.getPositionRef().y + step, Math.max(minY(tv), 0)), dur);
	}

	/** View height minus content height: the container's y when the first row is at the top. */
	private static float minY(CCTableView tv) {
		// Assumes every cell has the size returned by cellSizeForTable.
		float contentH = tv.dataSource.numberOfCellsInTableView(tv)
				* tv.dataSource.cellSizeForTable(tv).height;
		return tv.getViewSize().height - contentH;
	}

	private static void sliding(final CCTableView tv, float y, float dur) {
		// A running slide wins; calls made during it are dropped, not queued.
		if (Boolean.TRUE.equals(tv.getUserData()))
			return;
		CCNode container = tv.getContainer();
		tv.setUserData(Boolean.TRUE);
		CCMoveTo moveTo = CCMoveTo.action(dur, CGPoint.ccp(container.getPositionRef().x, y));
		CCLogicalCallBack doneAn = CCLogicalCallBack.action(new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				// Cleared only when the move finishes. Stopping the container's actions early
				// leaves the flag set and blocks later slides.
				tv.setUserData(Boolean.FALSE);
			}
		});
		container.runAction(CCSequence.actions(CCEaseExponentialOut.action(moveTo), doneAn));
	}
}
