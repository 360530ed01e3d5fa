// Part of the plain stand-in for the cocos2d-android engine: told which table cell was touched.
package org.cocos2d.extensions.scroll;

public interface CCTableViewDelegate {

	void tableCellTouched(CCTableView table, CCTableViewCell cell);
}
