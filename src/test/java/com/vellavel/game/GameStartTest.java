/*
 * Plays a first launch through GameTestBase: at half a second the menu cover runs with music and
 * touch off, its intro keeps touch off until the bottom buttons have risen, then a tap on
 * btnPointMode leads to the world map.
 */
package com.vellavel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vellavel.game.layer.CCMenuCoverLayer;
import com.vellavel.game.layer.CCWorldLayer;

import org.cocos2d.nodes.CCNode;
import org.junit.Test;

public class GameStartTest extends GameTestBase {

	@Test
	public void startShowsMenuIntroThenStartLeadsToWorldMap() {
		run(0.5f);
		assertTrue(layer() instanceof CCMenuCoverLayer);
		assertFalse(layer().isTouchEnabled());
		assertTrue(musicPlaying());
		// The first entry's intro alone: the bottom buttons come in one by one, the last after 4 s.
		run(2);
		CCNode lastBottomBtn = ((CCNode) field(layer(), "bottomBtnsNode")).getChildByTag(4);
		// At 2.5 s the fourth button is still below y 0, off the screen.
		assertTrue(lastBottomBtn.getPosition().y < 0);
		run(9);
		assertTrue(layer().isTouchEnabled());
		assertTrue(lastBottomBtn.getPosition().y > 0);
		// The Start button ends the intro unrotated.
		assertEquals(0, ((CCNode) field(layer(), "btnPointMode")).getRotation(), 0.01);

		tap((CCNode) field(layer(), "btnPointMode"));
		run(5);
		assertTrue(layer() instanceof CCWorldLayer);
	}
}
