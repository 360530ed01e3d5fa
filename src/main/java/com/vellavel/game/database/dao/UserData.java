/*
 * Keeps the game's saved settings, tutorial progress and achievement progress in one private
 * SharedPreferences file, reached through a single instance created when the class loads. The
 * constructor binds the file through the running GameActivity and then seeds the achievement
 * records. Achievement records are comma-separated strings: "done", "done,current,target", or for
 * 300002 "done,current,target,stage". Each update reads a record, changes it only while its first
 * field is not "true", and writes it back through the save helpers. The toast is shown only at the
 * moment a target is reached.
 */
package com.vellavel.game.database.dao;

import android.content.SharedPreferences;

import com.vellavel.game.activity.GameActivity;
import com.vellavel.game.database.bean.AchievementBean;
import com.vellavel.game.dialog.CCAchFinishToast;
import com.vellavel.game.layer.base.CCGameLayer;
import com.vellavel.game.sdk.platform.GamePlatFormDelegate;
import com.vellavel.game.util.CCGameLog;
import com.vellavel.game.util.CCUtil;

import java.util.Date;

import org.cocos2d.nodes.CCDirector;

public class UserData
{
	private static SharedPreferences sharedData;
	public static final String SHARED_NAMED	= "storage_userdata";
	/**
	 * Eager instance, so CCDirector.theApp must already hold a GameActivity the first time this
	 * class is touched.
	 */
	private static UserData data 			= new UserData();
	
	
	public static final String GAME_MUSIC_ENABLED_LOCK 		= "GAME_MUSIC_ENABLED_LOCK";
	//游戏激活标记
	public static final String GAME_ACTIVATE_TAG 				= "GAME_ACTIVATE_TAG";
	//游戏首次打开
	public static final String GAME_FIRST_TAG 					= "GAME_FIRST_TAG";
	//游戏开始动画是否跳过
	public static final String GAME_BEGAIN_ANIM_SKIP_TAG 			= "GAME_BEGIN_ANIM_SKIP_TAG";
	//游戏礼包每日领取
	public static final String GAME_GIFTBAG_GETTIME 			= "GAME_GIFTBAG_GETTIME";
	//游戏新手教学 
	public static final String GAME_TEACHING_POINT_INDEX_1 	= "GAME_TEACHING_POINT_INDEX_1";
	public static final String GAME_TEACHE_UPDATE_STEP_1 		= "GAME_TEACHE_UPDATE_STEP_1";
	public static final String GAME_TEACHE_UPDATE_STEP_2 		= "GAME_TEACHE_UPDATE_STEP_2";
	public static final String GAME_TEACHE_UPDATE_STEP_3 		= "GAME_TEACHE_UPDATE_STEP_3";
	public static final String GAME_TEACHE_UPDATE_STEP_4 		= "GAME_TEACHE_UPDATE_STEP_4";
	
	
	
	private UserData() 
	{
        // Failures are logged and not rethrown, so the instance still exists even if the
        // preferences were never bound.
        try {
        	setSharedData();
        	//初始化成績數據
        	initializeAchStorageData();
                }catch(Exception e) {
                	CCGameLog.printStackTrace(e);
                    }
    }
	public static UserData sharedData()
	{
		return data;
	}
	/**
	 *  gift game data
	 */
	
	public String getTimeWithGifBag()
	{
		// Null when no date has been stored yet; saveNowTimeWithGiftBag stores dates such as
		// "2024-03-09" under the same key.
		return sharedData.getString(GAME_GIFTBAG_GETTIME, null);
	}
	public void setTimeWithGiftBag(String yyyyMM)
	{
		saveString(GAME_GIFTBAG_GETTIME, yyyyMM);
	}
	public void saveNowTimeWithGiftBag()
	{	
		saveString(GAME_GIFTBAG_GETTIME, CCUtil.formatDateTime(new Date(), "yyyy-MM-dd"));
	}

	
	/**
	 *  游戏激活码标记
	 */
	public boolean isGameActivateTag()
	{
		return sharedData.getBoolean(GAME_ACTIVATE_TAG, false);
	}
	public void saveGameActivateTag(boolean value)
	{
		saveBoolean(GAME_ACTIVATE_TAG, value);
	}
	
