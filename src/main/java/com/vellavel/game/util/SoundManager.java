/*
 * Static sound registry over the shared SoundEngine that turns game keys into raw resource ids and
 * plays them. The keys are layers, UI effect tags, item ids, throw keys, impact ids and combo
 * counts. loadMusic creates the async effect player, fills the lookup tables, then preloads every
 * effect table. Play methods take a raw id, and -1 means "no sound" and is silently ignored, so
 * each getter returns -1 for unknown keys. Background tracks go through playSound, which replaces
 * whatever track is loaded; effects go through AsyncSoundEffect. releaseAllMusic stops the engine
 * and empties the tables, and loadMusic must run again before effects can play.
 */
package com.vellavel.game.util;

import android.content.Context;

import com.vellavel.game.activity.GameActivity;
import com.vellavel.game.database.dao.UserData;
import com.vellavel.game.database.dao.UserItemDao;
import com.xqdfx.qshuiguo.mi.R;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.sound.SoundEngine;

public final class SoundManager {

    // 特效
    public static final int UI_EFT_STAR_1 = 65537;
    public static final int UI_EFT_STAR_2 = 65538;
    public static final int UI_EFT_STAR_3 = 65539;
    public static final int UI_EFT_SHARE_BTN = 262145;
    public static final int UI_EFT_EXIT_BTN = 327681;
    public static final int UI_EFT_TIME_TICK = 393217;
    public static final int UI_EFT_TIME_TOCK = 458753;
    public static final int UI_EFT_TIME_UP = 524289;

    /**
     * Each layer maps to an ordered array of tracks; indexTag selects one, and the two-argument
     * playBackgroundSound uses element 0.
     */
    private static HashMap<GameConstant.LayerTag, Integer[]> bgSoundMapping;
    /**
     * Effect tables map game keys to raw ids; preloadAllMusic preloads their values.
     */
    private static HashMap<Integer, Integer> gameUIEffectMapping;
    private static HashMap<Integer, Integer> swordswipeMapping;
    private static HashMap<Integer, Integer> throwMapping;
    private static HashMap<Integer, Integer> impactMapping;
    private static HashMap<Integer, Integer> comboMapping;

    /**
     * Created by loadMusic and set to null by cleanMapping; playEffect depends on it being
     * non-null.
     */
    private static AsyncSoundEffect asyncSoundEffect;

    static {
        // The maps are created once at class load, so getters work before loadMusic and simply
        // return -1 then.
        bgSoundMapping = new HashMap<GameConstant.LayerTag, Integer[]>();
        gameUIEffectMapping = new HashMap<Integer, Integer>();
        swordswipeMapping = new HashMap<Integer, Integer>();
        throwMapping = new HashMap<Integer, Integer>();
        impactMapping = new HashMap<Integer, Integer>();
        comboMapping = new HashMap<Integer, Integer>();
    }

    public static void loadMusic(Context app) {
        asyncSoundEffect = new AsyncSoundEffect();

        // Tables must be filled before preloading, because preloadAllMusic iterates them and an
        // empty table would preload nothing.
        setMusicAllMapping(app);

        preloadAllMusic(app);
    }

    public static void setMusicAllMapping(Context app) {

        // Running this again re-puts the same keys, so repeated loadMusic calls overwrite entries
        // instead of adding duplicates.
        setBgSoundMapping();

        setStoryAnimEffectMapping();

        setGameUIEffectMapping();

        setThrowMapping();
        setImpactMapping();
        setComboMapping();
        setSwordSwipeMapping();
    }

    /**
     * Only effect tables are preloaded; background tracks are loaded by playSound when they start.
     */
    public static void preloadAllMusic(Context app) {



        preloadEffectsByMapping(app, throwMapping);
        preloadEffectsByMapping(app, impactMapping);
        preloadEffectsByMapping(app, comboMapping);
        preloadEffectsByMapping(app, swordswipeMapping);


        preloadEffectsByMapping(app, gameUIEffectMapping);
    }

