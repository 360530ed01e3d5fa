package com.vellavel.game;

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
		run(8);
		assertTrue(layer().isTouchEnabled());

		tap((CCNode) field(layer(), "btnPointMode"));
		run(5);
		assertTrue(layer() instanceof CCWorldLayer);
	}
}
