/*
 * Runs the level's fruit waves for one game layer, and keeps its state in a single shared
 * instance. setArrayData loads a level's parameters into FruitWaveGenerator and builds the
 * per-wave data; startCreate then chains create_CallBack on the sprite sheet, and each call throws
 * one wave and schedules the next. The layer schedules the instance so that update runs every
 * frame: it checks the blade segment against the live sprites in produceList, turns falling
 * obstacles into dropping fruit in scene 2, and closes combo windows. Cutting a bomb pauses
 * production, clears the screen and restarts it. Once every wave is out, a repeating check waits
 * for the end conditions, then settles stars and offers a revive or the result dialog. setParent
 * and setProduceSheet must be called before any of this.
 */
package com.vellavel.game.ccobjects;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.vellavel.game.actions.CCControlTouch;
import com.vellavel.game.actions.CCDepthFadeOut;
import com.vellavel.game.actions.CCLogicalCallBack;
import com.vellavel.game.actions.CCRemove;
import com.vellavel.game.actions.CCTargetAction;
import com.vellavel.game.activity.GameActivity;
import com.vellavel.game.database.DBTool;
import com.vellavel.game.database.bean.ArrayBean;
import com.vellavel.game.database.bean.CheckPointsBean;
import com.vellavel.game.database.bean.FruitBean;
import com.vellavel.game.database.bean.PointTargetBean;
import com.vellavel.game.database.bean.RunTargetBean;
import com.vellavel.game.database.bean.UserItemBean;
import com.vellavel.game.database.dao.ArrayDao;
import com.vellavel.game.database.dao.CheckPointsDao;
import com.vellavel.game.database.dao.FruitDao;
import com.vellavel.game.database.dao.FruitWaveGenerator;
import com.vellavel.game.database.dao.GPTLogicalHandle;
import com.vellavel.game.database.dao.PointTargetDao;
import com.vellavel.game.database.dao.UserData;
import com.vellavel.game.database.dao.UserItemDao;
import com.vellavel.game.dialog.Bag10Dialog;
import com.vellavel.game.dialog.CCDjfhDialog;
import com.vellavel.game.dialog.CCGameResultDialog;
import com.vellavel.game.dialog.CCGameTeachingDialog;
import com.vellavel.game.layer.CCNewGameLayer;
import com.vellavel.game.particlesystem.CCGameParticleSystem;
import com.vellavel.game.particlesystem.CCParticleDictionaryCache;
import com.vellavel.game.util.CCGameLog;
import com.vellavel.game.util.CCUtil;
import com.vellavel.game.util.CunChu;
import com.vellavel.game.util.DeviceManager;
import com.vellavel.game.util.LogicalHandleCallBack;
import com.vellavel.game.util.SoundManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.base.CCSpeed;
import org.cocos2d.actions.ease.CCEaseExponentialOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.instant.CCPlace;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCJumpBy;
import org.cocos2d.actions.interval.CCJumpTo;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRepeat;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * The layer passes this object to schedule and unschedule, which starts and stops the per-frame
 * update. Production and collision checks both stop while it is unscheduled, for example during
 * the teaching dialog.
 */
public class CCFruitCreator implements UpdateCallback{

	/**
	 * Created eagerly and never replaced, so its fields carry over between rounds until clean or
	 * recycle resets them.
	 */
	private static CCFruitCreator creator = new CCFruitCreator();
	private CCSprite splitedFruit;//切开的水果
	
	/**
	 * Index of the next wave to throw; zero means no wave has been thrown yet. create_CallBack
	 * compares it with arrayMaxCount to decide between throwing a wave and settling the round.
	 */
	private int arrayWaveNum;//水果阵列 波
	private int arrayMaxCount;//水果阵列 最大波数
	private CCSpriteSheet produceSheet;//生产水果精灵
	private boolean canProduction = true;//是否可以生产
	private boolean isArrayOver;//水果阵列 波是否走完
	private CCNewGameLayer parent;
	/**
	 * Sprites that can still be cut. produtction and addProducteNode add them; they leave the list
	 * when cut, when a diamond bursts, when they land in remove_CallBack, or when a bomb clears
	 * the screen.
	 */
	private ArrayList<CCSprite> produceList = new ArrayList<CCSprite>();//水果阵列 生产的精灵
	private Array<Array<ArrayBean>> arrayData;//当前关卡水果阵列数据源
	/**
	 * Stays true from a scored bomb explosion until reStartCarete_CallBack; the end-of-round check
	 * refuses to settle while it is set.
	 */
	private boolean isBlowUp;//是否触发清屏
	/**
	 * Impact sound ids already played during the current stroke. A stroke that misses a fruit or
	 * bomb clears it, so a sound is not repeated while the blade stays in contact.
	 */
	private List<Integer> handleRawIds = new ArrayList<Integer>();
	/**
	 * Normal fruits cut since the combo window last closed; updateConiuteCut reads it and resets
	 * it.
	 */
	public int coniuteNum;
	/**
	 * Hits counted during the teaching wave; a value of three or more lets
	 * closeTeachWithOnConiuteTouchFruit cancel the teaching dialog.
	 */
	private int teachConiuteNum;//教学-连击计数
	/**
	 * Millisecond timestamp at which the current combo window opened.
	 */
	public long inCutTime;
	public RunTargetBean rtBean;
	/**
	 * Revive counter. Each revive use lowers it without going below zero and saves it under the
	 * key "fuhuo".
	 */
	public int itemFH_Count;//复活道具数量
	CCDjfhDialog ccDjfhDialog ;
	/**
	 * Wave strings captured on the first default load. Revives rebuild the waves from them, so the
	 * replay throws the same fruit again.
	 */
	private String [] reliveFruitData;//复活数据
	
	/**
	 * Every caller shares this one instance and all of its state.
	 */
	public static CCFruitCreator sharedCreator()
	{
		return creator;
	}
	
	private CCFruitCreator() {}
	
	//========================================================
	/**清理割开水果计数*/
	public void clean()
	{
		// Resets counters and the tracked collections but keeps the parent, sheet and revive data,
		// so a revive can rebuild the waves in place. Clearing produceList does not remove the
		// sprites from the scene.
		handleRawIds.clear();
		produceList.clear();
		if(arrayData!=null){arrayData.clear();}
		arrayWaveNum = 0;
		arrayMaxCount = 0;
		coniuteNum = 0;
		teachConiuteNum = 0;
		inCutTime = 0;
	}
	//========================================================
	/**清理工厂*/
	public void recycle()
	{
		// Full teardown. Besides clean it resets the generator, drops the layer and sheet
		// references, and discards the revive data, so the next setArrayData with useTag 0
		// captures fresh revive data.
		clean();
		FruitWaveGenerator.cleanFruit();
		setParent(null);
		setProduceSheet(null);
		setSplitedFruit(null);
		setCanProduction(true);
		setArrayOver(false);
		reliveFruitData = null;
	}
	
	/** 设置父节点 */
	public void setParent(CCNewGameLayer parent) {
		this.parent = parent;
	}
	//========================================================
	/**获取生产水果的精灵帧*/
	public CCSpriteSheet getProduceSheet() {
		return produceSheet;
	}
	//========================================================
	/**设置生产水果的精灵帧*/
	public void setProduceSheet() {
		// Thrown sprites, split halves and marks all become children of this sheet. The wave-delay
		// and end-check actions also run on it, so stopping its actions cancels a pending wave.
		produceSheet = CCSpriteSheet.spriteSheet("Fruit/Fruit.png");
	}
	//========================================================
	/**设置生产水果的精灵帧*/
	private void setProduceSheet(CCSpriteSheet produceSheet) {
		this.produceSheet = produceSheet;
	}
	//========================================================
	/**是否可以生产水果*/
	public boolean isCanProduction() {
		return canProduction;
	}
	//========================================================
	/**设置是否可以生产水果
	 * @param canProduction true 可以生产，反之不可以*/
	public void setCanProduction(boolean canProduction) {
		this.canProduction = canProduction;
	}
	
	/** 水果阵列波是否走完  */
	public boolean isArrayOver() {
		return isArrayOver;
	}
	/** 设置水果阵列波是否走完  */
	public void setArrayOver(boolean isArrayOver) {
		this.isArrayOver = isArrayOver;
	}
	//========================================================
	/**获取炸弹状态*/
	public boolean isBlowUp() {
		return isBlowUp;
	}
	//========================================================
	/**设置炸弹状态
	 * @param isBlowUp true 炸弹爆炸，反之炸弹没爆炸*/
	public void setBlowUp(boolean isBlowUp) {
		this.isBlowUp = isBlowUp;
	}
	//========================================================
	/**初始化水果数据
	 * @param scene_id 场景Id
	 * @param point_id 关卡Id
	 * @param useTag 使用标记 [0=默认数据，1=试玩数据，2=复活数据]*/
	public void setArrayData(int scene_id,int point_id,int time , boolean powerSetTeach,int useTag)
	{
		// Loads the level row first; every generator setting below comes from it, so the level
		// must exist in PointTargetDao for this call to proceed.
		PointTargetDao ptDao = PointTargetDao.dao();
		PointTargetBean bean = (PointTargetBean) ptDao.findPointTarget(scene_id, point_id);
		
		// The generator keeps fruit from earlier calls, so it is emptied before the new parameters
		// are pushed.
		FruitWaveGenerator.cleanFruit();//清理上一关卡水果
		FruitWaveGenerator.setTime(time);//初始比赛时间
		//--------------------------------------------------------
		//比赛类型
		FruitWaveGenerator.setGameType(bean.getGame_type());
		//--------------------------------------------------------
		//1星通关分数（试玩数据按时间折算）
		int score = useTag!=1?bean.score_star_1:(int)((time/30f)*bean.score_star_1);
		// The trial tag scales the one-star score by time over 30 seconds. For example, time 15
		// with score_star_1 = 1000 gives (15/30)*1000 = 500; the other tags use the full value.
		FruitWaveGenerator.setScore(score);
		//--------------------------------------------------------
		//难度系数
		FruitWaveGenerator.setScoreLevel(bean.getScore_level());
		//--------------------------------------------------------
		//炸弹参数
		FruitWaveGenerator.setZhadan(
				bean.getWave_bomb_maxcount(),//波产生最大炸弹个数
				(int)bean.getBomb_cd_start(),//炸弹冷却开始时间
				(int)bean.getBomb_cd_end(),//炸弹冷却结束时间
				bean.getPoint_bomb_maxcount()//本关最大个数
		);
		//--------------------------------------------------------
		//水果种类
		FruitWaveGenerator.setFruitMaxNum(
				bean.getKind_start_id(),
				bean.getKind_end_id()
		);
		//--------------------------------------------------------
		//水果连击
		FruitWaveGenerator.setFruitNum(bean.getWave_lj());
		//--------------------------------------------------------
		//切炸弹水果目标数组
		FruitWaveGenerator.setFruitZhadanType(0);
		//--------------------------------------------------------
		//切任意水果目标数组
		String typeNums = null;
		// Only levels with a cut-fruit target pass counts to the generator; otherwise typeNums
		// stays null and the log line is skipped.
		if(bean.isContainsQkFrtType()){
			int[] type_num = bean.createQkFrtTypeNums();
			// Trial data divides every even-index entry by 5 with integer division. For example,
			// [10,3,7,5] becomes [2,3,1,5], while the odd entries stay as they are.
			if(useTag==1){
				int len = type_num.length;
				for (int i = 0; i < len; i++) {
					if(i%2==0){
						type_num[i] = type_num[i]/5;
					}
				}
			}
			FruitWaveGenerator.setFruit(type_num);
			// Builds "[a,b,...]" from the adjusted array; it is only used by the log line further
			// down.
			typeNums = "[";
			for (int i = 0; i < type_num.length; i++) {
				typeNums += i==0?type_num[i]:","+type_num[i];
			}
			typeNums+="]";
		}
		//--------------------------------------------------------
		//设置教学关卡
		PointTargetDao dao = PointTargetDao.dao();
		// Teaching waves are injected only when the caller asks for it and the level is a teaching
		// level; of the indexes, only TEACHE_POINT_INDEX_1 has data.
		if(powerSetTeach&&dao.isGameTeachPoint(scene_id, point_id)){
			int pointIndex = dao.getPointIndex(scene_id, point_id);
			CCGameLog.CCLOG("Test","关卡索引 = "+pointIndex);
			switch (pointIndex) {
			case PointTargetDao.TEACHE_POINT_INDEX_1:FruitWaveGenerator.setTeach(PointTargetDao.teachAarrayData[0]);break;
			}
		}
		//--------------------------------------------------------
		//设置额外水果和数据
		String [] addFruit = null;
		// This query passes point_id before scene_id, the reverse of the other calls here. Levels
		// with this target get one fixed extra entry, whose fields follow the layout in the
		// comment above.
		if(dao.isLzTargetPoint(point_id, scene_id))
		{
			//时间|种类|出场方式|条数|Id|速度|高度,落点|峰值|目标落点
			   addFruit = new String []{
					"31|1|1|1|10015|400,0|395|400,0|2.0|2.0"
			};
			FruitWaveGenerator.addFruit(addFruit);
		}
		//========================================================
		/******测试打印 *****/
		CCGameLog.CCLOG("Test","游戏模式 = "+bean.getGame_type());
		CCGameLog.CCLOG("Test","1星分数 = "+(useTag==1?((int)((time/30f)*bean.score_star_1)):bean.score_star_1));
		CCGameLog.CCLOG("Test","难度系数 = "+bean.getScore_level());
		CCGameLog.CCLOG("Test","炸弹参数 = "+bean.getWave_bomb_maxcount()+","+(int)bean.getBomb_cd_start()+","+(int)bean.getBomb_cd_end()+","+bean.getPoint_bomb_maxcount());
		CCGameLog.CCLOG("Test","水果种类 = ["+bean.getKind_start_id()+","+bean.getKind_end_id()+"]");
		CCGameLog.CCLOG("Test","水果连击 = "+bean.getWave_lj());
		if(typeNums!=null){CCGameLog.CCLOG("Test","切开XX水果个数数组 = "+typeNums);}
		if(dao.isGameTeachPoint(scene_id, point_id)){CCGameLog.CCLOG("Test","新手教学 = [场景="+scene_id+",关卡="+point_id+"]");}
		// For logging only: it splits each extra entry on "|" and reads field 0 as the time and
		// field 4 as the fruit id to name it.
		if(addFruit!=null){
			for (int i = 0,len=addFruit.length; i < len; i++) {
				String data = addFruit[i];
				String[] split = data.split("\\|");
				int addTime = Integer.parseInt(split[0]);
				int fruitId = Integer.parseInt(split[4]);
				FruitBean ftBean = (FruitBean) FruitDao.dao().object4Cache(fruitId);
				CCGameLog.CCLOG("Test","额外添加 = [时间="+addTime+"秒,"+ftBean.getName()+"]");
			}
		}
		//--------------------------------------------------------
		//设置复活数据
		String[] ayData = null;
		// Chooses the wave strings. Tags 0 and 1 take the newly generated strings, tag 2 replays
		// the saved revive strings; any other tag leaves ayData null.
		switch (useTag) {
		case 0:
			ayData = FruitWaveGenerator.getFruit_String();
			// Only the first default load is kept. Later default loads while reliveFruitData is
			// set do not replace it, and recycle clears it.
			if(reliveFruitData==null){
				reliveFruitData = ayData;
			}
			break;//默认数据
		case 1:ayData = FruitWaveGenerator.getFruit_String();break;//试玩数据
		// The trial result is never saved, so a later revive still uses the last default data.
		case 2:ayData = reliveFruitData;break;//复活数据
		}
		
		//========================================================
		arrayData = ArrayDao.dao().createArrayData(ayData);
		arrayWaveNum = 0;
		arrayMaxCount = arrayData.size;
	}
	
	
	/**生产水果集合是否为空*/
	public boolean isEmptyFruits()
	{
		return produceList.isEmpty();
	}
	//========================================================
	/**获取生产水果集合*/
	public ArrayList<CCSprite> getProduceList() {
		return produceList;
	}
	//========================================================
	/**设置生产水果集合*/
	public void setProduceList(ArrayList<CCSprite> produceList) {
		this.produceList = produceList;
	}