    /**
     * Stops music and frees engine resources before emptying the tables; loadMusic fills them
     * again.
     */
    public static void releaseAllMusic() {

        // Playback is paused before sounds and effects are released, and the engine is purged
        // last.
        SoundEngine.sharedEngine().pauseSound();
        SoundEngine.sharedEngine().realesAllSounds();
        SoundEngine.sharedEngine().realesAllEffects();
        SoundEngine.purgeSharedEngine();

        cleanMapping();
    }

    private static void cleanMapping() {

        throwMapping.clear();
        impactMapping.clear();
        comboMapping.clear();
        swordswipeMapping.clear();
        gameUIEffectMapping.clear();

        // After this, playEffect throws on the null player until loadMusic runs again; that
        // exception is caught and logged there.
        asyncSoundEffect = null;
    }

    public static void pauseSound() {
        SoundEngine.sharedEngine().pauseSound();
    }

    public static void resumeSound() {
        SoundEngine.sharedEngine().resumeSound();
    }

    /**
     * With music enabled, the current track is released before the new one is preloaded and
     * played, so only one background track is loaded at a time. With music disabled, the current
     * track is still stopped and released. Any engine exception is logged, not thrown.
     */
    public static void playSound(int resId, boolean isRepeat) {
        try {
            if (resId != -1) {
                if (UserData.sharedData().isGameMusicEnabled()) {
                    SoundEngine.sharedEngine().pauseSound();
                    SoundEngine.sharedEngine().realesAllSounds();
                    SoundEngine.sharedEngine().preloadSound(CCDirector.theApp, resId);
                    SoundEngine.sharedEngine().playSound(CCDirector.theApp, resId, isRepeat);
                } else {
                    SoundEngine.sharedEngine().pauseSound();
                    SoundEngine.sharedEngine().realesAllSounds();
                }
            }
        } catch (Exception e) {
            CCGameLog.printStackTrace(e);
        }
    }

    /**
     * Unlike playSound, nothing is released here; the effect is handed to the async player only
     * when the user's music setting is on.
     */
    public static void playEffect(int resId) {
        if (resId != -1) {
            if (UserData.sharedData().isGameMusicEnabled()) {
                try {
                    GameActivity app = (GameActivity) CCDirector.theApp;

                    asyncSoundEffect.play(app, resId);
                } catch (Exception e) {
                    CCGameLog.printStackTrace(e);
                }
            }
        }
    }

    /**
     * These effect controls ignore the music setting and have no try block, so a failed
     * GameActivity cast or engine error reaches the caller.
     */
    public static void stopEffect(int resId) {
        if (resId != -1) {
            GameActivity app = (GameActivity) CCDirector.theApp;
            SoundEngine.sharedEngine().stopEffect(app, resId);
        }
    }

    public static void pauseEffect(int resId) {
        if (resId != -1) {
            GameActivity app = (GameActivity) CCDirector.theApp;
            SoundEngine.sharedEngine().pauseEffect(app, resId);
        }
    }

    public static void resumeEffect(int resId) {
        if (resId != -1) {
            GameActivity app = (GameActivity) CCDirector.theApp;
            SoundEngine.sharedEngine().resumeEffect(app, resId);
        }
    }

    public static void unLoadEffect(int resId) {
        if (resId != -1) {
            GameActivity app = (GameActivity) CCDirector.theApp;
            SoundEngine.sharedEngine().unLoadEffect(app, resId);
        }
    }

    /**
     * Volume is set by resource id alone, with no Context.
     */
    public static void setEffectVolume(int resId, float volume) {
        if (resId != -1) {
            SoundEngine.sharedEngine().setEffectVolume(resId, volume);
        }
    }

