// Part of the plain stand-in for the cocos2d-android engine: what a table view asks of its data.
package org.cocos2d.extensions.scroll;

import org.cocos2d.types.CGSize;

public interface CCTableViewDataSource {

	CGSize cellSizeForTable(CCTableView table);

	CCTableViewCell tableCellAtIndex(CCTableView table, int idx);

	int numberOfCellsInTableView(CCTableView table);
}
