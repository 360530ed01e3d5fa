// Part of the plain stand-in for the cocos2d-android engine: a label of glyphs cut from a char-map image.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class CCLabelAtlas extends CCNode {

	private CCTexture2D texture;
	private final int itemWidth, itemHeight;
	private ccColor3B color = ccColor3B.ccWHITE;
	private String string = "";

	/** Each char c of the text is glyph (c - startChar) of the map; startChar is '0' in the game. */
	public static CCLabelAtlas label(String text, String charMapFile, int itemW, int itemH, char startChar) {
		// startChar is ignored here; cocos2d maps chars to glyphs by it.
		return new CCLabelAtlas(text, CCTextureCache.sharedTextureCache().addImage(charMapFile), itemW, itemH);
	}

	protected CCLabelAtlas(String text, CCTexture2D charMap, int itemW, int itemH) {
		texture = charMap;
		itemWidth = itemW;
		itemHeight = itemH;
		setString(text);
	}

	/** The content size follows the text: one item per char. */
	public void setString(String s) {
		string = s;
		setContentSize(CGSize.make(s.length() * itemWidth, itemHeight));
	}

	public String getString() {
		return string;
	}

	public void setTexture(CCTexture2D charMap) {
		texture = charMap;
	}

	public void setColor(ccColor3B c) {
		color = c;
	}
}