    /**
     * One entry per key is preloaded, so a resource shared by several keys, such as R.raw.timetick
     * under two UI tags, is passed to preloadEffect once per key. Non-Integer values are skipped.
     * An exception stops the rest of the loop and is logged.
     */
    private static void preloadEffectsByMapping(Context app, AbstractMap<?, ?> mapping) {
        try {
            Iterator<?> it = mapping.entrySet().iterator();
            SoundEngine engine = SoundEngine.sharedEngine();
            while (it.hasNext()) {
                Object obj = it.next();
                if (obj instanceof Map.Entry) {
                    Map.Entry<?, ?> entry = (Map.Entry<?, ?>) obj;
                    if (entry.getValue() instanceof Integer) {
                        engine.preloadEffect(app, (Integer) entry.getValue());
                    }
                }
            }
        } catch (Exception e) {
            CCGameLog.printStackTrace(e);
        }
    }

    public static void playBackgroundSound(GameConstant.LayerTag layerTag, boolean isRepeat) {
        playSound(getBgRawId(layerTag, 0), isRepeat);
    }

    /**
     * Example: CCNewGameLayer with indexTag 2 plays R.raw.sgzc, while indexTag 3 yields -1 and
     * playSound does nothing.
     */
    public static void playBackgroundSound(GameConstant.LayerTag layerTag, boolean isRepeat, int indexTag) {
        playSound(getBgRawId(layerTag, indexTag), isRepeat);
    }

    /* 背景音乐映射信息 */
    private static void setBgSoundMapping() {
        putBgSoundToMapping(GameConstant.LayerTag.CCMenuCoverLayer, R.raw.fm);
        putBgSoundToMapping(GameConstant.LayerTag.CCNewGameLayer, R.raw.cyfb, R.raw.slms, R.raw.sgzc);
    }

    private static void putBgSoundToMapping(GameConstant.LayerTag layerTag, Integer... resId) {
        bgSoundMapping.put(layerTag, resId);
    }

    private static int getBgRawId(GameConstant.LayerTag layerTag, int indexTag) {
        int resId = -1;
        try {
            Integer[] ids = bgSoundMapping.get(layerTag);
            // Only the upper bound is checked; a negative indexTag throws
            // ArrayIndexOutOfBoundsException, which the catch turns into -1.
            if (ids != null && ids.length > indexTag) {
                resId = ids[indexTag].intValue();
            }
        } catch (Exception e) {
            CCGameLog.printStackTrace(e);
            resId = -1;
        }

        return resId;
    }

    /* 游戏其它特效 */
    private static void setGameUIEffectMapping() {
        gameUIEffectMapping.put(UI_EFT_STAR_1, R.raw.star1);
        gameUIEffectMapping.put(UI_EFT_STAR_2, R.raw.star2);
        gameUIEffectMapping.put(UI_EFT_STAR_3, R.raw.star3);
        gameUIEffectMapping.put(UI_EFT_SHARE_BTN, R.raw.btn1);
        gameUIEffectMapping.put(UI_EFT_EXIT_BTN, R.raw.exit);
        gameUIEffectMapping.put(UI_EFT_TIME_TICK, R.raw.timetick);
        // Tick and tock share one resource.
        gameUIEffectMapping.put(UI_EFT_TIME_TOCK, R.raw.timetick);
        gameUIEffectMapping.put(UI_EFT_TIME_UP, R.raw.timeup);
    }

    public static int getUIEffectRawId(int effectTag) {
        if (gameUIEffectMapping.containsKey(effectTag)) {
            return gameUIEffectMapping.get(effectTag).intValue();
        } else {
            return -1;
        }
    }

    /**
     * Unknown tags are skipped here rather than passed on as -1.
     */
    public static void playUIEffect(int effectTag) {
        if (gameUIEffectMapping.containsKey(effectTag)) {
            int rawId = gameUIEffectMapping.get(effectTag).intValue();
            SoundManager.playEffect(rawId);
        }
    }

    /* 菜单动画音效映射信息 */
    private static void setStoryAnimEffectMapping() {

    }