	/**
	 * 游戏首次打开标识
	 */
	public boolean isGameFirstTag()
	{
		return sharedData.getBoolean(GAME_FIRST_TAG, false);
	}
	public void saveisGameFirstTag(boolean value)
	{
		saveBoolean(GAME_FIRST_TAG,value);
	}
	
	/**
	 *  游戏音效管理
	 */
	public boolean isGameMusicEnabled()
	{
		// Defaults to true, unlike the other flags, so sound is on until the player turns it off.
		return sharedData.getBoolean(GAME_MUSIC_ENABLED_LOCK, true);
	}
	public void saveGameMusicEnabled(boolean enble)
	{
		saveBoolean(GAME_MUSIC_ENABLED_LOCK, enble);
	}
	public void modifyGameMusicEnbled()
	{
		// Only asks the platform delegate to act; the stored flag is not changed here.
		GamePlatFormDelegate.sharedDelegate().setGameMusicEnabled();
	}
	
	
	/**
	 * 游戏开始动画是否跳过
	 */
	public boolean isSkipGameBegainAnim()
	{
		return sharedData.getBoolean(GAME_BEGAIN_ANIM_SKIP_TAG, false);
	}
	public void saveGameBegainAnimSkipTag(boolean value)
	{
		saveBoolean(GAME_BEGAIN_ANIM_SKIP_TAG, value);
	}

	
	/**
	 * 游戏新手教学
	 */
	public boolean isFinishGameTeaching()
	{
		return isFinishGameTeachingByPointIndex(1);
	}
	
	/**
	 * Only point index 1 has a key; any other index is silently ignored.
	 */
	public void saveGameTeachingData(int keyIndex,boolean value)
	{
		switch (keyIndex) 
		{
			case 1:
				saveBoolean(GAME_TEACHING_POINT_INDEX_1, value);
				break;

			default:
				break;
		}
	}
	public boolean isFinishGameTeachingByPointIndex(int keyIndex)
	{
		// Unknown indexes report false, the same as "not finished".
		boolean existenceTag = false;
		switch (keyIndex) 
		{
			case 1:
				existenceTag = sharedData.getBoolean(GAME_TEACHING_POINT_INDEX_1, false);
				break;

			default:
				break;
		}
		return existenceTag;
	}
	
	
	/**
	 * 教学界面
	 */
	public void saveGameTeachingUpdateData(int keyStep,boolean value)
	{
		// Steps 1 to 4 map to their own keys; other step numbers write nothing.
		switch (keyStep) 
		{
			case 1:
				saveBoolean(GAME_TEACHE_UPDATE_STEP_1, value);
				break;
			case 2:
				saveBoolean(GAME_TEACHE_UPDATE_STEP_2, value);
				break;
			case 3:
				saveBoolean(GAME_TEACHE_UPDATE_STEP_3, value);
				break;
			case 4:
				saveBoolean(GAME_TEACHE_UPDATE_STEP_4, value);
				break;

			default:
				break;
		}
	}
	public boolean isFinishGameTeachingUpdateByStep(int keyStep)
	{
		boolean existenceTag = false;
		switch (keyStep) 
		{
			case 1:
				existenceTag = sharedData.getBoolean(GAME_TEACHE_UPDATE_STEP_1, false);
				break;
			case 2:
				existenceTag = sharedData.getBoolean(GAME_TEACHE_UPDATE_STEP_2, false);
				break;
			case 3:
				existenceTag = sharedData.getBoolean(GAME_TEACHE_UPDATE_STEP_3, false);
				break;
			case 4:
				existenceTag = sharedData.getBoolean(GAME_TEACHE_UPDATE_STEP_4, false);
				break;
			default:
				break;
		}
		return existenceTag;
	}
	/**
	 * Returns true when called with no steps, and stops at the first unfinished step; for example
	 * (1, 3) is false as soon as step 1 is false, without reading step 3.
	 */
	public boolean isFinishGameTeachingUpdateBySteps(int ...updateSteps)
	{
		boolean allStepsFinished = true;
		for(int updateStep:updateSteps)
		{
			if(!isFinishGameTeachingUpdateByStep(updateStep))
			{
				allStepsFinished = false;
				break;
			}
		}
		return allStepsFinished;
	}
	
	
	
	
	
