package com.vellavel.game.layer.base;

import android.view.MotionEvent;

import com.vellavel.game.actions.CCGameFadeTransition;
import com.vellavel.game.actions.CCLogicalCallBack;
import com.vellavel.game.particlesystem.CCParticleDictionaryCache;
import com.vellavel.game.util.CCGameLog;
import com.vellavel.game.util.CCUtil;
import com.vellavel.game.util.DeviceManager;
import com.vellavel.game.util.GameConstant;
import com.vellavel.game.util.LogicalHandleCallBack;
import com.vellavel.game.util.SoundManager;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.transitions.CCFadeTransition;

/**
 * The screens' base. A screen is built when it enters the stage, never in its constructor, so
 * its caller can configure it first: preloadSelf on enter; addTexturesToCache, createSelf,
 * sortChildren, removal of the preload nodes and onCreateFinishCall once the transition into it
 * has finished; onExitFinishCall on exit.
 */
public abstract class CCGameLayer extends CCLayer {
	protected boolean isGamePause;
	/**
	 * The shared frame cache. Frames added by one screen stay available to the next.
	 */
	protected CCSpriteFrameCache cache = CCSpriteFrameCache.sharedSpriteFrameCache();
	/** False for dialogs, which build themselves when constructed. */
	boolean isScreen = true;
	private String userDoCallPath;
	private final ArrayList<CCNode> preloadNodes = new ArrayList<CCNode>();

	/** Puts up cheap placeholders (see addPreloadNode) while the screen comes in. */
	protected abstract void preloadSelf();

	protected abstract void addTexturesToCache();

	/** Builds the nodes into fields. */
	protected abstract void createSelf();

	/** Adds the built nodes as children. */
	protected abstract void sortChildren();

	protected abstract void recycleSelf();

	protected abstract void onExitFinishCall();

	/** The screen's name for the statistics. */
	public abstract String getUserDoPathName();

	@Override
	public void onEnter() {
		super.onEnter();
		if (isScreen)
			preloadSelf();
	}

	@Override
	public void onEnterTransitionDidFinish() {
		super.onEnterTransitionDidFinish();
		if (!isScreen)
			return;
		// Order matters. Textures come before createSelf because spriteByFrame reads the cache.
		// sortChildren comes after it because it adds the built fields. The preload nodes go only
		// once the real ones are in, so the screen is never blank.
		addTexturesToCache();
		createSelf();
		sortChildren();
		for (CCNode node : preloadNodes)
			node.removeSelf();
		preloadNodes.clear();
		// Runs last, so touch comes on only after everything is built.
		onCreateFinishCall();
	}

	@Override
	public void onExit() {
		super.onExit();
		// Runs every time the node leaves the stage, dialogs included.
		onExitFinishCall();
	}

	/** The screen is live: touch on, path reported. */
	protected void onCreateFinishCall() {
		setIsTouchEnabled(true);
		activateUpdatePath(getUserDoCallPath(), getUserDoPathName());
	}

	protected void addPreloadNode(CCNode node) {
		preloadNodes.add(node);
	}

	// ---- frames and sprites

	protected void addSpriteFrames(String plist) {
		cache.addSpriteFrames(plist);
	}

	/** For a plist whose frames use a .jpg image. */
	protected void addSpriteFramesByJPG(String plist) {
		// Makes the same call as addSpriteFrames. The two differ only in name.
		cache.addSpriteFrames(plist);
	}

	protected void addParticleDicts(String... plists) {
		for (String plist : plists)
			CCParticleDictionaryCache.sharedParticleDictCache().addParticleDict(plist);
	}

	public CCSprite spriteByFrame(String frameName) {
		// The frame must already be cached. addTexturesToCache is where a screen loads it.
		return CCSprite.sprite(cache.getSpriteFrame(frameName));
	}

	public CCSpriteFrame getSpriteFrame(String frameName) {
		return cache.getSpriteFrame(frameName);
	}

	/** The frames prefix + i + suffix for i from first to last. */
	public ArrayList<CCSpriteFrame> getSpriteFrames(String prefix, String suffix, int first, int last) {
		ArrayList<CCSpriteFrame> frames = new ArrayList<CCSpriteFrame>();
		for (int i = first; i <= last; i++)
			frames.add(cache.getSpriteFrame(prefix + i + suffix));
		return frames;
	}

	// ---- touches: each visible menu item gets the event

	protected void ccTouchedTargetMenuItems(MotionEvent event, CCMenuItem... items) {
		for (CCMenuItem item : items)
			ccTouchedTargetMenuItem(item, event);
	}

	protected void ccTouchedTargetMenuItms(List<? extends CCMenuItem> items, MotionEvent event) {
		for (CCMenuItem item : items)
			ccTouchedTargetMenuItem(item, event);
	}