    public static int getStoryAnimEffectRawId(int isShow) {
        return -1;
    }


    /* 剑挥剑音 */
    private static void setSwordSwipeMapping() {
        // Keyed by item ids from UserItemDao; any other weapon id yields -1 from
        // getSowrdSwipeRawId.
        swordswipeMapping.put(UserItemDao.ITEM_ID_SGD, R.raw.swordswipe1);
        swordswipeMapping.put(UserItemDao.ITEM_ID_LYDF, R.raw.swordswipe3);
        swordswipeMapping.put(UserItemDao.ITEM_ID_ZJZ, R.raw.swordswipe4);
    }

    public static int getSowrdSwipeRawId(int weaponId) {
        if (swordswipeMapping.containsKey(weaponId)) {
            return swordswipeMapping.get(weaponId).intValue();
        } else {
            return -1;
        }
    }

    /* 投抛音效 */
    private static void setThrowMapping() {
        // Keys 1 and 2 share the same resource.
        throwMapping.put(1, R.raw.throw_fruit);
        throwMapping.put(2, R.raw.throw_fruit);
        throwMapping.put(4, R.raw.throw_bomb_fuse);
        throwMapping.put(3, R.raw.throw_bomb);
    }

    public static int getThrowRawId(int key) {
        if (throwMapping.containsKey(key)) {
            return throwMapping.get(key).intValue();
        } else {
            return -1;
        }
    }

    /* 触碰 */
    private static void setImpactMapping() {
        // Ids 10001 to 10017 map onto a handful of shared resources, so several ids produce the
        // same sound.
        impactMapping.put(10001, R.raw.impact_pgl);
        impactMapping.put(10002, R.raw.impact_pgl);
        impactMapping.put(10003, R.raw.impact_jzl);
        impactMapping.put(10004, R.raw.impact_xgl);
        impactMapping.put(10005, R.raw.impact_xjl);

        impactMapping.put(10006, R.raw.impact_pgl);
        impactMapping.put(10007, R.raw.impact_jzl);
        impactMapping.put(10008, R.raw.impact_jzl);
        impactMapping.put(10009, R.raw.impact_xjl);

        impactMapping.put(10010, R.raw.impact_pgl);
        impactMapping.put(10011, R.raw.impact_jzl);
        impactMapping.put(10012, R.raw.impact_pgl);
        impactMapping.put(10013, R.raw.impact_jzl);
        impactMapping.put(10014, R.raw.impact_jzl);
        impactMapping.put(10015, R.raw.impact_xgl);

        impactMapping.put(10016, R.raw.impact_jfzd);
        impactMapping.put(10017, R.raw.impact_swzd);
    }

    public static int getImpactRawId(int wsId) {
        if (impactMapping.containsKey(wsId)) {
            return impactMapping.get(wsId).intValue();
        } else {
            return -1;
        }
    }

    /* COMBO混斩音效 */
    private static void setComboMapping() {
        // Counting starts at 3, so combo counts 3 through 12 map to combo1 through combo10; for
        // example, 3 gives combo1, 12 gives combo10, and 2 or 13 gives -1.
        int index = 3;
        comboMapping.put(index++, R.raw.combo1);
        comboMapping.put(index++, R.raw.combo2);
        comboMapping.put(index++, R.raw.combo3);
        comboMapping.put(index++, R.raw.combo4);
        comboMapping.put(index++, R.raw.combo5);
        comboMapping.put(index++, R.raw.combo6);
        comboMapping.put(index++, R.raw.combo7);
        comboMapping.put(index++, R.raw.combo8);
        comboMapping.put(index++, R.raw.combo9);
        comboMapping.put(index++, R.raw.combo10);
    }

    public static int getComboRawId(int comboCount) {
        if (comboMapping.containsKey(comboCount)) {
            return comboMapping.get(comboCount).intValue();
        } else {
            return -1;
        }
    }

}