	/**
	 * 初始化成就存储数据
	 */
	public void initializeAchStorageData()
	{
		// Seeds only when the file is completely empty, so any earlier saved setting, such as the
		// music flag, means these defaults are never written. Flag achievements start as "false",
		// and counter achievements start as "false,0,target".
		if(sharedData.getAll().isEmpty())
		{
			SharedPreferences.Editor edit= sharedData.edit();
			edit.putString("300004", "false");
			edit.putString("300005", "false");
			edit.putString("300014", "false");
			edit.putString("300017", "false");
			edit.putString("300006", "false");
			edit.putString("300011", "false");
			edit.putString("300012", "false");
			edit.putString("300013", "false");
			edit.putString("300001", "false,0,3");
			edit.putString("300008", "false,0,50");
			edit.putString("300009", "false,0,200");
			edit.putString("300010", "false,0,500");
			edit.putString("300018", "false,0,15");
			edit.commit();
		}
		// Runs on every construction, so an unfinished 300002 streak is reset to "false,0,5,-1"
		// each time the process starts; a finished one is kept.
		if(isFinishAch(300002))
		{
		}
		else
		{
			SharedPreferences.Editor edit= sharedData.edit();
			edit.putString("300002", "false,0,5,-1");
			edit.commit();
		}
	}
	
	/**
	 * 激活成就过关标记
	 */
	public void updateActivateAch(CCGameLayer layer,int archId,boolean achieved)
	{
		// Meant for single-flag records. A missing key does nothing, and the record is written and
		// the toast shown only on the change from not achieved to achieved, so the toast appears
		// once.
		String 	value	= sharedData.getString(archId+"", null);
		boolean tag 	= false;
		if(value!=null)
		{
			tag			= Boolean.parseBoolean(value);
			//成就未达成
			if(!tag && achieved)
			{
				saveString(archId+"",achieved+"");	
				activateAchToast(layer, archId);
			}
		}
	}
	/**
	 * 激活成就过关标记
	 */
	public void update2ActivateAch(CCGameLayer layer,int archId,int increment)
	{
		// Adds to the stored count. For example, "false,0,3" with increment 2 becomes "false,2,3",
		// and a second call becomes "true,4,3" and shows the toast; after that the record is
		// frozen.
		String 	value	= sharedData.getString(archId+"", null);
		int    toIndex 	= 0;
		int    totalK 	= 1; 
		boolean tag 	= false;
		if(value!=null)
		{
			String strs[] 	= value.split(",");
			toIndex			= Integer.parseInt(strs[1]);
			totalK			= Integer.parseInt(strs[2]);
			tag				= Boolean.parseBoolean(strs[0]);
			
			//成就未达成
			if(!tag )
			{
				//激活index+increment
				toIndex +=increment;
				//过关
				saveString(archId+"",(toIndex>=totalK)+","+toIndex+","+totalK);	
				if(toIndex>=totalK)
					activateAchToast(layer, archId);
			}
		}
	}
	/**
	 * 激活成就过关标记
	 */
	public void save2ActivateAch(CCGameLayer layer,int archId,int toIndex)
	{
		// Overwrites the count instead of adding to it, and ignores the stored middle field;
		// "false,0,50" with toIndex 60 becomes "true,60,50".
		String 	value	= sharedData.getString(archId+"", null);
		int    nowK 	= 1;
		int    totalK 	= 1; 
		boolean tag 	= false;
		if(value!=null)
		{
			String strs[] 	= value.split(",");
			totalK			= Integer.parseInt(strs[2]);
			tag				= Boolean.parseBoolean(strs[0]);
			
			//成就未达成
			if(!tag )
			{
				//直接设置为toIndex
				nowK =toIndex;
				//过关
				saveString(archId+"",(nowK>=totalK)+","+nowK+","+totalK);	
				if(nowK>=totalK)
					activateAchToast(layer, archId);
			}
		}
	}
	/**
	 * 激活成就过关标记
	 */
	public void update2ActivateAch_300002(CCGameLayer layer,int stageNumber)
	{
		// Counts calls made in a row with the same stage number. A fourth field of -1 means no
		// streak has started.
		int     achId   = 300002;
		String 	value	= sharedData.getString(achId+"", null);
		int    	nowK 	= 0;
		int    	invokeIndex= 0;
		int     totalK 	= 5; 
		boolean tag 	= false;
		if(value!=null)
		{
			//如果invokeIndex>0/==-1,使用这个stageNumber进行逻辑判断
			//否则无需理会stageNumber
			String strs[] 	= value.split(",");
			nowK			= Integer.parseInt(strs[1]);
			totalK			= Integer.parseInt(strs[2]);
			invokeIndex		= Integer.parseInt(strs[3]);
			
			tag				= Boolean.parseBoolean(strs[0]);
			
			//成就未达成
			if(!tag )
			{
				//第一次调用
				if(invokeIndex == -1)
				{
					// The first call starts the streak at 1 and remembers this stage.
					saveString(achId+"", "false,1,5,"+stageNumber);
				}
				else
				{
					//关卡不一致时，清空数据
					if(invokeIndex!=stageNumber)
					{
						// A different stage clears the streak, and this call does not count toward
						// the new one.
						saveString(achId+"", "false,0,5,-1");
					}
					//连接当前关卡
					else
					{
						//激活index+1
						nowK +=1;
						//过关
						boolean passThrough = (nowK>=totalK); 
						// With stage 7 five times running, the count goes 1, 2, 3, 4; the fifth
						// call reaches 5 and stores "true,5,5" without the stage field, which
						// isFinishAch does not need.
						if(passThrough)
						{
							saveString(achId+"", "true,"+nowK+","+totalK);
							activateAchToast(layer, achId);
						}
						else
							saveString(achId+"", "false,"+nowK+","+totalK+","+stageNumber);
					}
				}
			}
		}
	}
	/**
	 * 成就是否完成
	 */
	public boolean isFinishAch(int archId)
	{
		// Reads only the first field, so it works for every record format; a missing key counts as
		// not finished.
		String 	value	= sharedData.getString(archId+"", null);
		boolean tag 	= false;
		if(value!=null)
		{
			String strs[] 	= value.split(",");
			tag 			= Boolean.parseBoolean(strs[0]);
		}
		return tag;
	}
	
	
	/**
	 * 成就达成
	 */
	private void activateAchToast(CCGameLayer layer,int archId)
	{
		// Progress is already saved before this call; with a null or stopped layer, only the toast
		// is skipped.
		if(layer!=null && layer.isRunning())
		{
			AchievementDao dao	= AchievementDao.sharedDao();
			AchievementBean bean= dao.getAchBean(archId);
			CCAchFinishToast.ccToast(layer, bean).show();
		}
	}

