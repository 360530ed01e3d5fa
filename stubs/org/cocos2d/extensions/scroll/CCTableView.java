// Part of the plain stand-in for the cocos2d-android engine: a vertical table of cells in a scrollable container.
package org.cocos2d.extensions.scroll;

import android.view.MotionEvent;

import java.util.ArrayList;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * The view is the rectangle (0, 0, viewSize) of this node; the cells sit in the container, which
 * scrolls by moving its y within [viewH - contentH, 0]. Nothing is clipped, as nothing is drawn.
 */
public class CCTableView extends CCLayer {

	/** A touch that moves no further than this (design units) is a tap on a cell. */
	private static final float TAP_SLOP = 10;

	public CCTableViewDelegate tDelegate;
	public CCTableViewDataSource dataSource;
	/** The game sets 2 (vertical); cells are always laid out vertically. */
	public int direction;

	private final CGSize viewSize;
	private final CCNode container = new CCNode();
	private int verticalFillOrder;
	private final ArrayList<CCTableViewCell> cellsFreed = new ArrayList<CCTableViewCell>();
	private CGPoint touchStart;
	private float containerStartY;

	public static CCTableView view(CCTableViewDataSource ds, CGSize viewSize) {
		return new CCTableView(ds, viewSize);
	}

	protected CCTableView(CCTableViewDataSource ds, CGSize size) {
		dataSource = ds;
		viewSize = CGSize.make(size.width, size.height);
		setContentSize(viewSize);
		addChild(container);
	}

	/** 1 puts cell 0 at the top of the container, 0 at the bottom. */
	public void setVerticalFillOrder(int order) {
		verticalFillOrder = order;
	}

	public CCNode getContainer() {
		return container;
	}

	public CGSize getViewSize() {
		return viewSize;
	}

	/** A cell freed by the last reloadData, or null. */
	public CCTableViewCell dequeueCell() {
		return cellsFreed.isEmpty() ? null : cellsFreed.remove(cellsFreed.size() - 1);
	}

	/** Frees the cells, then asks the data source for all of them again; the container keeps its position. */
	public void reloadData() {
		// Every row is built and kept, so dequeueCell gives a cell only during this call;
		// cocos2d-android's table view builds only the rows in view and queues those that scroll
		// out.
		for (CCNode c : new ArrayList<CCNode>(container.getChildren())) {
			container.removeChild(c, false);
			cellsFreed.add((CCTableViewCell) c);
		}
		int n = dataSource.numberOfCellsInTableView(this);
		CGSize cellSize = dataSource.cellSizeForTable(this);
		container.setContentSize(CGSize.make(viewSize.width, n * cellSize.height));
		for (int i = 0; i < n; i++) {
			CCTableViewCell cell = dataSource.tableCellAtIndex(this, i);
			cell.setContentSize(cellSize);
			cell.setAnchorPoint(0, 0);
			cell.setPosition(0, (verticalFillOrder == 1 ? n - 1 - i : i) * cellSize.height);
			container.addChild(cell);
		}
		cellsFreed.clear();
	}

	/** The touch in this node's space, or null when it is outside the view. */
	private CGPoint touchInView(MotionEvent event) {
		CGPoint p = convertToNodeSpace(CCDirector.sharedDirector().convertToGL(event.getX(), event.getY()));
		return CGRect.containsPoint(CGRect.make(0, 0, viewSize.width, viewSize.height), p) ? p : null;
	}

	/** Drags the container by the touch's vertical move since it began. */
	private void drag(MotionEvent event) {
		CGPoint p = convertToNodeSpace(CCDirector.sharedDirector().convertToGL(event.getX(), event.getY()));
		// The container is clamped to the ends at once and stops when released; cocos2d-android's
		// scroll view lets it pass the ends, bounces back and decelerates.
		float min = viewSize.height - container.getContentSize().height;
		float y = Math.max(min, Math.min(0, containerStartY + p.y - touchStart.y));
		container.setPosition(container.getPosition().x, y);
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		touchStart = getVisible() ? touchInView(event) : null;
		containerStartY = container.getPosition().y;
		return touchStart != null;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		if (touchStart == null) {
			return false;
		}
		drag(event);
		return true;
	}

	/** Ends the drag, or tells the delegate about the cell under a tap. */
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		if (touchStart == null) {
			return false;
		}
		CGPoint p = convertToNodeSpace(CCDirector.sharedDirector().convertToGL(event.getX(), event.getY()));
		if (Math.abs(p.y - touchStart.y) > TAP_SLOP) {
			drag(event);
		} else if (tDelegate != null) {
			CGPoint local = container.convertToNodeSpace(CCDirector.sharedDirector().convertToGL(event.getX(), event.getY()));
			for (CCNode c : container.getChildren()) {
				if (CGRect.containsPoint(c.getBoundingBox(), local)) {
					tDelegate.tableCellTouched(this, (CCTableViewCell) c);
					break;
				}
			}
		}
		touchStart = null;
		return true;
	}
}
