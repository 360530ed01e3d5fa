// Part of the plain stand-in for the cocos2d-android engine: one row of a table view.
package org.cocos2d.extensions.scroll;

import org.cocos2d.nodes.CCNode;

public class CCTableViewCell extends CCNode {
}