	/**
	 * 设置本地保存数据
	 */
	private void setSharedData()
	{
		GameActivity  act= ((GameActivity)(CCDirector.theApp));
		// Mode 0 is MODE_PRIVATE, so the file belongs to this app only.
		sharedData 		 = act.getSharedPreferences(SHARED_NAMED, 0);
	}
	
	
	/**
	 * 存储数值数据
	 */
	private int saveInt(String key,int val)
	{ 
		// Each save helper commits synchronously and then reads the key back, returning what was
		// stored. On failure it returns -1, null or false.
		int value = -1;
		try
		{
			SharedPreferences.Editor edit= sharedData.edit();
			edit.putInt(key, val);
			edit.commit();
			value= sharedData.getInt(key, -1);
		}
		catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
		}
		return value;
	}
	/**
	 * 存储浮点数据
	 */
	private float saveFloat(String key,float val)
	
	{ 
		float value = -1;
		try
		{
			SharedPreferences.Editor edit= sharedData.edit();
			edit.putFloat(key, val);
			edit.commit();
			value= sharedData.getFloat(key, -1);
		}
		catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
		}
		return value;
	}
	/**
	 * 存储字符数据
	 */
	private String saveString(String key,String val)
	
	{ 
		String value = null;
		try
		{
			SharedPreferences.Editor edit= sharedData.edit();
			edit.putString(key, val);
			edit.commit();
			value= sharedData.getString(key, null);
		}
		catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
		}
		return value;
	}
	/**
	 * 存储布尔数据
	 */
	private boolean saveBoolean(String key,boolean val) 
	{  
		boolean value = false;
		try
		{
			SharedPreferences.Editor edit= sharedData.edit();
			edit.putBoolean(key, val);
			edit.commit();
			// A read-back of false cannot tell a stored false apart from a failed write.
			value= sharedData.getBoolean(key, false);
		}
		catch (Exception e) 
		{
			CCGameLog.printStackTrace(e);
		}
		return value;
	}
	
	

}