	/** 获取被切开水果 */
	public CCSprite getSplitedFruit() {
		return splitedFruit;
	}

	/** 设置被切开水果 */
	public void setSplitedFruit(CCSprite splitedFruit) {
		this.splitedFruit = splitedFruit;
	}
	
	//========================================================
	/**水果帧更新*/
	@Override
	public void update(float deltaTime) {
		// Runs every frame while scheduled. The order keeps scene-2 obstacles converted before the
		// cut test, and combos are counted after the cuts of this frame. An exception is logged so
		// that it does not escape into the scheduler.
		try {
			//========================================================
			updateObstacleToFruit();//更新 障碍 转 水果 (场景2新增逻辑)
			//======================================================//遍历被生产出来的水果
			updateIsCutFruit();
			//======================================================//连击
			updateConiuteCut();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	//========================================================
	/** 更新 障碍 转 水果 (场景2): 新增逻辑  */
	private void updateObstacleToFruit()
	{
		// Only scene 2 uses this; other scenes return at once.
		RunTargetBean rtBean = parent.getRunTargetBean();
		if(rtBean.getScene_id()!=2){return;}//场景2：新增逻辑
		
		for (CCSprite fruit : produceList) {
			CGRect boundBox = fruit.getBoundingBox();
			//========================================================
			ArrayBean ayBean = (ArrayBean)fruit.getUserData();
			FruitBean ftBean = ayBean.getFruitBean();
			// Diamonds use the -1 and 1 tags for their own cut state, so they are kept out of this
			// tag machine.
			if(ftBean.getType()==2){continue;}//蓝钻逻辑略过
			//========================================================
			if(fruit.getTag()==-1&&boundBox.origin.y>=240){
				fruit.setTag(1);
				continue;
			}
			
			// A risen sprite that drops back below y 240 moves to state 2, so this branch runs at
			// most once per sprite. Its throw and spin are stopped and replaced by a short drop.
			if(fruit.getTag()==1&&boundBox.origin.y<240){
				fruit.setTag(2);
				fruit.stopAllActions();//停止所有动作 ；落下
				//========================================================
				CGSize size = fruit.getContentSizeRef();
				// The drop arc peaks 2.5 times the sprite height above its path.
				float highPos = size.height*2.5f;
				CGPoint startPos = fruit.getPosition();
				CGPoint dropPos = CGPoint.zero();
				float updnTime = ayBean.getUpdn_time()*1.0f;
				
				// The drop keeps the direction the throw was heading, shifted 1.5 widths. For
				// example, width 80 at x 300 heading right lands at x 420 with y 0. A vertical
				// throw uses the bean's own drop point.
				if(ayBean.getDropPos().x>ayBean.getStartPos().x){
					//向右偏移1.5个单位
					dropPos.set(startPos.x + size.width*1.5f,dropPos.y);
				}else if(ayBean.getDropPos().x<ayBean.getStartPos().x){
					//向左偏移1.5个单位
					dropPos.set(startPos.x - size.width*1.5f,dropPos.y);
				}else if(ayBean.getDropPos().x==ayBean.getStartPos().x){
					dropPos.set(ayBean.getDropPos());
				}
				
				parent.updateObstacleOnContact(fruit);//通知父节点
				//========================================================
				CCJumpTo jumpTo = CCJumpTo.action(updnTime, dropPos, highPos, 1);
				CCCallFuncND funcND = CCCallFuncND.action(this,"remove_CallBack",new Object[]{fruit});
				//========================================================
				CCSequence sequence = CCSequence.actions(jumpTo,funcND);
				fruit.runAction(sequence);
				//========================================================
				//水果旋转
				CCRotateBy rotateBy = CCRotateBy.action(2.0f, 360.0f);
				CCRepeatForever forever = CCRepeatForever.action(rotateBy);
				fruit.runAction(forever);
			}
		}
	}
	//========================================================
	/** 添加音效资源Id  */
	private void addEffectRawId(int rawId){
		// An id of -1 is never cached, and an id already in the list is not added again.
		if(rawId==-1){return;}
		if(!handleRawIds.contains(rawId)){
			handleRawIds.add(rawId);
		}
	}
	
	private void playEffectInRawIds(){
		//播放缓存的音效并从集合中移除
		synchronized (handleRawIds) {
			// Plays each cached id once and empties the cache as it goes; the lock is the same
			// list object.
			Iterator<Integer> iterator = handleRawIds.iterator();
			while (iterator.hasNext()) {
				Integer rawId = iterator.next();
				playEffect_CallBack(new Object[]{rawId});
				iterator.remove();
			}
		}
	}
	//========================================================
	/**遍历被生产出来的水果*/
	private void updateIsCutFruit()
	{
		// Held while the loop removes sprites through the iterator. It uses the same lock as
		// blowUpFruits.
		synchronized (produceList) {
			if(produceList.isEmpty()){return;}
			// No test runs without fruit or without at least one point on the blade path.
			if(parent.getSword()==null||parent.getSword().blade==null||parent.getSword().blade.path.size==0){return;}
			//========================================================
			CCSword sword = parent.getSword();
			//========================================================
			for(Iterator<CCSprite> iterator=produceList.iterator() ;iterator.hasNext();){
				CCSprite fruit = iterator.next();
				//========================================================
				ArrayBean ayBean = (ArrayBean)fruit.getUserData();
				FruitBean ftBean = ayBean.getFruitBean();
				//========================================================
				CGPoint lt = getRect(fruit, fruit.getScale()).origin;
				CGPoint rb = CGPoint.ccpAdd(lt, CCUtil.ccuMult(fruit.getContentSizeRef(), fruit.getScale()));
				//========================================================
				if(sword.isCrossPoints())
				{
					//用剑的首尾两点构成线段,判断是否与水果矩形相交
					CCSegment seg = new CCSegment();
					// The stroke is the straight segment from the sword's first point to its last,
					// not every path point.
					seg.a = CGPoint.ccp(sword.first.x, sword.first.y);
					seg.b = CGPoint.ccp(sword.last.x, sword.last.y);
					// A hit takes the segment's angle, which orients the split halves, splash and
					// mark.
					if(sword.segmentRectCollision(lt, rb, seg)){
						//计算一个旋转角度值
						float rot = CGPoint.ccpCalcRotate(seg.a, seg.b);
						//计算出号,供音效使用
						int rawId = SoundManager.getImpactRawId(ftBean.getId_key());
						
						// Types: 1 is a normal fruit, 2 a diamond, 3 and 4 bombs. Any other type
						// is hit-tested but changes nothing.
						switch (ftBean.getType()) {
						case 1://普通水果
							// Plays the impact sound only if that id has not sounded during this
							// stroke, then caches it.
							if(!handleRawIds.contains(rawId)){
								playEffect_CallBack(new Object[]{rawId});
								addEffectRawId(rawId);
							}	
							updateCount(fruit);//统计分数,连斩
							showSplit(fruit,rot);//显示分离效果
							showSqlash(fruit,rot);//显示喷射效果
							showMark(fruit,rot);//显示标记效果
							setSplitedFruit(fruit);//记录被切的水果
							// Actions are stopped before removal, so the pending remove_CallBack
							// never runs and the cut is not also counted as a miss.
							fruit.stopAllActions();
							fruit.removeSelf();
							//去除数据,任务逻辑
							RunTargetBean rtBean = parent.getRunTargetBean();
							FruitBean frtBean = ayBean.getFruitBean();
							// Counts one cut of this fruit id toward the level's cut-fruit
							// targets, then refreshes the target display.
							rtBean.addQkFrtCount(frtBean.getId_key(),1);
							parent.updateGgtjNodes();//刷新数据
							//解锁成就
							UserData uData = UserData.sharedData();
							// Each normal-fruit cut passes these three ids to UserData with an
							// increment of one.
							uData.update2ActivateAch(parent, 300008, 1);//解锁成就成果
							uData.update2ActivateAch(parent, 300009, 1);
							uData.update2ActivateAch(parent, 300010, 1);
							// Removed through the iterator so the loop can go on without a
							// concurrent-modification error.
							iterator.remove();
							break;
						case 2://蓝钻
							// A diamond stays in the list and is only slowed here;
							// updateKeepCutLzFruit scores it when the stroke leaves it.
							updateSlowDownLzFruit(fruit,0.1f);
							break;
						case 3://混合炸弹
						case 4://分数炸弹
							// The bomb leaves the list whether it bounces off or explodes.
							updateDeductionBomb(fruit,sword);
							iterator.remove();
							if(!handleRawIds.contains(rawId)){
								playEffect_CallBack(new Object[]{rawId});
								addEffectRawId(rawId);
							}	
							break;
						}
						//关闭教学当点击时
						closeTeachWithOnTouchFruit(arrayWaveNum);
					}else{
						// The stroke crosses but misses this sprite. For a diamond, leaving it
						// after a hit is what scores a slash.
						switch (ftBean.getType()) {
						case 2://蓝钻
							// Scores only when the tag is 1, which the hit branch sets. Each pass
							// into and out of the diamond therefore counts as exactly one slash.
							updateKeepCutLzFruit(fruit);
							// A diamond that burst leaves the list through the iterator.
							if(fruit.getParent()==null){iterator.remove();}
							break;
						default://普通水果或炸弹
							// Missing a fruit or bomb clears the sound cache, so the next hit on
							// the same kind plays its sound again.
							handleRawIds.clear();
							break;
						}
					}
				}
			}
			//========================================================
		}
	}
	//========================================================
	/**蓝钻计数更新*/
	public void lzCountUpdate_CallBack(Object obj)
	{
		// data[0] is the count label and data[1] is the diamond. The label shows the current
		// diamond count and is centred half the sprite height above its position.
		try {
			Object[] data = (Object[])obj;
			RunTargetBean rtBean = parent.getRunTargetBean();
			CCLabelAtlas lqCountAtlas = (CCLabelAtlas) data[0];
			CCSprite fruit = (CCSprite) data[1];
			CGPoint pos = fruit.getPosition();
			//------------------------------------
			lqCountAtlas.setString(""+rtBean.getLzlq_count());
			lqCountAtlas.setAnchorPoint(0.5f, 0);
			lqCountAtlas.setPosition(pos.x,pos.y + fruit.getContentSize().height*0.5f);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	//========================================================
	public void lzUpdate_CallBack(Object obj)
	{
		try {
			//------------------------------------
			Object[] data = (Object[])obj;
			CCSprite fruit = (CCSprite) data[0];
			RunTargetBean rtBean = parent.getRunTargetBean();
			//------------------------------------
			CCAction jumpTo = fruit.getAction(39313);
			CCAction rotateBy = fruit.getAction(39314);
			if(jumpTo!=null){jumpTo.updateSpeed(true, 1.0f);} 
			if(rotateBy!=null){rotateBy.updateSpeed(true, 1.0f);}
			//------------------------------------
			produceList.remove(fruit);
			// Removes the layer child tagged 74565, if there is one.
			CCNode lqCountNode = parent.getChildByTag(74565);
			if(lqCountNode!=null){lqCountNode.removeSelf();}
			//------------------------------------
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		
	}
	
	//========================================================
	/**更新连击计数*/
	public void updateConiuteCut()
	{
		// Windows are fixed periods that start when the previous window closed, not at the first
		// cut; every cut inside one period counts toward the same combo.
		long diffTime = System.currentTimeMillis() - inCutTime;
		if(diffTime<431.225){return;}
		//========================================================
		inCutTime = System.currentTimeMillis();
		if(coniuteNum!=0){
			// At least three cuts in one window make a combo. For example, four cuts give
			// showConiuteCutNodes(fruit, 4).
			if(coniuteNum>=3)
			{
				// Without a recorded fruit to anchor the display, this returns before the reset.
				// The count then carries into the next window.
				if(getSplitedFruit()==null){return;}
				showConiuteCutNodes(getSplitedFruit(),coniuteNum);
				setSplitedFruit(null);
			}
			
			//关闭教学当点击时
			closeTeachWithOnConiuteTouchFruit(arrayWaveNum);
			// Any count below three is simply dropped when the window closes.
			coniuteNum = 0;
		}
	}
	//========================================================
	/**添加蓝瞄提示字*/
	private void addLzTipWord(final CCSprite lzFruit)
	{
		// Loads the two-frame tip sheet into the shared frame cache before the frames are looked
		// up.
		CCSpriteFrameCache fCache = CCSpriteFrameCache.sharedSpriteFrameCache();
		fCache.addSpriteFrames("Fruit/Lz_Tip_Kqlz.plist");
		//========================================================
		ArrayList<CCSpriteFrame> frames = parent.getSpriteFrames("Lz_Tip_Kqlz_Frame_",".png", 1, 2);
		// The tip sits at a fixed screen point at z 6, whatever the diamond's position.
		final CCSprite tipWord = parent.spriteByFrame("Lz_Tip_Kqlz_Frame_1.png");
		tipWord.setAnchorPoint(0.5f,0.5f);
		tipWord.setPosition(558,377);
		parent.addChild(tipWord,6);
		//========================================================
		CCAnimate animate = CCAnimate.action(CCAnimation.animation("", 0.1f, frames), true);
		CCRepeatForever frameLoop = CCRepeatForever.action(animate);
		//========================================================
		CCLogicalCallBack lglCallBack = CCLogicalCallBack.action(new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				if(lzFruit!=null && lzFruit.getParent()==null){
					tipWord.removeSelf();
				}
			}
		});
		CCRepeatForever removeCheckLoop = CCRepeatForever.action(CCSequence.actions(lglCallBack));
		//========================================================
		tipWord.runAction(frameLoop);
		tipWord.runAction(removeCheckLoop);
	}
	//========================================================
	/**添加蓝水果特效*/
	private void addLzLightEffect(CCSprite lzFruit)
	{
		// Alternates the plain diamond frame and the lit frame every 0.1 s.
		ArrayList<CCSpriteFrame> frames = new ArrayList<CCSpriteFrame>();
		frames.add(parent.getSpriteFrame("Fruit_Lz_Frame_1.png"));
		frames.add(parent.getSpriteFrame("lzFruit_Light.png"));
		//========================================================
		CCAnimate animate = CCAnimate.action(CCAnimation.animation("", 1f/10, frames),true);
		CCRepeatForever action = CCRepeatForever.action(animate);
		// Tagged so that updateSlowDownLzFruit can find and stop this flashing on first contact.
		action.setTag(-1789491868);
		lzFruit.runAction(action);
	}
	//========================================================
	/**更新减速蓝水果*/
	private void updateSlowDownLzFruit(CCSprite lzFruit,float speed){
		// Acts only when the blade enters, meaning tag -1; the tag becomes 1, which marks the
		// diamond for scoring on exit.
		if(lzFruit.getTag()==-1){
			lzFruit.setTag(1);
			RunTargetBean rtBean = parent.getRunTargetBean();
			// The slow-down and the stop to flashing happen only while the round's diamond count
			// is still zero, so later entries change nothing here.
			if(rtBean.getLzlq_count()==0){
				CCAction action = lzFruit.getAction(-1789491868);
				lzFruit.stopAction(action);
				lzFruit.setDisplayFrame(parent.getSpriteFrame("Fruit_Lz_Frame_1.png"));
				CCAction jumpTo = lzFruit.getAction(39313);
				CCAction rotateBy = lzFruit.getAction(39314);
				// Applies the given speed to the tagged throw and spin; the caller passes 0.1. A
				// missing action is skipped.
				if(jumpTo!=null){jumpTo.updateSpeed(true, speed);} 
				if(rotateBy!=null){rotateBy.updateSpeed(true, speed);}
			}
		}
	}
	//========================================================
	/**更新持续斩击的蓝水果*/
	private void updateKeepCutLzFruit(CCSprite lzFruit){
		// Scores one slash per exit and sets the tag back to -1 for the next entry.
		if(lzFruit.getTag()==1){
			lzFruit.setTag(-1);
			//------------------------------------
			RunTargetBean rtBean = parent.getRunTargetBean();
			ArrayBean ayBean = (ArrayBean)lzFruit.getUserData();
			FruitBean ftBean = ayBean.getFruitBean();
			//------------------------------------
			rtBean.modifyScore(1);//分数 1分
			rtBean.modifyLzLqCount(1);
			parent.updateUserCount(1);//更新分数
			parent.updateGgtjNodes();
			//------------------------------------
			playEffect_CallBack(new Object[]{SoundManager.getImpactRawId(ftBean.getId_key())});//不用缓存
			//------------------------------------
			//每斩10次切换一帧
			int index = rtBean.getLzlq_count()/10 + 1;
			//------------------------------------
			if(rtBean.getLzlq_count()/45>=1){
				//停止蓝水果动作,隐藏计数
				CCAction jumpTo = lzFruit.getAction(39313);
				// Reached once the count is 45 or more. Speeds are restored, the burst plays, and
				// the sprite is removed, so the caller drops it from produceList.
				CCAction rotateBy = lzFruit.getAction(39314);
				if(jumpTo!=null){jumpTo.updateSpeed(true, 1.0f);} 
				if(rotateBy!=null){rotateBy.updateSpeed(true, 1.0f);}
				//更新蓝爆炸
				updateBlowUpLz(lzFruit);
				// The stopped actions include the remove callback, so a burst diamond is never
				// counted as a miss.
				lzFruit.stopAllActions();
				lzFruit.removeSelf();
			}else{
				
				// index = count/10 + 1 chooses the crack frame. For example, count 9 gives frame
				// 1, count 23 gives frame 3, and count 44 gives frame 5, the last before the
				// burst.
				CCSpriteFrame frame = parent.getSpriteFrame("Fruit_Lz_Frame_"+index+".png");
				lzFruit.setDisplayFrame(frame);
				//添加斩击数字
				updateKeepCutLzNum(lzFruit);
				//显示粒子-红色果汁
				showSqlash(lzFruit, lzFruit.getRotation(), "red.plist");
			}
		}
	}
	
	//========================================================
	/**更新蓝爆炸*/
	private void updateBlowUpLz(CCSprite lzFruit)
	{
		// The burst plays on its own topmost node at the diamond's position, so it goes on after
		// the diamond is removed.
		CCSprite blowUpNode = CCSprite.sprite("point.png");
		blowUpNode.setAnchorPoint(0.5f,0.5f);
		blowUpNode.setPosition(lzFruit.getPosition());
		parent.addChild(blowUpNode,Integer.MAX_VALUE);
		//========================================================
		ArrayList<CCSpriteFrame> blowFrames = parent.getSpriteFrames("Fruit_Lz_BlowUp_Frame_",".png", 1, 16);
		CCAnimate animate = CCAnimate.action(CCAnimation.animation("",1/10f, blowFrames),true);
		CCEaseExponentialOut eeout = CCEaseExponentialOut.action(animate);
		CCSequence sequence = CCSequence.actions(eeout,CCRemove.action());
		blowUpNode.runAction(sequence);
	}
	//========================================================
	/**更新持续斩击数字特效*/
	private void updateKeepCutLzNum(CCSprite lzFruit){
		//计数
		RunTargetBean rtBean = parent.getRunTargetBean();
		// The number (anchor 1,0) and the "hits" sprite (anchor 0,0) share one point above the
		// diamond's top, so they sit side by side on either side of it.
		CGPoint lzPos = lzFruit.getPosition();
		CGSize lzSize = lzFruit.getContentSizeRef();
		//------------------------------------
		CCLabelAtlas numAtlas = CCLabelAtlas.label(" ", "number/New_Num_x_32x32.png", 32, 32, '0');
		numAtlas.setAnchorPoint(1,0);
		numAtlas.setPosition(lzPos.x,lzPos.y + lzSize.height);//设置容器
		numAtlas.setString(""+rtBean.getLzlq_count());//设置数字
		//------------------------------------
		CCSprite hits = parent.spriteByFrame("InGameUI_Img_LzLq_Hits.png");
		hits.setAnchorPoint(0, 0);
		hits.setPosition(lzPos.x,lzPos.y + lzSize.height);//设置容器
		//------------------------------------
		CCFadeOut fadeOut = CCFadeOut.action(0.75f);
		CCJumpBy jumpBy = CCJumpBy.action(0.5f , CGPoint.ccp(0,50), -50, 1);
		CCSpawn spawn = CCSpawn.actions(fadeOut, CCEaseExponentialOut.action(jumpBy));
		CCSequence numSeque = CCSequence.actions(spawn,CCRemove.action());
		//------------------------------------
		fadeOut = CCFadeOut.action(0.75f);
		jumpBy = CCJumpBy.action(0.5f , CGPoint.ccp(0,50), -50, 1);
		spawn = CCSpawn.actions(fadeOut, CCEaseExponentialOut.action(jumpBy));
		CCSequence hitsSeque = CCSequence.actions(spawn,CCRemove.action());
		//------------------------------------
		numAtlas.runAction(numSeque);
		hits.runAction(hitsSeque);

		parent.addChild(numAtlas,Integer.MAX_VALUE);//添加数字
		parent.addChild(hits,Integer.MAX_VALUE);//添加汉字
	}
	//========================================================
	/**水果统计*/
	private void updateCount(CCSprite targetFruit)
	{
		// Any sprite passed here must carry an ArrayBean as user data.
		ArrayBean ayBean = (ArrayBean)targetFruit.getUserData();
		FruitBean bean = ayBean.getFruitBean();
		//========================================================
		switch (bean.getType()) {
		case 1://为普通水果
			coniuteNum++;
			parent.getRunTargetBean().modifyScore(bean.getIntegral());
			parent.updateUserCount(bean.getIntegral());//更新分数
			break;
		case 3:
		case 4://为炸弹水果
			parent.getRunTargetBean().modifyScore(bean.getIntegral());
			parent.updateUserCount(bean.getIntegral());//更新分数
			break;
		}
	}
	//========================================================
	/**
	 * 更新扣分炸弹,水果
	 * @param bomb 
	 * @param calcSword*/
	public void updateDeductionBomb(CCSprite bomb,CCSword calcSword)
	{
		// Does nothing unless the sword reports a crossing, the same condition under which the
		// caller found the hit.
		if(!calcSword.isCrossPoints()){
			return;
		}
		//========================================================
		bomb.stopAllActions();//停止所有动作
		//========================================================
		UserItemDao dao = UserItemDao.dao();
		UserItemBean wpnBean = calcSword.getWepnBean();
		RunTargetBean rtBean = parent.getRunTargetBean();
		// A deflected bomb increments its own counter and does not go through updateCount.
		switch (wpnBean.getId()) {
		/*使用该武器时炸弹被反弹回去，不爆炸。*/
		case UserItemDao.ITEM_ID_ZJZ:
			rtBean.modifyCutAwayScoreBomb(1);
			bounceOffBomb(bomb,calcSword);
			break;
		//其他情况都爆炸
		default:
			updateCount(bomb);//统计 - 扣分炸弹
			explosionOffBomb(bomb,calcSword);
			break;
		}
	}
	//========================================================
	/**炸弹反弹逻辑*/
	private void bounceOffBomb(CCSprite bomb,CCSword calcSword)
	{
		// Uses the angle from last to first, so the bomb travels back against the stroke, to a
		// point 1000 units away.
		float rotate = CGPoint.ccpCalcRotate(calcSword.last, calcSword.first);
		// The point is computed from the bomb's position, the angle and a distance of 1000.
		CGPoint anOther = CCUtil.ccuCalcAnother(bomb.getPosition(), rotate, 1000);
		float time = CCUtil.ccuCalcMoveEquivalentTime(bomb.getPosition(), anOther, 1000, 0.5f);
		
		CCMoveTo moveTo = CCMoveTo.action(time,anOther);
		bomb.runAction(CCSequence.actions(moveTo,CCRemove.action()));
	}
	//========================================================
	/**炸弹爆炸逻辑*/
	private void explosionOffBomb(CCSprite bomb,CCSword calcSword)
	{
		// Stopping the timer and the sheet's actions cancels any pending wave callback. The round
		// cannot end or throw new fruit while the explosion runs.
		parent.stopTimeAction();//停止玩家计时
		// This also stops the end-of-round check if it is already running, but
		// reStartCarete_CallBack restarts production afterwards.
		produceSheet.stopAllActions();//暂停水果生产器
		bomb.removeSelf();//移除炸弹
		setBlowUp(true);//设置爆炸状态
		setCanProduction(false);//设置阻止自动创建
		calcSword.setIsTouchEnabled(false);//不响应用户触屏
		parent.setIsTouchEnabled(false);
		parent.getRunTargetBean().setCutToScorebomb(true);//切到减分炸弹
		parent.updateGgtjNodes();//更新切到炸弹个数
		//========================================================
		//屏幕闪烁效果；抖动效果
		CCSprite maskOff = CCUtil.asScreenMaskOffSprite(ccColor3B.ccWHITE, 0);
		// A white full-screen mask at the topmost z, fully transparent at first.
		parent.addChild(maskOff,Integer.MAX_VALUE);
		//========================================================
		CCFadeIn fadeIn = CCFadeIn.action(0.78f);
		CCFadeOut fadeOut = CCFadeOut.action(0.75f);
		CCRemove remove = CCRemove.action();
		//========================================================
		CCSequence sequence = CCSequence.actions(fadeIn,fadeOut,remove);
		CCTargetAction maskAction = CCTargetAction.action(maskOff, sequence);
		//========================================================
		CCPlace place = CCPlace.action(DeviceManager.posZero_);
		CCMoveBy moveBy = CCMoveBy.action(0.075f, CGPoint.ccp(-30, 0));
		sequence = CCSequence.actions(moveBy,moveBy.reverse(),place);
		// The shake runs on the layer itself, since the final sequence is run by parent.
		CCRepeat jitterAction = CCRepeat.action(sequence,5);
		//========================================================
		CCControlTouch ctrlSwordTouch = CCControlTouch.action(true, calcSword);
		CCControlTouch ctrlParentTouch = CCControlTouch.action(true, parent);
		CCCallFunc blowUpFruits_CallBack = CCCallFunc.action(this,"blowUpFruits_CallBack");
		CCCallFunc reStartCarete_CallBack = CCCallFunc.action(this,"reStartCarete_CallBack");
		//========================================================
		CCSpawn spawn = CCSpawn.actions(maskAction,jitterAction,blowUpFruits_CallBack);
		// Order matters: production restarts before touch comes back.
		sequence = CCSequence.actions(spawn,reStartCarete_CallBack,ctrlParentTouch,ctrlSwordTouch);
		//运行
		parent.runAction(sequence);
		//成就逻辑
		UserData uData = UserData.sharedData();
		RunTargetBean rtBean = parent.getRunTargetBean();
		// Checks the count of bombs cut in this round against five.
		uData.updateActivateAch(parent, 300006, rtBean.getCutToScoreBomb()>=5);//解锁成就成果
	}
	//========================================================
	/**响应用户炸弹逻辑*/
	private void blowUpFruits()
	{
		// Wraps the clear so that one bad sprite cannot stop the rest of the explosion sequence.
		try {
			setBlowUp(true);//爆炸中
			//========================================================
			synchronized (produceList) {
				for(Iterator<CCSprite> iterator = produceList.iterator();iterator.hasNext();){
					CCSprite target = iterator.next();
					//========================================================
					ArrayBean ayBean = (ArrayBean)target.getUserData();
					FruitBean ftBean = ayBean.getFruitBean();
					//========================================================
					//当前水果在屏幕内
					if(checkInScreen(target))
					{
						// Only normal fruit gets the sound, split, splash and mark, each at a
						// random angle; diamonds and bombs simply vanish.
						if(ftBean.getType()==1)
						{
							float rot = MathUtils.random(0f, 360f);
							playEffect_CallBack(new Object[]{SoundManager.getImpactRawId(ftBean.getId_key())});
							showSplit(target,rot);//显示分离效果
							showSqlash(target,rot);//显示喷射效果
							showMark(target, rot);//显示标记效果
						}
						// Only sprites that pass checkInScreen are removed; the rest stay in the
						// list and keep flying.
						target.stopAllActions();
						target.removeSelf();
						iterator.remove();
					}
				}
			}
			//========================================================
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	//========================================================
	/**响应用户炸弹逻辑*/
	public void blowUpFruits_CallBack()
	{
		try {
			// Kept as a separate public method because CCCallFunc calls it by name.
			blowUpFruits();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	//========================================================
	/**显示连击节点*/
	private void showConiuteCutNodes(CCSprite fruit,int num)
	{
		//========================================================
		int kcNum;
		// The combo is capped at 12, which matches the largest count image.
		if(num>12){kcNum = 12;}else{kcNum = num;}
		//========================================================
		//连击奖励 = (连击数-3)*5 + 5
		int coniuteRwd =  (kcNum-3)*5 + 5;
		// Reward = (k-3)*5 + 5. For example, k 3 gives 5, k 7 gives 25, and a combo of 15 is
		// capped to 12 and gives 50.
		parent.getRunTargetBean().modifyScore(coniuteRwd);
		parent.getRunTargetBean().modifyLjlq_count(1);
		// The tally for combo sizes is capped at 10, so combos of 11 and 12 count as 10.
		parent.getRunTargetBean().addMustLqNum(kcNum>10?10:kcNum, 1);
		parent.updateUserCount(coniuteRwd);//更新数据
		parent.updateGgtjNodes();
		//========================================================
		CCSprite coniute = parent.spriteByFrame(getKcCountName(kcNum));
		coniute.setAnchorPoint(0.5f,0.5f);
		coniute.setPosition(400,240);
					
		//添加动画
		//========================================================
		CCSprite spTalkWord = parent.spriteByFrame(getKcTalkWordName());//1~6
		coniute.addChild(spTalkWord);
		spTalkWord.setAnchorPoint(0.5f,0.5f);
		spTalkWord.setPositionWithCcso(0,50);
		//========================================================
		CGSize size = coniute.getContentSize();
		float scale = 1.75f;
		// Pulses 0.5→1→1.25→1→1.075→1 on a base of 1.75, holds 2.25 s, then rises one height while
		// fading and removes itself.
		CCSequence seq = CCSequence.actions(
				CCScaleTo.action(0.075f, 0.5f*scale),
				CCScaleTo.action(0.075f, 1.0f*scale),
				CCScaleTo.action(0.050f, 1.25f*scale),
				CCScaleTo.action(0.075f, 1.0f*scale),
				CCScaleTo.action(0.070f, 1.075f*scale),
				CCScaleTo.action(0.075f, 1.0f*scale)
			);
		// The long hold keeps the count visible well after the short scale pulse finishes.
		CCDelayTime delay = CCDelayTime.action(2.25f);
		CCDepthFadeOut depthFadeOut = CCDepthFadeOut.action(0.50f);
		// The exit jump rises by the sprite's own height, with a downward arc of the same size.
		CCJumpBy jumpBy = CCJumpBy.action(0.25f, CGPoint.ccp(0, size.height), -size.height, 1);
		CCEaseExponentialOut eeout = CCEaseExponentialOut.action(jumpBy);
		CCSpawn spawn = CCSpawn.actions(depthFadeOut,eeout);
		CCRemove remove = CCRemove.action();
		coniute.runAction(CCSequence.actions(seq,delay,spawn,remove));

		// An anchor node at the cut fruit's position carries four parts: text, icon, sign and
		// number. They are placed around it in a 2x2 layout.
		CCSprite topNode = CCSprite.sprite("point.png");
		topNode.setScale(0.5f);
		topNode.setAnchorPoint(0.5f, 0);
		topNode.setPosition(fruit.getPosition());
		
		
		//汉字
		CCSprite spChs = parent.spriteByFrame(getKcChineseName(kcNum));
		spChs.setAnchorPoint(0.5f, 0.5f);
		spChs.setPosition(-41,28);
		topNode.addChild(spChs);
		
		//水果
		CCSprite spIcon = parent.spriteByFrame(getKcTagName(kcNum, "Icon"));
		spIcon.setAnchorPoint(0.5f, 0.5f);
		spIcon.setPosition(28,28);
		topNode.addChild(spIcon);
		
		//加减号
		CCSprite spSign = parent.spriteByFrame(getKcTagName(kcNum, "Sign"));
		spSign.setAnchorPoint(0.5f, 0.5f);
		spSign.setPosition(-26,-28);
		topNode.addChild(spSign);
		
		//数字
		CCSprite spNum = parent.spriteByFrame(getKcNumName(kcNum));
		spNum.setAnchorPoint(0.5f, 0.5f);
		spNum.setPosition(20,-28);
		topNode.addChild(spNum);
		
		//音频
		int comboRawId = SoundManager.getComboRawId(kcNum);
		CCGameLog.CCLOG("Test","comboRawId = "+comboRawId);
		// The combo sound plays together with the bounce; its id depends only on the capped combo
		// size.
		CCCallFuncND playEftCallNd = CCCallFuncND.action(this,"playEffect_CallBack",new Object[]{SoundManager.getComboRawId(kcNum)});
		//弹跳效果
		CCSequence sequence = CCSequence.actions(
				CCScaleTo.action(0.075f, 0.5f),
				CCScaleTo.action(0.075f, 1.0f),
				CCScaleTo.action(0.050f, 1.25f),
				CCScaleTo.action(0.075f, 1.0f),
				CCScaleTo.action(0.070f, 1.075f),
				CCScaleTo.action(0.075f, 1.0f),
				CCDelayTime.action(1.75f),
				CCScaleTo.action(0.050f, 1.25f),
				CCScaleTo.action(0.070f, 1.075f),
				CCScaleTo.action(0.075f, 1.0f),
				CCScaleTo.action(0.075f, 0.5f),
				CCRemove.action()
			);
		// Holds for 1.75 s between the pop-in and pop-out, then removes itself.
		topNode.runAction(CCSpawn.actions(playEftCallNd,sequence));
		
		parent.addChild(topNode,Integer.MAX_VALUE);
		parent.addChild(coniute,Integer.MAX_VALUE);//最前显示
		
		//成就逻辑
		UserData uData = UserData.sharedData();
		RunTargetBean bean = parent.getRunTargetBean();
		// The round's combo count is checked against 10, 25 and 50.
		uData.updateActivateAch(parent, 300011, bean.getLjlq_count()>=10);//解锁成就成果
		uData.updateActivateAch(parent, 300012, bean.getLjlq_count()>=25);//解锁成就成果
		uData.updateActivateAch(parent, 300013, bean.getLjlq_count()>=50);//解锁成就成果
	}
	
	/**水果和水果开始阵列*/
	public void startCreate()
	{
		// Every wave is chained through create_CallBack by name.
		create4ArrayData("create_CallBack");
	}
	
	//========================================================
	/**水果和水果生产阵列
	 * @param selector 水果生成事件*/
	private void create4ArrayData(String selector)
	{
		// Does nothing while production is stopped, for example after a bomb or once the waves are
		// finished.
		if(!canProduction){return;}
		boolean isFirstWave = (arrayWaveNum==0);
		// The delay comes from the wave just thrown. For example, after wave 0, arrayWaveNum is 1,
		// so wave 0's first bean sets the gap before wave 1.
		int waveNum = isFirstWave?0:arrayWaveNum-1;
		Array<ArrayBean> array = arrayData.get(waveNum);
		ArrayBean bean = array.first();
		// The first wave has no delay, and the interval of wave 0's first bean is not used before
		// it is thrown.
		float dleayTime = isFirstWave?0:bean.getInterval_time();
		//========================================================
		CCDelayTime delay = CCDelayTime.action(dleayTime);
		CCCallFuncND funcNd = CCCallFuncND.action(this,selector,new Object[]{produceSheet});
		CCSequence sequence = CCSequence.actions(delay, funcNd);
		// Runs on the sheet, so explosionOffBomb can cancel the pending wave by stopping the
		// sheet's actions.
		produceSheet.runAction(sequence);
		//========================================================
	}
	//========================================================
	/**重新启动生产器*/
	public void reStartCarete_CallBack()
	{
		// Clears the bomb and end state and restarts from the current arrayWaveNum, so the next
		// wave after the interrupted one is thrown.
		try {
			setBlowUp(false);
			setCanProduction(true);
			setArrayOver(false);
			parent.startTimeAction();
			// If every wave is already out, this leads straight to the end-of-round branch of
			// create_CallBack.
			startCreate();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	//========================================================
	/**创建一个水果*/
	public void create_CallBack(Object object){
		try {
			// data[0] is the sheet passed by create4ArrayData.
			Object[] data = (Object[])object;
			CCSpriteSheet fruitSheet = (CCSpriteSheet)data[0];
			boolean sheetVisible = fruitSheet.getVisible();
			//========================================================
			if (arrayWaveNum < arrayMaxCount) {
				
				// The wave is thrown before the counter advances, so produtction reads the current
				// index.
				produtction();//在当前波添加水果
				arrayWaveNum++;
				startCreate();//开始下一波生成
				
			} else {
				
				// No waves remain: production stops for good, and the check below decides when the
				// round ends.
				setCanProduction(false);
				setArrayOver(true);
				fruitSheet.stopAllActions();
				//------------------------------------
				CCLogicalCallBack callBack = CCLogicalCallBack.action(new LogicalHandleCallBack() {
					
					@Override
					public void updateHandle() {
						// The check runs every time the repeating action fires. It settles only
						// when the waves are done, no bomb is active, no fruit is left, time is
						// over, and no item is in use.
						boolean isTimeOver = parent.isTimeOver();
						boolean isInUseItem = parent.isInUseXqsy();
						//------------------------------------
						if(isArrayOver&&!canProduction&&!isBlowUp&&produceList.isEmpty()&&isTimeOver&&!isInUseItem)//所有条件达成
						{
							//停止水果生产器,结算本局结果
							parent.unschedule(creator);
							fruitSheet.stopAllActions();
							
							// Stars and the next-level unlock are computed from the final round
							// data and stored on the bean for the dialogs.
							rtBean = parent.getRunTargetBean();
							GPTLogicalHandle handle = GPTLogicalHandle.gptHandle();
							rtBean.setResultStar(handle.resultToStar(rtBean));
							rtBean.setNextUnLock(handle.resultToFinish(rtBean));
							
							// A failed round offers a revive, and a passed round goes straight to
							// results.
							if(!rtBean.isNextUnLock()){
								// With no revives left, it shows the dialog for item 600003;
								// otherwise the revive item's own dialog. Both then route choices
								// through afterUserItemCallBack_FH.
								if(itemFH_Count<=0){
									activateToUseItemFh(600003, afterUserItemCallBack_FH(rtBean));
								}else{
									activateToUseItem(UserItemDao.ITEM_ID_FH, afterUserItemCallBack_FH(rtBean));
								}
							}else{
								activateGameResultDialog(rtBean);
							}
						}
						//------------------------------------
					}
				});
				// An instant action wrapped in a forever repeat runs again on every step of the
				// action manager.
				CCSequence seque = CCSequence.actions(callBack);
				CCRepeatForever forever = CCRepeatForever.action(seque);
				fruitSheet.runAction(forever);
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	//========================================================
	/**删除一个水果*/
	public void remove_CallBack(Object obj)
	{
		try {
			// Runs when a throw reaches its landing point; data[0] is the sprite.
			Object[] data = (Object[]) obj;
			CCSprite target = (CCSprite)data[0];
			//========================================================
			ArrayBean ayBean = (ArrayBean)target.getUserData();
			FruitBean ftBean = ayBean.getFruitBean();
			//========================================================
			boolean isFruitPoint = (ftBean.getType()==1);//检测是否是普通水果
			//========================================================
			CCAction jumpTo = target.getAction(39313);//恢复 运动动作与 旋转动作 的速度
			// Restores normal speed on any diamond that was slowed, before the sprite leaves.
			CCAction rotateBy = target.getAction(39314);
			//========================================================
			if(jumpTo!=null){jumpTo.updateSpeed(true, 1.0f);} 
			if(rotateBy!=null){rotateBy.updateSpeed(true, 1.0f);}
			//========================================================
			target.removeSelf();
			// Removal from the list uses object equality; a sprite already removed is simply not
			// found.
			produceList.remove(target);
			//--------------------------------------------
			if(isFruitPoint||ftBean.getType()==2){
				// Landing without a cut counts as a miss for normal fruit and diamonds, but not
				// for bombs.
				parent.getRunTargetBean().modifyFruit_miss(1);//未切到水果逻辑
				parent.updateGgtjNodes();//更新切到水果个数
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	//========================================================
	/**播放音效事件*/
	public void playEffect_CallBack(Object obj){
		// data[0] is the sound id. An optional index and count, as in {id, index, count}, limit
		// the sound to one per wave.
		Object[] data = null;int rawId;
		try {
			data = (Object[])obj;
			rawId = (Integer)data[0];//音效资源标记
			GameActivity app = (GameActivity)CCDirector.theApp;//主界面
			// With three entries, only the last thrown sprite plays. For example, index 3 of count
			// 4 plays and indexes 0 to 2 stay silent.
			if(data.length>1){
				int index = (Integer)data[1];
				int count = (Integer)data[2];
				// Any layout other than one or three entries throws, and the exception is logged.
				if(index==count-1){//最后一个事件播放
					app.notifyPlaySdEft(rawId);
				}
			}else{
				app.notifyPlaySdEft(rawId);
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	//========================================================
	/**确认使用复活道具*/
	public void activateToUseItemYes()
	{
		// Needs ccDjfhDialog, which is set by activateToUseItemFh; the animation ends with that
		// dialog's cancel callback.
		UserItemBean beanFh = UserItemDao.dao().findUserItemBeanById(600003);
		CCUserItemLogicalHandle lglHandle = CCUserItemLogicalHandle.lglHandle();
		lglHandle.updateToUseItemAnimation(parent, beanFh, ccDjfhDialog.cancelWithCallBack(), 1);
	}
	//========================================================
	/**激活使用物品节点
	 * @param itemId*/
	public void activateToUseItemFh(int itemId,final LogicalHandleCallBack afterCallBack)
	{
		// The dialog is kept in a field so that activateToUseItemYes can reach it later.
		// Cancelling it runs afterCallBack.
		UserItemDao dao = UserItemDao.dao();
		UserItemBean bean = dao.findUserItemBeanById(itemId);
		//========================================================
		//1.创建Dialog
		ccDjfhDialog = CCDjfhDialog.ccDialog(parent, bean);
		//========================================================
		//2.设置取消窗口时逻辑
		ccDjfhDialog.setCancelCallBack(afterCallBack);
		//========================================================
		//3.复活回调
		ccDjfhDialog.setOnUseItemFhCallBack(new LogicalHandleCallBack() {
			
			@Override
			public void updateHandle() {
				// Choosing revive here does not revive at once. It pauses the game, disables
				// touch, and opens the bag dialog with argument 3.
				ccDjfhDialog.setVisible(false);//隐藏对话窗
				//点击了使用复活道具
				GameActivity theApp = (GameActivity) CCDirector.theApp;
				
				// The pause is applied through the running layer returned by oneSelf, not through
				// parent.
				CCNewGameLayer.oneSelf().setGamePause(true);
				CCNewGameLayer.oneSelf().setIsTouchEnabled(false);
				CCNewGameLayer.oneSelf().depthPauseSchedulerAndActions();
				//========================================================
				Bag10Dialog bag10dialog = Bag10Dialog.ccDialog(CCUtil.sharedUtil().findRunningGameLayer(),3);
				bag10dialog.setName("Bag10Dialog");
				bag10dialog.show();
			}
		});
		//========================================================
		ccDjfhDialog.show();
	}
	//========================================================
	/**激活使用物品节点
	 * @param itemId*/
	public void activateToUseItem(int itemId,final LogicalHandleCallBack afterCallBack)
	{
		// Same dialog as activateToUseItemFh, but choosing revive plays the item-use animation
		// directly. The animation then runs the dialog's cancel callback, which leads into
		// afterCallBack.
		UserItemDao dao = UserItemDao.dao();
		UserItemBean bean = dao.findUserItemBeanById(itemId);
		//========================================================
		//1.创建Dialog
		final CCDjfhDialog dialog = CCDjfhDialog.ccDialog(parent, bean);
		//========================================================
		//2.设置取消窗口时逻辑
		dialog.setCancelCallBack(afterCallBack);
		//========================================================
		//3.复活回调
		dialog.setOnUseItemFhCallBack(new LogicalHandleCallBack() {
			
			@Override
			public void updateHandle() {
				// Hidden rather than cancelled, so its cancel callback runs after the animation.
				dialog.setVisible(false);//隐藏对话窗
				UserItemBean beanFh = UserItemDao.dao().findUserItemBeanById(UserItemDao.ITEM_ID_FH);
				CCUserItemLogicalHandle lglHandle = CCUserItemLogicalHandle.lglHandle();
				lglHandle.updateToUseItemAnimation(parent, beanFh, dialog.cancelWithCallBack(), 1);
			}
		});
		//========================================================
		dialog.show();
	}
	//========================================================
	/**确认使用复活道具*/
	public void afterUserItemCallBack_FH_YES(RunTargetBean rtBean){
		// One revive is used: the counter is clamped at zero and saved.
		itemFH_Count--;
		itemFH_Count = itemFH_Count<0?0:itemFH_Count;
		//----------------------
		GameActivity app = (GameActivity)CCDirector.theApp;
		CunChu.Save_Int(app, "fuhuo", sharedCreator().itemFH_Count);//保存使用次数
		//----------------------
		clean();//清理上一波水果
		// Teaching levels restore their own time limit; every other level goes back to 30 seconds.
		PointTargetDao dao = PointTargetDao.dao();
		int pointIndex = dao.getPointIndex(rtBean);
		// time only drives the time display; the generator is not reloaded here.
		int time = dao.isGameTeachPoint(rtBean)?dao.getTeachTime(pointIndex,30):30;
		rtBean.restoreSelf(false);
		//----------------------
		arrayData = ArrayDao.dao().createArrayData(reliveFruitData);
		// The waves are rebuilt from the saved revive strings, so the replay throws the same fruit
		// again from wave 0.
		arrayWaveNum = 0;
		arrayMaxCount = arrayData.size;
		// Rescheduling is needed because settlement unscheduled the creator before this dialog
		// appeared.
		parent.schedule(creator);
		reStartCarete_CallBack();
		parent.updateTimeAtlas(time);
		parent.startTimeAction();
		parent.updateGgtjNodes();
	}
	//========================================================
	/**使用复活道具后调用*/
	public LogicalHandleCallBack afterUserItemCallBack_FH(final RunTargetBean rtBean){
		return new LogicalHandleCallBack() {
			
			@Override
			public void updateHandleObject(Object target, Object... data) {
				// data[0] is the tag of the button pressed in the revive dialog.
				int useItemDialogBtnTag = (Integer) data[0];
				// Tag 1 goes to results and tag 2 revives. Any other tag only re-enables touch.
				switch (useItemDialogBtnTag) {
				case 1:
					activateGameResultDialog(rtBean);//激活游戏结果对话窗
					break;
				// Uses the same revive steps as afterUserItemCallBack_FH_YES.
				case 2:
					itemFH_Count--;
					itemFH_Count = itemFH_Count<0?0:itemFH_Count;
					//----------------------
					GameActivity app = (GameActivity)CCDirector.theApp;
					CunChu.Save_Int(app, "fuhuo", sharedCreator().itemFH_Count);//保存使用次数
					//----------------------
					clean();//清理上一波水果
					PointTargetDao dao = PointTargetDao.dao();
					int pointIndex = dao.getPointIndex(rtBean);
					int time = dao.isGameTeachPoint(rtBean)?dao.getTeachTime(pointIndex,30):30;
					rtBean.restoreSelf(false);
					//----------------------
					arrayData = ArrayDao.dao().createArrayData(reliveFruitData);
					arrayWaveNum = 0;
					arrayMaxCount = arrayData.size;
					parent.schedule(creator);
					reStartCarete_CallBack();
					parent.updateTimeAtlas(time);
					parent.startTimeAction();
					parent.updateGgtjNodes();
					
					break;
				}
				// Touch is re-enabled on every path, since the dialog flow left it disabled.
				parent.setIsTouchEnabled(true);
			}
		};
	}

	
	//========================================================
	/**激活游戏结果对话窗*/
	public void activateGameResultDialog(final RunTargetBean rtBean)
	{
		// The result dialog gets two callbacks: the show callback saves progress, and the revive
		// button starts a revive from the results screen.
		final CCGameResultDialog dialog = CCGameResultDialog.ccDialog(parent, rtBean);
		//========================================================
		LogicalHandleCallBack afterUseCallBack = new LogicalHandleCallBack() {
			
			@Override
			public void updateHandle() {
				// The same revive steps as afterUserItemCallBack_FH_YES, plus re-enabling touch at
				// the end.
				itemFH_Count--;
				itemFH_Count = itemFH_Count<0?0:itemFH_Count;
				//----------------------
				GameActivity app = (GameActivity)CCDirector.theApp;
				CunChu.Save_Int(app, "fuhuo", sharedCreator().itemFH_Count);//保存使用次数
				//----------------------
				clean();//清理上一波水果
				PointTargetDao dao = PointTargetDao.dao();
				int pointIndex = dao.getPointIndex(rtBean);
				int time = dao.isGameTeachPoint(rtBean)?dao.getTeachTime(pointIndex,30):30;
				rtBean.restoreSelf(false);
				//----------------------
				arrayData = ArrayDao.dao().createArrayData(reliveFruitData);
				arrayWaveNum = 0;
				arrayMaxCount = arrayData.size;
				parent.schedule(creator);
				reStartCarete_CallBack();
				parent.updateTimeAtlas(time);
				parent.startTimeAction();
				parent.updateGgtjNodes();
				parent.setIsTouchEnabled(true);
			}
		};
		//========================================================
		dialog.setShowCallBack(gameResultCallBack(rtBean));
		// The dialog is hidden and cancelled before the item animation, and the animation then
		// runs the revive steps.
		dialog.setOnUseItemFhCallBack(new LogicalHandleCallBack() {
			
			@Override
			public void updateHandle() {
				// Cancelling here also runs whatever cancel callback the dialog holds.
				dialog.setVisible(false);
				dialog.cancel();
				//点击了使用复活道具
				
				UserItemBean beanFh = UserItemDao.dao().findUserItemBeanById(UserItemDao.ITEM_ID_FH);
				CCUserItemLogicalHandle lglHandle = CCUserItemLogicalHandle.lglHandle();
				lglHandle.updateToUseItemAnimation(parent, beanFh, afterUseCallBack, 1);
			}
		});
		//========================================================
		dialog.show();
	}
	//========================================================
	/**游戏结果返回时调用*/
	private LogicalHandleCallBack gameResultCallBack(final RunTargetBean rtBean){
		return new LogicalHandleCallBack() {
			
			@Override
			public void updateHandle() {
				// Progress is saved when the result dialog is shown.
				CheckPointsDao cpDao = CheckPointsDao.sharedDao();
				PointTargetDao ptDao = PointTargetDao.dao();
				//========================================================
				int sceneId = rtBean.getScene_id();
				int pointId = rtBean.getPoint_id();
				PointTargetBean ptBean = (PointTargetBean) ptDao.findPointTarget(sceneId, pointId);
				CheckPointsBean nowCkBean = cpDao.findCheckPointById(sceneId, pointId);
				//========================================================
				//更改 {当前关卡star_rating=结果星}
				if(rtBean.getResultStar()>nowCkBean.getStar_rating()){
					// The saved star rating only ever rises; a worse result leaves it unchanged.
					boolean isUpdateStar = cpDao.updatePointStar(rtBean.getResultStar(), sceneId, pointId);
					DBTool.PRINTLN("Update [checkpoints_scene.star_rating] data is "+isUpdateStar);
				}
				//========================================================
				if(rtBean.isNextUnLock()){
					//更改 {当前关卡complete=1}
					if(nowCkBean.getComplete()==0){
						// Marked complete only once, while the stored flag is still 0.
						boolean isUpdateComplte = cpDao.updatePointComplete(1, nowCkBean);
						DBTool.PRINTLN("Update [checkpoints_scene.complete] data is "+isUpdateComplte);
					}
					//========================================================
					int[] nextPointIds = ptDao.getNextPointIds(sceneId, pointId);
					// A null result, meaning there is no next level, skips the unlock.
					if(nextPointIds!=null){
						CheckPointsBean nextCkBean = cpDao.findCheckPointById(nextPointIds[0], nextPointIds[1]);
						// The next level's ids come back as {scene, point}, and it is unlocked
						// only if it is still locked.
						if(nextCkBean.getUnlock()==0){
							//更改 {下个关卡unlock=1}
							boolean isUpdateNextUnLock = cpDao.updatePointUnlock(1, nextPointIds[0], nextPointIds[1]);
							DBTool.PRINTLN("Update [checkpoints_scene.unlock] data is "+isUpdateNextUnLock);
						}
					}
					
				}
				//========================================================
				//成就逻辑
				UserData uData = UserData.sharedData();
				// Every finished round passes these ids to UserData, whatever the result.
				uData.update2ActivateAch(parent, 300001, 1);//解锁成就成果
				uData.update2ActivateAch_300002(parent, ptDao.getPointIndex(rtBean));//解锁成就成果
				
				// The full-perfect-finish check is skipped once its id is already finished.
				if(!uData.isFinishAch(300004)){
					CheckPointsDao ckpDao = CheckPointsDao.sharedDao();
					uData.updateActivateAch(parent, 300004,ckpDao.isPerfectFinishAll());//解锁成就成果
				}
				
				// Applies only to levels that contain bombs and were cleared with at least one
				// star: the id is passed with true when no scoring bomb was cut.
				if(ptBean.isExistBomb()){//关卡中是否存在炸弹
					if(rtBean.getResultStar()>=1){//是否达成1星或以上
						uData.updateActivateAch(parent, 300005, !rtBean.isCutToScorebomb());//解锁成就成果
					}
				}
				//========================================================
				//成就逻辑
				uData.updateActivateAch(parent, 300014, rtBean.getAllTotalScore()==0);
			}
		};
	}
	//========================================================
	/**是否达成新手教学条件*/
	private boolean checkGameTeach(){
		// True only on a teaching level whose index is TEACHE_POINT_INDEX_1 and whose teaching is
		// not yet finished; every other case returns false.
		UserData uData = UserData.sharedData();
		PointTargetDao dao = PointTargetDao.dao();
		RunTargetBean rtBean = parent.getRunTargetBean();
		
		// Other indexes fall through the switch and return false.
		if(dao.isGameTeachPoint(rtBean)){
			int pointIndex = dao.getPointIndex(rtBean);
			switch (pointIndex) {
			case PointTargetDao.TEACHE_POINT_INDEX_1:if(!uData.isFinishGameTeachingByPointIndex(PointTargetDao.TEACHE_POINT_INDEX_1)){return true;}break;
			}
			return false;
		}return false;
	}
	//关闭触摸水果教学窗口
	//========================================================
	/**关闭教学窗口,当连击时获得新手教关卡时*/
	public void closeTeachWithOnConiuteTouchFruit(int waveNum){
		try {
			// Outside unfinished teaching this returns at once, so normal rounds never touch the
			// dialog.
			if(!checkGameTeach()){return;}
			//存在教学框时去除
			CCGameTeachingDialog dialog = (CCGameTeachingDialog) parent.getChildByTag(CCGameTeachingDialog.NODE_TAG);
			// Either the teaching hit counter or the live combo count must reach three before the
			// teaching dialog is cancelled.
			if((teachConiuteNum>=3||coniuteNum>=3))
			{
				if(dialog!=null){
					dialog.cancel();
				}
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	/**关闭教学窗口,当触摸水果获得新手教关卡时*/
	public void closeTeachWithOnTouchFruit(int waveNum){
		try {
			// Only when teaching is unfinished; the dialog is looked up by its fixed node tag.
			if(!checkGameTeach()){return;}
			//存在教学框时去除
			CCGameTeachingDialog dialog = (CCGameTeachingDialog) parent.getChildByTag(CCGameTeachingDialog.NODE_TAG);
			// arrayWaveNum is already advanced past the wave in flight. Value 3 therefore means
			// fruit from wave index 2, whose hits are counted toward the combo lesson instead of
			// closing the dialog.
			switch (waveNum) {
			case 3:teachConiuteNum++;break;//记录连击计数
			default:
				if(dialog!=null){
					dialog.cancel();
				}
				break;
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	//========================================================
	/**游戏教学事件*/
	public void gameTouchTeaching_CallBack(Object obj)
	{
		try {
			// Layout: [ArrayBean, sprite, teachTag, index, pointIndex], matching passData in
			// runThrowFruitWithTeaching.
			Object[] data = (Object[])obj;
			final ArrayBean ayBean = (ArrayBean)data[0];//阵列水果数据
			CCSprite teachFrtNode = (CCSprite)data[1];//教学水果节点
			int teachOnceTag = (Integer)data[2];
			int fruitIndex = (Integer)data[3];//当前水果下标
			int pointIndex = (Integer)data[4];//当前关卡索引
			//========================================================
			ayBean.getHigh_pos();
			boolean isVisible = teachFrtNode.getVisible();
			//========================================================
			if(fruitIndex==0){
				// Only the first thrown sprite of the wave opens the dialog. Its show, touch-move
				// and cancel callbacks are types 1, 2 and 3.
				final CCGameTeachingDialog dialog = CCGameTeachingDialog.ccDialog(parent, teachOnceTag);
				dialog.setTag(CCGameTeachingDialog.NODE_TAG);
				dialog.setShowCallBack(onceTeachingCallBack(teachOnceTag, 1,pointIndex));
				dialog.setTeachTouchMoveCallBack(onceTeachingCallBack(teachOnceTag, 2,pointIndex));
				dialog.setCancelCallBack(onceTeachingCallBack(teachOnceTag, 3,pointIndex));
				dialog.show();
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	/** 单次连续教学回调函数 */
	private LogicalHandleCallBack onceTeachingCallBack(final int teachTag,final int callBackType,final int pointIndex)
	{
		// Each dialog event gets its own instance of this callback, with the tag, type and level
		// index captured.
		return new LogicalHandleCallBack() {
			
			@Override
			public void updateHandle() {
				// Type 1, on show, dims the screen with a 75% black mask tagged 1 and freezes the
				// layer and the creator.
				if(callBackType==1){
					// The mask tag of 1 is what type 3 later uses to find and remove it.
					CCSprite mask = CCUtil.asMaskOffSpriteByTagSize(ccColor3B.ccBLACK,0.75f,DeviceManager.defaultSize_);
					mask.setTag(1);
					parent.addChild(mask,1);
					// While unscheduled, no per-frame cut test or combo window runs.
					parent.unschedule(creator);//暂停水果生产器
					parent.depthPauseSchedulerAndActions();//暂停时间
					//------------------------------------
					UserData uData = UserData.sharedData();
					// Until teaching step 1 is finished, one button is kept running while the rest
					// of the layer is paused.
					if(!uData.isFinishGameTeachingUpdateByStep(1)){
						parent.getGameZjzBtn().depthResumeSchedulerAndActions();
					}
					//------------------------------------
				}else if(callBackType==2){
					// Type 2, on touch-move, restarts the per-frame update so the player's stroke
					// can cut the teaching fruit; the sword swallows touches meanwhile.
					parent.schedule(creator);//重新启动水果生产器
					parent.getSword().setSwallowsTouches(true);
					parent.getSword().setIsTouchEnabled(true);
				}else if(callBackType==3){
					// Type 3, on cancel, expects the mask from type 1 to be present. It removes
					// it, resumes the layer, and disables the sword.
					CCSprite mask = (CCSprite) parent.getChildByTag(1);
					mask.removeSelf();
					parent.unschedule(creator);//暂停水果生产器
					parent.depthResumeSchedulerAndActions();
					parent.getSword().setIsTouchEnabled(false);
					//======================================================
					switch (pointIndex) {
					// Only closing step 3 of teaching index 1 saves the teaching as done and gives
					// play back, with the creator scheduled and touches passed through.
					case PointTargetDao.TEACHE_POINT_INDEX_1:if(teachTag==CCGameTeachingDialog.TEACH_TAG_ONCE_STEP_3){
						UserData uData = UserData.sharedData();
						uData.saveGameTeachingData(pointIndex,true);
						
						parent.schedule(creator);//重新启动水果生产器
						parent.getSword().setSwallowsTouches(false);
						parent.getSword().setIsTouchEnabled(true);
					}break;
					}
				}
			}
		};
	}
	//========================================================
	/**生成一波水果*/
	private void produtction()
	{
		// Throws the wave at arrayWaveNum; the caller advances the counter afterwards.
		Array<ArrayBean> array = arrayData.get(arrayWaveNum);
		int index = 0;
		
		for (ArrayBean bean : array) {
			
			/** 阵列类型3及以上暂不创建*/
			if(bean.getType()>=3){
				// Array entries of type 3 or higher are skipped, with only a log line.
				CCGameLog.CCLOG("Test","我还不能创建动画: 阵列Id,类型 = ["+ bean.getId() +","+ bean.getType() +"]");
				continue;
			}
			
			// A bean whose fruit id does not resolve has a null fruit and is skipped.
			FruitBean ftBean = bean.getFruitBean();
			boolean debug = false;
			// The toast runs only when debug is true, and debug is set to false just above.
			if(ftBean==null){
				
				CCGameLog.CCLOG("Test","无法识别的水果! [阵列ID = "+bean.getId()+",水果ID = "+bean.getFruit_id()+"]");
				if(debug){
		 			parent.notifyShowToast("哇塞!,"+"发现一个我不认识的水果哟! [阵列ID = "+bean.getId()+",水果ID = "+bean.getFruit_id()+"]");
				}
				continue;
			}
			//========================================================
			CCSprite produceNode = null;//生产节点
			//========================================================
			switch (ftBean.getType()) {
			// Fruit type picks the builder. Any other type leaves produceNode null, and the entry
			// is skipped below.
			case 1:produceNode = createFruit(bean);break;
			case 2:
				produceNode = createFruit(bean);
				// Diamonds also get the screen tip and the flashing light.
				addLzTipWord(produceNode);
				addLzLightEffect(produceNode);
				break;
			case 3:produceNode = createBomb(bean);break;
			case 4:produceNode = createBomb(bean);break;
			default:
				break;
			}
			// Nothing is added to the sheet or the list for a skipped entry.
			if(produceNode==null){
				CCGameLog.CCLOG("Test","暂不能产出的节点: "+ftBean.getName());
				continue;
			}
			// Fruit sit at z 10 on the sheet, above split halves at 5 and marks at 1.
			produceSheet.addChild(produceNode,10);
			produceList.add(produceNode);
			//========================================================
			//处理新手教学功能
			UserData uData = UserData.sharedData();
			PointTargetDao dao = PointTargetDao.dao();
			// Applies only to the first sprite thrown so far, and only while teaching is
			// unfinished on a teaching level.
			if(index==0&&!uData.isFinishGameTeaching()&&dao.isGameTeachPoint(parent.getRunTargetBean())){
				//处理新手教学
				int pointIndex = dao.getPointIndex(parent.getRunTargetBean());
				switch (pointIndex) {
				case PointTargetDao.TEACHE_POINT_INDEX_1:
					boolean finish = uData.isFinishGameTeachingByPointIndex(pointIndex);
					// Beans with ids 2 to 4 become teaching throws with tags 1 to 3, which is id
					// minus one.
					boolean condition = (bean.getId()>=2&&bean.getId()<=4);
					if(!finish&&condition){
						// Teaching throws skip the normal arc and the index increment, so their
						// actions carry no 39313 or 39314 tag.
						runThrowFruitWithTeaching(produceNode,bean,bean.getId()-1, index,array.size, pointIndex);
						continue;
					}
					break;
				}
			}
			//========================================================
			//跳动动画
			CCJumpTo jumpTo = CCJumpTo.action(bean.getUpdn_time(), bean.getDropPos(),bean.getHighPos(),1);
			// The arc ends in remove_CallBack, which counts a miss unless a cut or clear stops the
			// actions first.
			CCCallFuncND funcND = CCCallFuncND.action(this,"remove_CallBack",new Object[]{produceNode});
			CCSequence sequence = CCSequence.actions(jumpTo,funcND);
			//========================================================
			//水果丢出音效
			int effectRaw = SoundManager.getThrowRawId(ftBean.getType());
			// Passing the index and wave size makes only the last normal throw of the wave play
			// the throw sound.
			CCCallFuncND playEffectFuncND = CCCallFuncND.action(this,"playEffect_CallBack",new Object[]{effectRaw,index,array.size});
			CCSpawn spawn = CCSpawn.actions(playEffectFuncND,sequence);
			// Tag 39313 marks the throw and tag 39314 the spin, so the speed changes and
			// remove_CallBack can look them up.
			spawn.setTag(39313);
			produceNode.runAction(spawn);
			//========================================================
			//水果旋转
			CCRotateBy rotateBy = CCRotateBy.action(2.0f, 360.0f);
			CCRepeatForever forever = CCRepeatForever.action(rotateBy);
			// One full turn every two seconds, until the sprite's actions are stopped.
			forever.setTag(39314);
			produceNode.runAction(forever);
			//========================================================
			index++;
			//========================================================
		}
	}
	//========================================================
	/**添加生产水果节点*/
	public void addProducteNode(CCSprite node)
	{
		// Registers a sprite made elsewhere so that it is drawn with the fruit and hit-tested like
		// them.
		produceSheet.addChild(node,10);
		produceList.add(node);
	}
	//========================================================
	/**带有教学效果丢出水果*/
	private void runThrowFruitWithTeaching(final CCSprite produceNode,final ArrayBean bean,int teachTag,int index,int size,int pointIndex)
	{
		// The teaching sprite rises straight up at its start x to the peak height in half the
		// usual flight time, then hands over to gameTouchTeaching_CallBack.
		FruitBean ftBean = bean.getFruitBean();
		//水果向上移动
		CGPoint toPos = CGPoint.ccp(bean.getStartPos().x, bean.getHighPos());
		// The move has no landing and no remove callback, so the sprite stays where it stopped
		// until other code moves it.
		CCMoveTo moveTo = CCMoveTo.action(bean.getUpdn_time()*0.5f, toPos);
		//========================================================
		Object[] passData = new Object[]{bean,produceNode,teachTag,index,pointIndex};
		// The five-element array follows the layout read by gameTouchTeaching_CallBack.
		CCCallFuncND funcND = CCCallFuncND.action(this, "gameTouchTeaching_CallBack",passData);
		CCSequence seque = CCSequence.actions(moveTo,funcND);
		//========================================================
		//水果丢出音效
		int effectRaw = SoundManager.getThrowRawId(ftBean.getType());
		// The sound callback gets the same index and size as a normal throw, so only the last of
		// the wave sounds.
		CCCallFuncND playEffectFuncND = CCCallFuncND.action(this,"playEffect_CallBack",new Object[]{effectRaw,index,size});
		CCSpawn spawn = CCSpawn.actions(playEffectFuncND,seque);
		//========================================================
		produceNode.runAction(spawn);
		//========================================================
		//水果旋转
		CCRotateBy rotateBy = CCRotateBy.action(2.0f, 360.0f);
		// This spin is untagged, unlike the normal spin tagged 39314.
		CCRepeatForever forever = CCRepeatForever.action(rotateBy);
		produceNode.runAction(forever);
		//========================================================
	}
	
	//========================================================
	/**执行投出水果对象动作
	 * @param produceNode 水果节点
	 * @param bean 阵列水果数据*/
	public void runThrowProduceNodeAction(CCSprite produceNode,ArrayBean bean)
	{
		// Same tagged arc and spin as the normal throw in produtction. The sound data holds only
		// the id, so this throw always plays its sound.
		try {
			
			FruitBean ftBean = bean.getFruitBean();
			//========================================================
			//跳动动画
			CCJumpTo jumpTo = CCJumpTo.action(bean.getUpdn_time(), bean.getDropPos(),bean.getHighPos(),1);
			CCCallFuncND funcND = CCCallFuncND.action(this,"remove_CallBack",new Object[]{produceNode});
			CCSequence sequence = CCSequence.actions(jumpTo,funcND);
			//========================================================
			//水果丢出音效
			CCCallFuncND playEffectFuncND = CCCallFuncND.action(this,"playEffect_CallBack",new Object[]{SoundManager.getThrowRawId(ftBean.getType())});
			// Tagged 39313 like the normal throw, so speed restores and lookups find it.
			CCSpawn spawn = CCSpawn.actions(playEffectFuncND,sequence);
			spawn.setTag(39313);
			produceNode.runAction(spawn);
			//========================================================
			//水果旋转
			CCRotateBy rotateBy = CCRotateBy.action(2.0f, 360.0f);
			CCRepeatForever forever = CCRepeatForever.action(rotateBy);
			forever.setTag(39314);
			produceNode.runAction(forever);
			//========================================================
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	//========================================================
	/**创建一个水果精灵对象
	 * @param ayBean 阵列Bean*/
	public CCSprite createFruit(ArrayBean ayBean)
	{
		// The frame name comes from the fruit data, and the sprite is made through the layer's
		// frame cache.
		FruitBean ftBean = ayBean.getFruitBean();//取得水果数据
		CCSprite fruit = parent.spriteByFrame(ftBean.getResNameByType());//取得水果精灵帧
		// Every reader of getUserData in this class casts it to ArrayBean, so sprites made
		// elsewhere must carry one too.
		fruit.setUserData(ayBean);//添加数据
		fruit.setAnchorPoint(0.5f,0.5f);
		// A random starting angle, so fruit of one kind do not look alike.
		fruit.setRotation(MathUtils.random(0f,360f));
		fruit.setPosition(changeBornPos(fruit,ayBean));//生产位置
		return fruit;
	}
	//========================================================
	/**创建一个炸弹精灵对象*/
	private CCSprite createBomb(ArrayBean ayBean)
	{
		// Built as a fruit, so it has the same user data, position and rotation, plus a looping
		// frame animation.
		CCSprite bomb = createFruit(ayBean);
		FruitBean ftBean = ayBean.getFruitBean();
		//炸弹动画
		String suffix = ".png";
		String prefix = ftBean.getBombPrefix();
		int firstIdx = ftBean.getBombFtIdx();
		int lastIdx = ftBean.getBombLtIdx();
		// The frames run from the first to the last index under the bean's prefix, 0.1 s each,
		// forever.
		ArrayList<CCSpriteFrame> frames = parent.getSpriteFrames(prefix, suffix, firstIdx, lastIdx);
		CCAnimate anmte = CCAnimate.action(CCAnimation.animation("",0.1f, frames), true);
		CCRepeatForever forever = CCRepeatForever.action(anmte);
		bomb.runAction(forever);
		//========================================================
		return bomb;
	}
	//========================================================
	/**显示喷射效果*/
	private void showSqlash(CCSprite fruit,float rot)
	{
		// Uses the fruit's own splash particle; the diamond path instead passes "red.plist"
		// directly.
		ArrayBean ayBean = (ArrayBean) fruit.getUserData();
		FruitBean bean = ayBean.getFruitBean();
		showSqlash(fruit, rot, bean.getSplashName());
	}
	private void showSqlash(CCSprite fruit,float rot,String particleName)
	{
		// A new system is made from a cached dictionary on every call, rotated to the cut angle,
		// and freed when it finishes.
		CCParticleDictionaryCache cache = CCParticleDictionaryCache.sharedParticleDictCache();
		CCParticleSystem system = new CCGameParticleSystem(cache.getParticleDict(particleName));
		system.setRotation(rot);
		// Reset before it is added so it emits from the start.
		system.resetSystem();
		system.setPosition(fruit.getPosition());
		system.setAutoRemoveOnFinish(true);
		parent.addChild(system,Integer.MAX_VALUE);
	}
	//========================================================
	/**显示圈/线效果*/
	private void showMark(CCSprite fruit, float rot)
	{
		// Leaves a circle or a line, with even odds, at the cut point, then fades it over 2 s.
		ArrayBean ayBean = (ArrayBean) fruit.getUserData();
		FruitBean bean = ayBean.getFruitBean();
		//产生圈或线标签
		String markName;
		// random(1,2) is inclusive, so both marks can occur.
		int index = MathUtils.random(1, 2);
		markName = index==1?bean.getMarkCircle():bean.getMarkLine();
		//========================================================
		CCSprite mark = parent.spriteByFrame(markName);//取得水果精灵帧
		mark.setRotation(rot);
		mark.setAnchorPoint(0.5f, 0.5f);
		mark.setPosition(fruit.getPosition());
		// z 1 keeps the mark below the halves at 5 and the fruit at 10.
		produceSheet.addChild(mark,1);
		//========================================================
		CCFadeOut fadeOut = CCFadeOut.action(2.0f);
		CCRemove remove = CCRemove.action();
		CCSequence sequence = CCSequence.actions(fadeOut,remove);
		mark.runAction(sequence);
	}
	//========================================================
	/**显示分离效果*/
	private void showSplit(CCSprite fruit,float rot)
	{
		// Places two halves, each offset half its own width from the fruit centre, and throws them
		// apart.
		ArrayBean ayBean = (ArrayBean) fruit.getUserData();
		//========================================================
		FruitBean bean = ayBean.getFruitBean();
		CGPoint fruitPos = fruit.getPosition();
		//========================================================
		CCSprite left = parent.spriteByFrame(bean.getCutLeftName());//取得水果精灵帧
		left.setRotation(rot);
		left.setAnchorPoint(0.5f, 0.5f);
		// For example, fruit at x 400 with a 60-wide left half puts the half at x 370.
		left.setPosition(CGPoint.ccp(fruitPos.x-left.getContentSizeRef().width*0.5f, fruitPos.y));
		//========================================================
		CCSprite right = parent.spriteByFrame(bean.getCutRightName());//取得水果精灵帧
		right.setRotation(rot);
		right.setAnchorPoint(0.5f, 0.5f);
		right.setPosition(CGPoint.ccp(fruitPos.x+right.getContentSizeRef().width*0.5f, fruitPos.y));
		//========================================================
		CGPoint ltPos = left.getPosition();
		CGPoint rtPos = right.getPosition();
		CGSize ltSize = left.getContentSize();
		CGSize rtSize = right.getContentSize();
		//========================================================
		produceSheet.addChild(left,5);
		// Both halves are on the sheet, so stopping the sheet's actions would freeze them too.
		produceSheet.addChild(right,5);
		//========================================================
		
		//偏移量
		float ltJpByX = -ltSize.width*1.5f;
		// Each half lands 1.5 of its widths outward, just below the bottom edge. For example, a
		// 60-wide half at x 370 lands at x 280, y -height.
		float rtJpByX = rtSize.width*1.5f;
		//------------------------------------
		//左侧移动动画
		{
			// The arc peaks 1.75 times the half's height and lasts 0.85 s, sped to 1.25, about
			// 0.68 s. The half then removes itself.
			CCRotateBy rotateBy = CCRotateBy.action(0.85f, 300f);
			CCJumpTo jumpTo = CCJumpTo.action(0.85f, CGPoint.ccp(ltPos.x+ltJpByX, -ltSize.height), ltSize.height*1.75f, 1);
			CCSequence seque = CCSequence.actions(jumpTo,CCRemove.action(left));
			//------------------------------------
			left.runAction(CCSpeed.action(seque, 1.25f));
			// The spin starts 0.175 s late and is not sped up, so it can outlast the arc.
			left.runAction(CCSequence.actions(CCDelayTime.action(0.175f),rotateBy));
		}
		//------------------------------------
		//右侧移动动画
		{
			CCRotateBy rotateBy = CCRotateBy.action(0.85f, 300f);
			CCJumpTo jumpTo = CCJumpTo.action(0.85f, CGPoint.ccp(rtPos.x+rtJpByX, -rtSize.height), rtSize.height*1.75f, 1);
			CCSequence seque = CCSequence.actions(jumpTo,CCRemove.action(right));
			//------------------------------------
			right.runAction(CCSpeed.action(seque, 1.25f));
			right.runAction(CCSequence.actions(CCDelayTime.action(0.175f),rotateBy));
		}
		//========================================================
	}
	//========================================================
	/**取得矩形*/
	private CGRect getRect(CCSprite sprite,float scale)
	{
		// Takes the origin from position minus half the unscaled size and scales only the width
		// and height.
		CGRect rt = CGRect.make(
				sprite.getPosition().x - sprite.getContentSize().width/2, 
				sprite.getPosition().y - sprite.getContentSize().height/2, 
				sprite.getContentSize().width, 
				sprite.getContentSize().height);
		//========================================================
		rt.size.width *= scale;
		// For example, size 100x80 at scale 1.5 gives a 150x120 rect whose origin still sits 50
		// and 40 from the position.
		rt.size.height *= scale;
		//========================================================
		rt.origin.x=sprite.getPosition().x - sprite.getContentSize().width/2;
		// The origin is set again from the unscaled size, giving the same value as above.
		rt.origin.y=sprite.getPosition().y - sprite.getContentSize().height/2;
		//========================================================
		return rt;
	}
	//========================================================
	/**改变投出时精初始位置*/
	private CGPoint changeBornPos(CCSprite target,ArrayBean bean){
		// A start point on or beyond a screen edge is pushed out by the anchor share of the
		// sprite's size, so the fruit appears from fully off screen.
		CGPoint startPos = bean.getStartPos();
		CGSize contentSize = target.getContentSizeRef();
		CGPoint anchorPoint = target.getAnchorPointRef();
		CGSize winSize = DeviceManager.defaultSize_;
		CGPoint zeroPos = DeviceManager.posZero_;
		float bornPosX,bornPosY;
		bornPosX = startPos.x;
		bornPosY = startPos.y;
		//========================================================
		if(startPos.x<=zeroPos.x){
			// Each edge is tested separately, so a corner start is pushed on both axes. For
			// example, start (200,0) with height 80 and anchor 0.5 gives (200,-40).
			bornPosX = startPos.x - contentSize.width*anchorPoint.x;
		}if(startPos.x>=winSize.width){
			bornPosX = startPos.x + contentSize.width*anchorPoint.x;
		}if(startPos.y<=zeroPos.y){
			bornPosY = startPos.y - contentSize.height*anchorPoint.y;
		}if(startPos.y>=winSize.height){
			bornPosY = startPos.y + contentSize.height*anchorPoint.y;
		}
		//========================================================
		return CGPoint.ccp(bornPosX,bornPosY);
	}
	//========================================================
	private String getKcChineseName(int kcNum)
	{
		// Text and number images stop at 10, so combos of 11 and 12 reuse the 10 images.
		return "KeepCut_Chinese_"+(kcNum<=10?kcNum:10)+".png";
	}
	private String getKcNumName(int kcNum)
	{
		return "KeepCut_Num_"+(kcNum<=10?kcNum:10)+".png";
	}
	private String getKcCountName(int kcNum)
	{
		// Not capped, so count images must exist for 3 to 12.
		return "KeepCut_Count_"+kcNum+".png";
	}
	private String getKcTalkWordName()
	{
		// random(1,6) is inclusive, so it picks one of six talk words.
		int index = MathUtils.random(1, 6);
		return "KeepCut_TalkWord_"+index+".png";
	}
	private String getKcTagName(int kcNum,String tagName)
	{
		// Pairs map to icon sets: 3–4 → 1, 5–6 → 2, 7–8 → 3, 9–10 and above → 4. Below 3 the name
		// gets -1, but callers only pass 3 or more.
		int num = kcNum<=10?kcNum:10;int iconNum = -1;
		switch (num) {
		case 3:
		case 4:iconNum = 1;break;
		case 5:
		case 6:iconNum = 2;break;
		case 7:
		case 8:iconNum = 3;break;
		case 9:
		case 10:iconNum = 4;break;
		}
		// The name pattern is shared by the icon and sign images, which differ only by tagName.
		return "KeepCut_"+tagName+"_"+iconNum+".png";
	}
	//========================================================
	/**检测水果是否在屏幕内
	 * */
	private boolean checkInScreen(CCSprite sprite)
	{
		// Tests one point, position plus size times anchor, against the 800x480 box. With anchor
		// 0.5 that is the top-right corner.
		boolean result = true;
		//水果
		CGSize size = sprite.getContentSizeRef();
		CGPoint pos = sprite.getPosition();
		CGPoint anchor = sprite.getAnchorPointRef();
		//========================================================
		boolean checkLeft 	= (pos.x + size.width * anchor.x >= 0);
		// For example, position (790,100) with width 40 gives x 810, which is past 800, so the
		// sprite is off screen and survives the clear.
		boolean checkRight 	= (pos.x + size.width * anchor.x <= 800);
		boolean checkTop 	= (pos.y + size.height * anchor.y <= 480);
		boolean checkBottom = (pos.y + size.height * anchor.y >= 0);
		//========================================================
		return !checkBottom||!checkLeft||!checkRight||!checkTop?false:result;
		//========================================================
	}               
}