	/** The menu items among parent's children. */
	protected void ccTouchedTargetNodeOfChildren(CCNode parent, MotionEvent event) {
		// Iterates over a copy, so a menu callback that adds or removes children does not break
		// the loop.
		for (CCNode child : new ArrayList<CCNode>(parent.getChildren()))
			if (child instanceof CCMenuItem)
				ccTouchedTargetMenuItem((CCMenuItem) child, event);
	}

	protected void ccTouchedTargetChildrenFromNodes(MotionEvent event, CCNode... nodes) {
		for (CCNode node : nodes)
			ccTouchedTargetNodeOfChildren(node, event);
	}

	protected void ccTouchedTargetChildrenFromNodes(List<? extends CCNode> nodes, MotionEvent event) {
		for (CCNode node : nodes)
			ccTouchedTargetNodeOfChildren(node, event);
	}

	private void ccTouchedTargetMenuItem(CCMenuItem item, MotionEvent event) {
		// Null and hidden items are skipped, so a button hidden by CCHide ignores touches.
		if (item == null || !item.getVisible())
			return;
		// The masked action drops the pointer index. A second finger's down and up events match no
		// case and are ignored. ACTION_CANCEL ends a press the same way ACTION_UP does.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			CCMenuItem.ccTouchesBegan(item, event);
			break;
		case MotionEvent.ACTION_MOVE:
			CCMenuItem.ccTouchesMoved(item, event);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			CCMenuItem.ccTouchesEnded(item, event);
			break;
		}
	}

	// ---- scene changes

	private static CCScene scene(CCGameLayer layer) {
		CCScene scene = CCScene.node();
		scene.addChild(layer);
		DeviceManager.setCCViewWinSize(scene);
		return scene;
	}

	protected void ccFadeTransitionToScene(CCGameLayer toLayer) {
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(1f, scene(toLayer)));
	}

	protected void ccGameFadeTranToScene(CCGameLayer toLayer) {
		CCDirector.sharedDirector().replaceScene(CCGameFadeTransition.transition(1f, scene(toLayer)));
	}

	protected void ccReplaceScene(CCGameLayer toLayer) {
		CCDirector.sharedDirector().replaceScene(scene(toLayer));
	}

	/**
	 * Returned as an action, so the scene change can be the last step of a CCSequence.
	 */
	protected CCLogicalCallBack ccReplaceSceneCallBackAn(final CCGameLayer toLayer) {
		return CCLogicalCallBack.action(new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				ccReplaceScene(toLayer);
			}
		});
	}

	protected CCLogicalCallBack ccControlTouchCallBackAn(final boolean enabled) {
		return CCLogicalCallBack.action(new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				setIsTouchEnabled(enabled);
			}
		});
	}

	/** The name of the screen the user came from (null for the first one). */
	public void setUserDoCallPath(String fromName) {
		userDoCallPath = fromName;
	}

	public String getUserDoCallPath() {
		return userDoCallPath;
	}

	// ---- sound

	protected GameConstant.LayerTag layerTag() {
		// Enum.valueOf throws IllegalArgumentException when LayerTag has no constant named exactly
		// like this class.
		return GameConstant.LayerTag.valueOf(getClass().getSimpleName());
	}

	protected void playLayerMusic(boolean loop) {
		SoundManager.playBackgroundSound(layerTag(), loop);
	}

	/** Plays the effect count times. */
	protected CCLogicalCallBack playSndEffectCallBack(final int rawId, final int count) {
		return CCLogicalCallBack.action(new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				// A count of zero or less plays nothing.
				for (int i = 0; i < count; i++)
					SoundManager.playEffect(rawId);
			}
		});
	}

	// ---- pause and resume

	public void setGamePause(boolean isGamePause) {
		this.isGamePause = isGamePause;
	}

	public void onGamePause() {
	}

	/** The game is paused from outside, e.g. the Activity pauses. */
	public void onGamePauseWithOut() {
	}

	public void onGameResume() {
	}

	protected LogicalHandleCallBack depthPauseSchedulerAndActionsCallBack() {
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				depthPauseSchedulerAndActions();
			}
		};
	}

	protected LogicalHandleCallBack depthResumeSchedulerAndActionsCallBack() {
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				depthResumeSchedulerAndActions();
			}
		};
	}

	// ---- messages and statistics (no statistics service here: they are logged)

	public void notifyShowToast(String msg) {
		CCUtil.notifyToast(msg);
	}

	public void activateUpdateBanner(String event) {
		CCGameLog.CCLOG("Test", "banner: " + event);
	}

	public void activateUpdateBanner(String eventId, String label) {
		CCGameLog.CCLOG("Test", "banner: " + eventId + " " + label);
	}

	protected void activateUpdatePath(String from, String to) {
		// from is null for the first screen and is logged as "null".
		CCGameLog.CCLOG("Test", "path: " + from + " -> " + to);
	}
}
