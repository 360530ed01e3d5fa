/*
 * Rates a finished run from 0 to 3 stars, decides whether it passed, and builds and refreshes the
 * in-game target counters, choosing the rule by the run's scene id (1 to 3) and point id (1 to 8).
 * Each public entry switches on scene, then on point, to a per-point method; most rules reuse the
 * score rating of resultToStar_S1P1 and most counters reuse the S1P3 builder and updater.
 * Thresholds come from the PointTargetBean that PointTargetDao finds for the run. Every point
 * passes when its rating is at least 1. Counters must be built and kept by the layer before
 * updates, which find them by list position, tag 1 and user data.
 */
package com.vellavel.game.database.dao;

import com.vellavel.game.database.bean.PointTargetBean;
import com.vellavel.game.database.bean.RunTargetBean;
import com.vellavel.game.layer.CCNewGameLayer;
import com.vellavel.game.layer.base.CCGameLayer;
import com.vellavel.game.util.CCGameLog;
import com.vellavel.game.util.CCUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2d.actions.ease.CCEaseExponentialInOut;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * 关卡目标处理
 * 
 * 
 */
public class GPTLogicalHandle {

	/**
	 * Shared
	 */
	private static GPTLogicalHandle handle = new GPTLogicalHandle();

	/**
	 * 获取Shared
	 * 
	 * @return
	 */
	public static GPTLogicalHandle gptHandle() {
		// The single instance is created when the class loads and keeps no per-run fields, so
		// every caller shares it and all inputs arrive through the RunTargetBean arguments.
		return handle;
	}

	/**
	 * Private so that gptHandle() is the only way to reach the instance.
	 */
	private GPTLogicalHandle() {

	}

	// =========================计算星星================================//
	/**
	 * 运行结果目标 转化 整关目标星星(0~3)
	 * 
	 * @param rtBean
	 *            运行结果目标
	 * @return 星星(0~3)
	 */
	public int resultToStar(RunTargetBean rtBean) {
		// Scene ids other than 1, 2 or 3 fall through the switch and leave the rating at 0.
		int star = 0;
		int resultScenId = rtBean.getScene_id();
		switch (resultScenId) {
		case 1:
			star = resultToStarByScene_1(rtBean);
			break;
		case 2:
			star = resultToStarByScene_2(rtBean);
			break;
		case 3:
			star = resultToStarByScene_3(rtBean);
			break;
		}

		// Clamps whatever the per-point rule returned into the range 0 to 3; for example a rule
		// returning 4 becomes 3 and -1 becomes 0.
		if (star <= 0)
			star = 0;
		else if (star >= 3)
			star = 3;
		return star;
	}

	// ==================计算星星:场景==================//
	/**
	 * 场景一
	 * 
	 * @param rtBean
	 * @return
	 */
	private int resultToStarByScene_1(RunTargetBean rtBean) {
		// Point ids outside 1 to 8 keep the default 0, which resultToStar then reports as no
		// stars; the scene two and three dispatchers behave the same way.
		int star = 0;
		int resultPointId = rtBean.getPoint_id();
		switch (resultPointId) {
		case 1:
			star = resultToStar_S1P1(rtBean);
			break;
		case 2:
			star = resultToStar_S1P2(rtBean);
			break;
		case 3:
			star = resultToStar_S1P3(rtBean);
			break;
		case 4:
			star = resultToStar_S1P4(rtBean);
			break;
		case 5:
			star = resultToStar_S1P5(rtBean);
			break;
		case 6:
			star = resultToStar_S1P6(rtBean);
			break;
		case 7:
			star = resultToStar_S1P7(rtBean);
			break;
		case 8:
			star = resultToStar_S1P8(rtBean);
			break;
		}
		return star;
	}

	/**
	 * 场景二
	 * 
	 * @param rtBean
	 * @return
	 */
	private int resultToStarByScene_2(RunTargetBean rtBean) {
		int star = 0;
		int resultPointId = rtBean.getPoint_id();
		switch (resultPointId) {
		case 1:
			star = resultToStar_S2P1(rtBean);
			break;
		case 2:
			star = resultToStar_S2P2(rtBean);
			break;
		case 3:
			star = resultToStar_S2P3(rtBean);
			break;
		case 4:
			star = resultToStar_S2P4(rtBean);
			break;
		case 5:
			star = resultToStar_S2P5(rtBean);
			break;
		case 6:
			star = resultToStar_S2P6(rtBean);
			break;
		case 7:
			star = resultToStar_S2P7(rtBean);
			break;
		case 8:
			star = resultToStar_S2P8(rtBean);
			break;
		}
		return star;
	}

	/**
	 * 场景三
	 * 
	 * @param rtBean
	 * @return
	 */
	private int resultToStarByScene_3(RunTargetBean rtBean) {
		int star = 0;
		int resultPointId = rtBean.getPoint_id();
		switch (resultPointId) {
		case 1:
			star = resultToStar_S3P1(rtBean);
			break;
		case 2:
			star = resultToStar_S3P2(rtBean);
			break;
		case 3:
			star = resultToStar_S3P3(rtBean);
			break;
		case 4:
			star = resultToStar_S3P4(rtBean);
			break;
		case 5:
			star = resultToStar_S3P5(rtBean);
			break;
		case 6:
			star = resultToStar_S3P6(rtBean);
			break;
		case 7:
			star = resultToStar_S3P7(rtBean);
			break;
		case 8:
			star = resultToStar_S3P8(rtBean);
			break;
		}
		return star;
	}

	/**
	 * 计算结果是否满足整关目标完成条件
	 * 
	 * @param rtBean
	 *            运行结果目标
	 * @return true是完全满足，false未完全满足
	 */
	public boolean resultToFinish(RunTargetBean rtBean) {

		// An unknown scene id leaves the verdict false; because each per-point finish rule passes
		// when its star rule yields at least 1, this agrees with resultToStar(...) >= 1 for every
		// scene and point id.
		boolean isFinished = false;
		int resultScenId = rtBean.getScene_id();
		switch (resultScenId) {
		case 1:
			isFinished = resultToFinishByScene1(rtBean);
			break;
		case 2:
			isFinished = resultToFinishByScene2(rtBean);
			break;
		case 3:
			isFinished = resultToFinishByScene3(rtBean);
			break;
		}
		return isFinished;

	}

	/**
	 * 计算结果是否满足场景一关卡成功条件
	 * 
	 * @param rtBean
	 *            运行结果目标
	 * @return
	 */
	private boolean resultToFinishByScene1(RunTargetBean rtBean) {
		// Same point-id dispatch as resultToStarByScene_1; point ids outside 1 to 8 give false.
		boolean isFinished = false;

		int resultPointId = rtBean.getPoint_id();
		switch (resultPointId) {
		case 1:
			isFinished = resultToFinish_S1P1(rtBean);
			break;
		case 2:
			isFinished = resultToFinish_S1P2(rtBean);
			break;
		case 3:
			isFinished = resultToFinish_S1P3(rtBean);
			break;
		case 4:
			isFinished = resultToFinish_S1P4(rtBean);
			break;
		case 5:
			isFinished = resultToFinish_S1P5(rtBean);
			break;
		case 6:
			isFinished = resultToFinish_S1P6(rtBean);
			break;
		case 7:
			isFinished = resultToFinish_S1P7(rtBean);
			break;
		case 8:
			isFinished = resultToFinish_S1P8(rtBean);
			break;
		}
		return isFinished;
	}

	/**
	 * 计算结果是否满足场景二关卡成功条件
	 * 
	 * @param rtBean
	 *            运行结果目标
	 * @return
	 */
	private boolean resultToFinishByScene2(RunTargetBean rtBean) {
		boolean isFinished = false;

		int resultPointId = rtBean.getPoint_id();
		switch (resultPointId) {
		case 1:
			isFinished = resultToFinish_S2P1(rtBean);
			break;
		case 2:
			isFinished = resultToFinish_S2P2(rtBean);
			break;
		case 3:
			isFinished = resultToFinish_S2P3(rtBean);
			break;
		case 4:
			isFinished = resultToFinish_S2P4(rtBean);
			break;
		case 5:
			isFinished = resultToFinish_S2P5(rtBean);
			break;
		case 6:
			isFinished = resultToFinish_S2P6(rtBean);
			break;
		case 7:
			isFinished = resultToFinish_S2P7(rtBean);
			break;
		case 8:
			isFinished = resultToFinish_S2P8(rtBean);
			break;
		}
		return isFinished;
	}

	/**
	 * 计算结果是否满足场景三关卡成功条件
	 * 
	 * @param rtBean
	 *            运行结果目标
	 * @return
	 */
	private boolean resultToFinishByScene3(RunTargetBean rtBean) {
		boolean isFinished = false;

		int resultPointId = rtBean.getPoint_id();
		switch (resultPointId) {
		case 1:
			isFinished = resultToFinish_S3P1(rtBean);
			break;
		case 2:
			isFinished = resultToFinish_S3P2(rtBean);
			break;
		case 3:
			isFinished = resultToFinish_S3P3(rtBean);
			break;
		case 4:
			isFinished = resultToFinish_S3P4(rtBean);
			break;
		case 5:
			isFinished = resultToFinish_S3P5(rtBean);
			break;
		case 6:
			isFinished = resultToFinish_S3P6(rtBean);
			break;
		case 7:
			isFinished = resultToFinish_S3P7(rtBean);
			break;
		case 8:
			isFinished = resultToFinish_S3P8(rtBean);
			break;
		}
		return isFinished;
	}

	// ===================游戏中共通区域==================//
	/**
	 * 游戏中共通区域初始化
	 * 
	 * @param saveNode
	 * @param dataSource
	 * @return
	 */
	public ArrayList<CCSprite> ccInGameWithGgtjNodes(CCGameLayer saveNode,
			RunTargetBean dataSource) {
		// Returns null, not an empty list, for scene ids outside 1 to 3 and for points that have
		// no case in the scene builders below, so callers must handle null.
		ArrayList<CCSprite> nodeList = null;

		int resultScenId = dataSource.getScene_id();
		switch (resultScenId) {
		case 1:
			nodeList = ccInGameWithGgtjNodesByScene1(saveNode, dataSource);
			break;
		case 2:
			nodeList = ccInGameWithGgtjNodesByScene2(saveNode, dataSource);
			break;
		case 3:
			nodeList = ccInGameWithGgtjNodesByScene3(saveNode, dataSource);
			break;
		}
		return nodeList;
	}

	/**
	 * 游戏中共通区域更新版
	 * 
	 * @param saveNode
	 * @param dataSource
	 */
	public void updateInGameWithGgtjNodes(CCNewGameLayer saveNode,
			RunTargetBean dataSource) {
		// Must run only after the counters for the same scene and point were built and stored on
		// the layer, because the scene methods fetch them by list position.
		int resultScenId = dataSource.getScene_id();
		switch (resultScenId) {
		case 1:
			updateInGameWithGgtjNodesByScene1(saveNode, dataSource);
			break;
		case 2:
			updateInGameWithGgtjNodesByScene2(saveNode, dataSource);
			break;
		case 3:
			updateInGameWithGgtjNodesByScene3(saveNode, dataSource);
			break;
		}
	}

	/**
	 * 游戏中共通区域初始化:场景一
	 * 
	 * @param saveNode
	 * @param dataSource
	 * @return
	 */
	private ArrayList<CCSprite> ccInGameWithGgtjNodesByScene1(
			CCGameLayer saveNode, RunTargetBean dataSource) {
		ArrayList<CCSprite> nodeList = null;

		int dataPointId = dataSource.getPoint_id();
		// The point's target bean is looked up once and one of its thresholds is passed in as the
		// counter's target; points 6 and 7 pass -1, so their counter shows only the current count.
		PointTargetDao ptDao = PointTargetDao.dao();
		PointTargetBean ptBean = (PointTargetBean) ptDao
				.findPointTarget(dataSource);

		// Points 1 and 2 have no case, so no counter is built and null is returned.
		switch (dataPointId) {
		case 3:
			nodeList = ccInGameWithGgtjNodes_S1P3(saveNode, dataSource,
					"InGame_Ggtj_UI_x_Xg.png", ptBean.qkFrtCount_star_1);
			break;
		case 4:
			nodeList = ccInGameWithGgtjNodes_S1P4(saveNode, dataSource,
					"InGame_Ggtj_UI_x_Lianqie.png", ptBean.ljlqCount_star_1);
			break;
		case 5:
			nodeList = ccInGameWithGgtjNodes_S1P5(saveNode, dataSource,
					"InGame_Ggtj_UI_x_Xgsy.png", ptBean.xItemCount);
			break;
		case 6:
			nodeList = ccInGameWithGgtjNodes_S1P6(saveNode, dataSource,
					"InGame_Ggtj_UI_x_Jfzd.png", -1);
			break;
		case 7:
			nodeList = ccInGameWithGgtjNodes_S1P7(saveNode, dataSource,
					"InGame_Ggtj_UI_x_Jfzd.png", -1);
			break;
		case 8:
			nodeList = ccInGameWithGgtjNodes_S1P8(saveNode, dataSource,
					"InGame_Ggtj_UI_x_Lianqie.png", ptBean.ljlqCount_star_1);
			break;
		}
		return nodeList;
	}

	/**
	 * 游戏中共通区域初始化:场景二
	 * 
	 * @param saveNode
	 * @param dataSource
	 * @return
	 */
	private ArrayList<CCSprite> ccInGameWithGgtjNodesByScene2(
			CCGameLayer saveNode, RunTargetBean dataSource) {
		ArrayList<CCSprite> nodeList = null;

		int dataPointId = dataSource.getPoint_id();
		PointTargetDao ptDao = PointTargetDao.dao();
		PointTargetBean ptBean = (PointTargetBean) ptDao
				.findPointTarget(dataSource);

		// Point 3 builds two counters from the whole bean; points 2, 5 and 6 have no case and
		// return null.
		switch (dataPointId) {
		case 1:
			nodeList = ccInGameWithGgtjNodes_S2P1(saveNode, dataSource,
					"InGame_Ggtj_UI_x_Lz.png", ptBean.lqlzCount_star_1);
			break;
		case 3:
			nodeList = ccInGameWithGgtjNodes_S2P3(saveNode, dataSource, ptBean);
			break;
		case 4:
			nodeList = ccInGameWithGgtjNodes_S2P4(saveNode, dataSource,
					"InGame_Ggtj_UI_x_Lianqie.png", ptBean.ljlqCount_star_1);
			break;
		case 7:
			nodeList = ccInGameWithGgtjNodes_S2P7(saveNode, dataSource,
					"InGame_Ggtj_UI_x_Jfzd.png", -1);
			break;
		case 8:
			nodeList = ccInGameWithGgtjNodes_S2P8(saveNode, dataSource,
					"InGame_Ggtj_UI_x_Luodiao.png", -1);
			break;

		}
		return nodeList;
	}

	/**
	 * 游戏中共通区域初始化:场景三
	 * 
	 * @param saveNode
	 * @param dataSource
	 * @return
	 */
	private ArrayList<CCSprite> ccInGameWithGgtjNodesByScene3(
			CCGameLayer saveNode, RunTargetBean dataSource) {
		ArrayList<CCSprite> nodeList = null;

		int dataPointId = dataSource.getPoint_id();
		PointTargetDao ptDao = PointTargetDao.dao();
		PointTargetBean ptBean = (PointTargetBean) ptDao
				.findPointTarget(dataSource);

		// Points 4 and 7 build two counters from the whole bean; points 5 and 8 have no case and
		// return null.
		switch (dataPointId) {
		case 1:
			// The X-item counter's target is xItemCount - 2, the one-star threshold that
			// resultToStar_S3P1 passes to calcStar.
			nodeList = ccInGameWithGgtjNodes_S3P1(saveNode, dataSource,
					"InGame_Ggtj_UI_x_Xgsy.png", ptBean.xItemCount - 2);
			break;
		case 2:
			nodeList = ccInGameWithGgtjNodes_S3P2(saveNode, dataSource,
					"InGame_Ggtj_UI_x_Jfzd.png", -1);
			break;
		case 3:
			nodeList = ccInGameWithGgtjNodes_S3P3(saveNode, dataSource,
					"InGame_Ggtj_UI_x_Lianqie.png", ptBean.ljlqCount_star_1);
			break;
		case 4:
			nodeList = ccInGameWithGgtjNodes_S3P4(saveNode, dataSource, ptBean);
			break;
		case 6:
			nodeList = ccInGameWithGgtjNodes_S3P6(saveNode, dataSource,
					"InGame_Ggtj_UI_x_Xgsy.png", ptBean.xItemCount - 2);
			break;
		case 7:
			nodeList = ccInGameWithGgtjNodes_S3P7(saveNode, dataSource, ptBean);
			break;
		}
		return nodeList;
	}

	/**
	 * 游戏中共通区域数据更新版:场景一
	 * 
	 * @param saveNode
	 * @param dataSource
	 */
	private void updateInGameWithGgtjNodesByScene1(CCNewGameLayer saveNode,
			RunTargetBean dataSource) {
		// Single-counter points read element 0, so the list must be the one built for this same
		// point; point ids 1 and 2 do nothing here, matching the builder.
		ArrayList<CCSprite> spList = saveNode.getGgtjNodes();
		int dataPointId = dataSource.getPoint_id();
		switch (dataPointId) {
		case 3:
			// The count for fruit id 10004 feeds this counter, the same id resultToStar_S3P4 reads
			// in scene three.
			updateInGameWithGgtjNodes_S1P3(spList.get(0), dataSource,
					dataSource.getQkFrtCount(10004));
			break;
		case 4:
			updateInGameWithGgtjNodes_S1P4(spList.get(0), dataSource,
					dataSource.getLjlq_count());
			break;
		case 5:
			updateInGameWithGgtjNodes_S1P5(spList.get(0), dataSource,
					dataSource.getxItemXCount());
			break;
		case 6:
			updateInGameWithGgtjNodes_S1P6(spList.get(0), dataSource,
					dataSource.getCutToScoreBomb());
			break;
		case 7:
			updateInGameWithGgtjNodes_S1P7(spList.get(0), dataSource,
					dataSource.getCutToScoreBomb());
			break;
		case 8:
			updateInGameWithGgtjNodes_S1P8(spList.get(0), dataSource,
					dataSource.getLjlq_count());
			break;

		}
	}

	/**
	 * 游戏中共通区域数据更新版:场景二
	 * 
	 * @param saveNode
	 * @param dataSource
	 */
	private void updateInGameWithGgtjNodesByScene2(CCNewGameLayer saveNode,
			RunTargetBean dataSource) {
		// Point 3 passes the whole list because it owns two counters, updated in list order.
		ArrayList<CCSprite> spList = saveNode.getGgtjNodes();
		int dataPointId = dataSource.getPoint_id();
		switch (dataPointId) {
		case 1:
			updateInGameWithGgtjNodes_S2P1(spList.get(0), dataSource,
					dataSource.getLzlq_count());
			break;
		case 3:
			updateInGameWithGgtjNodes_S2P3(spList, dataSource);
			break;
		case 4:
			updateInGameWithGgtjNodes_S2P4(spList.get(0), dataSource,
					dataSource.getLjlq_count());
			break;
		case 7:
			updateInGameWithGgtjNodes_S2P7(spList.get(0), dataSource,
					dataSource.getCutToScoreBomb());
			break;
		case 8:
			// Point 8's counter was built with target -1, so it shows the bare missed-fruit count.
			updateInGameWithGgtjNodes_S2P8(spList.get(0), dataSource,
					dataSource.getFruit_miss());
			break;
		}

	}

	/**
	 * 游戏中共通区域数据更新版:场景三
	 * 
	 * @param saveNode
	 * @param dataSource
	 */
	private void updateInGameWithGgtjNodesByScene3(CCNewGameLayer saveNode,
			RunTargetBean dataSource) {
		ArrayList<CCSprite> spList = saveNode.getGgtjNodes();
		int dataPointId = dataSource.getPoint_id();
		switch (dataPointId) {
		case 1:
			updateInGameWithGgtjNodes_S3P1(spList.get(0), dataSource,
					dataSource.getxItemXCount());
			break;
		case 2:
			updateInGameWithGgtjNodes_S3P2(spList.get(0), dataSource,
					dataSource.getCutToScoreBomb());
			break;
		case 3:
			updateInGameWithGgtjNodes_S3P3(spList.get(0), dataSource,
					dataSource.getLjlq_count());
			break;
		case 4:
			// Points 4 and 7 update two counters from the whole list; in both, element 1 is the
			// consecutive-cut counter.
			updateInGameWithGgtjNodes_S3P4(spList, dataSource);
			break;
		case 6:
			updateInGameWithGgtjNodes_S3P6(spList.get(0), dataSource,
					dataSource.getxItemXCount());
			break;
		case 7:
			updateInGameWithGgtjNodes_S3P7(spList, dataSource);
			break;
		}

	}

	// ======================以下是各个场景通过及整关星星计算=================//
	/**
	 * 游戏当前分数达成目标分数比例(1~3,若未达到此处为0)
	 * 
	 * @param rtBean
	 * @return
	 */
	private int resultToStar_S1P1(RunTargetBean rtBean) {
		// Pure score rule: the rating is whatever the point's bean derives from the run's total
		// score; several other points reuse it as their score component.
		PointTargetBean ptBean = getPtBean(rtBean);
		int allTotalScore = rtBean.getAllTotalScore();
		return ptBean.calcScoreStar(allTotalScore);
	}

	/**
	 * 游戏当前分数最后是否达成目标分数(此项若完成,表示通关成功)
	 * 
	 * @param rtBean
	 * @return
	 */
	private boolean resultToFinish_S1P1(RunTargetBean rtBean) {
		int star = resultToStar_S1P1(rtBean);
		return star >= 1;
	}

	/**
	 * 游戏当前分数达成目标分数比例(1~3,若未达到此处为0)
	 * 
	 * @param rtBean
	 * @return
	 */
	private int resultToStar_S1P2(RunTargetBean rtBean) {
		return resultToStar_S1P1(rtBean);
	}

	/**
	 * 游戏当前分数最后是否达成目标分数(此项若完成,表示通关成功)
	 * 
	 * @param rtBean
	 * @return
	 */
	private boolean resultToFinish_S1P2(RunTargetBean rtBean) {
		int star = resultToStar_S1P1(rtBean);
		return star >= 1;
	}

	/**
	 * 游戏中特定水果消除个数比例(取各水果星星中的最小值)
	 * 
	 * @param rtBean
	 * @return
	 */
	private int resultToStar_S1P3(RunTargetBean rtBean) {
		// Starts at 0, so any early return below means no stars.
		int star = 0;

		PointTargetBean ptBean = getPtBean(rtBean);
		List<Integer> qkFrtIds = ptBean.getQkFrtIds();
		List<Integer> nowStars = new ArrayList<Integer>();

		// Every required fruit must have been cleared at least once and earn at least one star;
		// the first fruit that fails ends the loop with 0.
		for (Integer fruitId : qkFrtIds) {
			int nowCount = rtBean.getQkFrtCount(fruitId);
			if (nowCount <= 0) {
				return star;
			}
			int nowStar = ptBean.calcQkFrtCountStar(nowCount);
			if (nowStar == 0)
				return star;
			nowStars.add(nowStar);
		}

		// Sorting ascending puts the weakest fruit first, so the rating is the minimum; for
		// example per-fruit stars 3, 1, 2 sort to 1, 2, 3 and give 1. An empty id list leaves
		// nowStars empty and get(0) throws.
		Collections.sort(nowStars);
		star = nowStars.get(0);
		return star;
	}

	/**
	 * 游戏中特定水果消除个数比例
	 * 
	 * @param rtBean
	 * @return
	 */
	private boolean resultToFinish_S1P3(RunTargetBean rtBean) {
		int star = resultToStar_S1P3(rtBean);
		return star >= 1;
	}

	/**
	 * 游戏中共通区域初始化:图标与计数(当前:目标)
	 * 
	 * @param saveNode
	 * @param rtBean
	 * @param iconName
	 * @param maxCount
	 *            目标个数,-1表示无目标
	 * @return
	 */
	private ArrayList<CCSprite> ccInGameWithGgtjNodes_S1P3(CCGameLayer saveNode,
			RunTargetBean rtBean, String iconName, int maxCount) {

		// The list holds one container; the two-counter builders take that element out and
		// reposition it.
		ArrayList<CCSprite> ggtjNodes = new ArrayList<CCSprite>();

		// 图标
		CCSprite spIcon = saveNode.spriteByFrame(iconName);
		spIcon.setAnchorPoint(0.0f, 0.5f);
		// 计数放入数字精灵中
		CCLabelAtlas asCount = CCLabelAtlas.label("",
				"number/New_Num_x_20x26.png", 20, 26, '0');
		// Tag 1 and the user data are how updateInGameWithGgtjNodes_S1P3 later finds this label
		// and its target; the user data holds the boxed target, with -1 meaning no target.
		asCount.setTag(1);
		asCount.setAnchorPoint(1.0f, 0.5f);
		asCount.setUserData(maxCount);

		// Targets below 10 are padded to two digits: 8 gives "00:08", 15 gives "00:15", and a
		// target of -1 gives just "00".
		String maxCountStr = maxCount < 10 ? "0" + maxCount : maxCount + "";
		String countStr = maxCount != -1 ? "00:" + maxCountStr : "00";

		asCount.setString(countStr);

		// 获取尺寸创建位置
		CGSize spIconSize = spIcon.getContentSizeRef();
		// The label's size is read after setString so the container fits the initial text.
		CGSize spCountSize = asCount.getContentSizeRef();
		// Width is the two parts side by side and height the taller of them; with an icon 40 wide
		// and a five-glyph label 100 wide, the container is 140 wide.
		float width = spIconSize.width + spCountSize.width;
		float height = Math.max(spIconSize.height, spCountSize.height);

		CGSize size = CGSize.make(width, height);
		// The transparent container only groups icon and label, so scaling it in
		// runUpdateCountAnim scales both together.
		CCSprite container = CCUtil.ccTransparentSprite(CGRect.make(
				CGPoint.zero(), size));
		container.setAnchorPoint(0.5f, 0.5f);
		// Default position for a single counter; the two-counter builders move it afterwards.
		container.setPosition(400.0f, 432.0f);
		container.addChild(spIcon);
		container.addChild(asCount);

		// The left-anchored icon and right-anchored label sit half the container width to either
		// side, so together they span it; the update code reapplies the label offset after each
		// text change.
		spIcon.setPositionWithCcso(-container.getContentSize().width * 0.5f,
				0.0f);
		asCount.setPositionWithCcso(container.getContentSize().width * 0.5f,
				0.0f);

		ggtjNodes.add(container);

		return ggtjNodes;
	}

	/**
	 * 游戏中共通区域更新版:更新计数
	 * 
	 * @param container
	 * @param rtBean
	 * @param updateNum
	 */
	private void updateInGameWithGgtjNodes_S1P3(CCSprite container,
			RunTargetBean rtBean, int updateNum) {

		// Relies on the tag and boxed Integer user data set by the builder; the target read here
		// never changes after creation.
		CCLabelAtlas asCount = (CCLabelAtlas) container.getChildByTag(1);

		int totalNum = (Integer) (asCount.getUserData());
		// With no target the label text is the bare count, so the whole string parses as the old
		// value.
		if (totalNum == -1) {
			int oldUpdateNum = Integer.parseInt(asCount.getString());

			// Negative counts are ignored and an unchanged count leaves the label alone, so the
			// pulse animation plays only when the number actually changes.
			if (updateNum >= 0 && updateNum != oldUpdateNum) {

				// Same two-digit padding as the builder: 4 becomes "04", 12 stays "12".
				String updateNumStr = updateNum < 10 ? "0" + updateNum : updateNum + "";
				asCount.setString(updateNumStr );
				// New text changes the label's content width, so anchor and offset are reapplied
				// to keep its right edge in place.
				asCount.setAnchorPoint(1.0f, 0.5f);
				asCount.setPositionWithCcso(
						container.getContentSize().width * 0.5f, 0.0f);

				runUpdateCountAnim(container);
			}
		} else {
			// With a target the text is "count:target", so only the part before the colon is the
			// old count; for "03:12" that is 3.
			int oldUpdateNum = Integer.parseInt(asCount.getString().split(
					"\\:")[0]);

			if (updateNum >= 0 && updateNum != oldUpdateNum) {

				String updateNumStr = updateNum < 10 ? "0" + updateNum : updateNum + "";
				String totalNumStr = totalNum < 10 ? "0" + totalNum : totalNum + ""; 
			    // Example: target 12, label "03:12" and updateNum 4 give "04:12"; a count of 100
			    // simply widens the label.
			    asCount.setString(updateNumStr + ":" + totalNumStr);
				asCount.setAnchorPoint(1.0f, 0.5f);
				asCount.setPositionWithCcso(
						container.getContentSize().width * 0.5f, 0.0f);

				runUpdateCountAnim(container);
			}
		}
	}

	/**
	 * 场景一,点4 连消个数
	 * 
	 * @param rtBean
	 * @return
	 */
	private int resultToStar_S1P4(RunTargetBean rtBean) {
		int star = 0;

		PointTargetBean ptBean = getPtBean(rtBean);
		// The rating comes only from the bean's thresholds for the run's consecutive-cut count.
		star = ptBean.calcLjlqCountStar(rtBean.getLjlq_count());

		return star;
	}

	private boolean resultToFinish_S1P4(RunTargetBean rtBean) {
		int star = resultToStar_S1P4(rtBean);
		return star >= 1;
	}

	private ArrayList<CCSprite> ccInGameWithGgtjNodes_S1P4(CCGameLayer saveNode,
			RunTargetBean rtBean, String iconName, int maxCount) {
		// Points that reuse the single-counter widget differ only in the icon and target the scene
		// builder passes in.
		return ccInGameWithGgtjNodes_S1P3(saveNode, rtBean, iconName, maxCount);
	}

	private void updateInGameWithGgtjNodes_S1P4(CCSprite container,
			RunTargetBean rtBean, int updateNum) {
		updateInGameWithGgtjNodes_S1P3(container, rtBean, updateNum);
	}

	/**
	 * 游戏中X水果使用个数,点5
	 * 
	 * @param rtBean
	 * @return
	 */
	private int resultToStar_S1P5(RunTargetBean rtBean) {
		int star = 0;

		// Any non-zero X-item count qualifies; zero gives no stars regardless of score.
		boolean isXUse = rtBean.getxItemXCount() != 0;

		if (isXUse) {
			star = resultToStar_S1P1(rtBean);
		}

		return star;
	}

	/**
	 * 游戏中X水果使用个数,点5
	 * 
	 * @param rtBean
	 * @return
	 */
	private boolean resultToFinish_S1P5(RunTargetBean rtBean) {
		int star = resultToStar_S1P5(rtBean);
		return star >= 1;
	}

	private ArrayList<CCSprite> ccInGameWithGgtjNodes_S1P5(CCGameLayer saveNode,
			RunTargetBean rtBean, String iconName, int maxCount) {
		return ccInGameWithGgtjNodes_S1P3(saveNode, rtBean, iconName, maxCount);
	}

	private void updateInGameWithGgtjNodes_S1P5(CCSprite container,
			RunTargetBean rtBean, int updateNum) {
		updateInGameWithGgtjNodes_S1P3(container, rtBean, updateNum);
	}

	/**
	 * 爆炸消除水果次数，点6
	 * 
	 * @param rtBean
	 * @return
	 */
	private int resultToStar_S1P6(RunTargetBean rtBean) {
		int star = 0;
		// Only three exact pairs earn stars: 0 bombs with 3 score stars gives 3, 1 bomb with 2
		// gives 2, 2 bombs with 1 gives 1; any other pair, such as 0 bombs with 2 score stars,
		// gives 0.
		int scoreStar = resultToStar_S1P1(rtBean);
		int count = rtBean.getCutToScoreBomb();
		if (count == 0 && scoreStar == 3) {
			star = 3;
		} else if (count == 1 && scoreStar == 2) {
			star = 2;
		} else if (count == 2 && scoreStar == 1) {
			star = 1;
		}

		return star;
	}

	/**
	 * 爆炸消除水果次数，点6
	 * 
	 * @param rtBean
	 * @return
	 */
	private boolean resultToFinish_S1P6(RunTargetBean rtBean) {
		int star = resultToStar_S1P6(rtBean);
		return star >= 1;
	}

	private ArrayList<CCSprite> ccInGameWithGgtjNodes_S1P6(CCGameLayer saveNode,
			RunTargetBean rtBean, String iconName, int maxCount) {
		return ccInGameWithGgtjNodes_S1P3(saveNode, rtBean, iconName, maxCount);
	}

	private void updateInGameWithGgtjNodes_S1P6(CCSprite container,
			RunTargetBean rtBean, int updateNum) {
		updateInGameWithGgtjNodes_S1P3(container, rtBean, updateNum);
	}

	/**
	 * 爆炸消除小于5个水果，点7
	 * 
	 * @param rtBean
	 * @return
	 */
	private int resultToStar_S1P7(RunTargetBean rtBean) {
		int star = 0;
		// Any non-zero bomb count gives 0; with none, the rating equals the score rating.
		int count = rtBean.getCutToScoreBomb();
		if (count == 0) {
			star = resultToStar_S1P1(rtBean);
		}
		return star;
	}

	/**
	 * 爆炸消除小于5个水果，点7
	 * 
	 * @param rtBean
	 * @return
	 */
	private boolean resultToFinish_S1P7(RunTargetBean rtBean) {
		int star = resultToStar_S1P7(rtBean);
		return star >= 1;
	}

	private ArrayList<CCSprite> ccInGameWithGgtjNodes_S1P7(CCGameLayer saveNode,
			RunTargetBean rtBean, String iconName, int maxCount) {
		return ccInGameWithGgtjNodes_S1P3(saveNode, rtBean, iconName, maxCount);
	}

	private void updateInGameWithGgtjNodes_S1P7(CCSprite container,
			RunTargetBean rtBean, int updateNum) {
		updateInGameWithGgtjNodes_S1P3(container, rtBean, updateNum);
	}

	/**
	 * 场景一,点8 分数和连消
	 * 
	 * @param rtBean
	 * @return
	 */
	private int resultToStar_S1P8(RunTargetBean rtBean) {
		int star = 0;

		PointTargetBean ptBean = getPtBean(rtBean);
		// The consecutive-cut rating must reach 3 before anything counts, after which the result
		// follows the score rating: score 2 with cut rating 3 gives 2, while cut rating 2 gives 0
		// whatever the score.
		int scoreStar = ptBean.calcScoreStar(rtBean.getAllTotalScore());
		int ljlqStar = ptBean.calcLjlqCountStar(rtBean.getLjlq_count());

		if (scoreStar >= 3 && ljlqStar >= 3) {
			star = 3;
		} else if (scoreStar >= 2 && ljlqStar >= 3) {
			star = 2;
		} else if (scoreStar >= 1 && ljlqStar >= 3) {
			star = 1;
		}

		return star;
	}

	private boolean resultToFinish_S1P8(RunTargetBean rtBean) {
		int star = resultToStar_S1P8(rtBean);
		return star >= 1;
	}

	private ArrayList<CCSprite> ccInGameWithGgtjNodes_S1P8(CCGameLayer saveNode,
			RunTargetBean rtBean, String iconName, int maxCount) {
		return ccInGameWithGgtjNodes_S1P3(saveNode, rtBean, iconName, maxCount);
	}

	private void updateInGameWithGgtjNodes_S1P8(CCSprite container,
			RunTargetBean rtBean, int updateNum) {
		updateInGameWithGgtjNodes_S1P3(container, rtBean, updateNum);
	}

	// 场景二的星结果计算开始
	/**
	 * 获取兰子个数
	 * 
	 * @param rtBean
	 * @return
	 */
	private int resultToStar_S2P1(RunTargetBean rtBean) {
		int star = 0;

		PointTargetBean ptBean = getPtBean(rtBean);
		// Both ratings must reach a level for it to count, so the result is the lower of the two
		// when both lie in 0 to 3; for example 3 and 2 give 2.
		int lqlzStar = ptBean.calcLqlzCountStar(rtBean.getLzlq_count());
		int scoreStar = ptBean.calcScoreStar(rtBean.getAllTotalScore());

		if (lqlzStar >= 3 && scoreStar >= 3) {
			star = 3;
		} else if (lqlzStar >= 2 && scoreStar >= 2) {
			star = 2;
		} else if (lqlzStar >= 1 && scoreStar >= 1) {
			star = 1;
		}

		return star;
	}

	/**
	 * 获取兰子个数
	 * 
	 * @param rtBean
	 * @return
	 */
	private boolean resultToFinish_S2P1(RunTargetBean rtBean) {
		int star = resultToStar_S2P1(rtBean);
		return star >= 1;
	}

	/**
	 * 游戏中共通区域初始化,兰子个数
	 * 
	 * @param rtBean
	 * @return
	 */
	private ArrayList<CCSprite> ccInGameWithGgtjNodes_S2P1(CCGameLayer saveNode,
			RunTargetBean rtBean, String iconName, int maxCount) {
		return ccInGameWithGgtjNodes_S1P3(saveNode, rtBean, iconName, maxCount);
	}

	private void updateInGameWithGgtjNodes_S2P1(CCSprite container,
			RunTargetBean rtBean, int updateNum) {
		updateInGameWithGgtjNodes_S1P3(container, rtBean, updateNum);
	}

	/**
	 * 获得分数
	 * 
	 * @param rtBean
	 * @return
	 */
	private int resultToStar_S2P2(RunTargetBean rtBean) {
		return resultToStar_S1P1(rtBean);
	}

	private boolean resultToFinish_S2P2(RunTargetBean rtBean) {
		int star = resultToStar_S2P2(rtBean);
		return star >= 1;
	}

	/**
	 * 指定水果消除个数
	 * 
	 * @param rtBean
	 * @return
	 */
	private int resultToStar_S2P3(RunTargetBean rtBean) {
		return resultToStar_S1P3(rtBean);
	}

	private boolean resultToFinish_S2P3(RunTargetBean rtBean) {
		int star = resultToStar_S2P3(rtBean);
		return star >= 1;
	}

	/**
	 * 游戏中共通区域初始化,指定水果消除个数
	 * 
	 * @param rtBean
	 * @return
	 */
	private ArrayList<CCSprite> ccInGameWithGgtjNodes_S2P3(CCGameLayer saveNode,
			RunTargetBean rtBean, PointTargetBean ptBean) {

		// Builds two single counters and moves them to x 278 and 518 on the same row instead of
		// the default 400; list order matters because updateInGameWithGgtjNodes_S2P3 feeds element
		// 0 and element 1 from different fruit counts.
		ArrayList<CCSprite> ggtjNodes = new ArrayList<CCSprite>();
		try {
			ArrayList<CCSprite> ggtjNodes_1 = ccInGameWithGgtjNodes_S1P3(
					saveNode, rtBean, "InGame_Ggtj_UI_x_Jz.png",
					ptBean.qkFrtCount_star_2);
			ArrayList<CCSprite> ggtjNodes_2 = ccInGameWithGgtjNodes_S1P3(
					saveNode, rtBean, "InGame_Ggtj_UI_x_Pg.png",
					ptBean.qkFrtCount_star_2);

			CCSprite spJz = ggtjNodes_1.get(0);
			CCSprite spPg = ggtjNodes_2.get(0);

			spJz.setPosition(278.0f, 432.0f);
			spPg.setPosition(518.0f, 432.0f);

			ggtjNodes.add(spJz);
			ggtjNodes.add(spPg);
		} catch (Exception e) {
			// On any exception the error is logged and the still-empty list is returned instead of
			// throwing.
			CCGameLog.printStackTrace(e);
		}
		return ggtjNodes;
	}

	private void updateInGameWithGgtjNodes_S2P3(ArrayList<CCSprite> spList,
			RunTargetBean rtBean) {
		// Element 0 takes the count for fruit 10003 and element 1 the count for fruit 10012, in
		// the order the builder added the containers.
		updateInGameWithGgtjNodes_S1P3(spList.get(0), rtBean,
				rtBean.getQkFrtCount(10003));
		updateInGameWithGgtjNodes_S1P3(spList.get(1), rtBean,
				rtBean.getQkFrtCount(10012));
	}

	/**
	 * 连消个数
	 * 
	 * @param rtBean
	 * @return
	 */
	private int resultToStar_S2P4(RunTargetBean rtBean) {
		return resultToStar_S1P4(rtBean);
	}

	/**
	 * 连消个数
	 * 
	 * @param rtBean
	 * @return
	 */
	private boolean resultToFinish_S2P4(RunTargetBean rtBean) {
		int star = resultToStar_S2P4(rtBean);
		return star >= 1;
	}

	/**
	 * 游戏中共通区域初始化,连消个数
	 * 
	 * @param rtBean
	 * @return
	 */
	private ArrayList<CCSprite> ccInGameWithGgtjNodes_S2P4(CCGameLayer saveNode,
			RunTargetBean rtBean, String iconName, int maxCount) {
		return ccInGameWithGgtjNodes_S1P3(saveNode, rtBean, iconName, maxCount);
	}

	private void updateInGameWithGgtjNodes_S2P4(CCSprite container,
			RunTargetBean rtBean, int updateNum) {
		updateInGameWithGgtjNodes_S1P3(container, rtBean, updateNum);
	}

	/**
	 * 获得分数
	 * 
	 * @param rtBean
	 * @return
	 */
	private int resultToStar_S2P5(RunTargetBean rtBean) {
		return resultToStar_S1P1(rtBean);
	}

	/**
	 * 获得分数
	 * 
	 * @param rtBean
	 * @return
	 */
	private boolean resultToFinish_S2P5(RunTargetBean rtBean) {
		int star = resultToStar_S2P5(rtBean);
		return star >= 1;
	}

	/**
	 * 不能使用锤子
	 * 
	 * @param rtBean
	 * @return
	 */
	private int resultToStar_S2P6(RunTargetBean rtBean) {

		int star = 0;

		PointTargetBean ptBean = getPtBean(rtBean);
		// Stars come only when the bean reports a limit for item ITEM_ID_LYDF; otherwise the
		// result is 0 even with a high score.
		boolean isLimit = ptBean.isLimitUseWeapon(UserItemDao.ITEM_ID_LYDF);
		if (isLimit) {
			star = resultToStar_S1P1(rtBean);

		}

		return star;

	}

	/**
	 * 不能使用锤子
	 * 
	 * @param rtBean
	 * @return
	 */
	private boolean resultToFinish_S2P6(RunTargetBean rtBean) {
		int star = resultToStar_S2P6(rtBean);
		return star >= 1;
	}

	/**
	 *爆炸消除6个或以上水果次数
	 * 
	 * @param rtBean
	 * @return
	 */
	private int resultToStar_S2P7(RunTargetBean rtBean) {

		int star = 0;
		int count = rtBean.getCutToScoreBomb();
		// Six or more bomb cuts are required; below that the result is 0, at or above it the score
		// rating.
		if (count >= 6) {
			star = resultToStar_S1P1(rtBean);
		}
		return star;

	}

	/**
	 *爆炸消除6个或以上水果次数
	 * 
	 * @param rtBean
	 * @return
	 */
	private boolean resultToFinish_S2P7(RunTargetBean rtBean) {
		int star = resultToStar_S2P7(rtBean);
		return star >= 1;
	}

	/**
	 *爆炸消除6个或以上水果次数
	 * 
	 * @param rtBean
	 * @return
	 */
	private ArrayList<CCSprite> ccInGameWithGgtjNodes_S2P7(CCGameLayer saveNode,
			RunTargetBean rtBean, String iconName, int maxCount) {
		return ccInGameWithGgtjNodes_S1P3(saveNode, rtBean, iconName, maxCount);
	}

	private void updateInGameWithGgtjNodes_S2P7(CCSprite container,
			RunTargetBean rtBean, int updateNum) {
		updateInGameWithGgtjNodes_S1P3(container, rtBean, updateNum);
	}

	/**
	 * 水果掉落个数
	 * 
	 * @param rtBean
	 * @return
	 */
	private int resultToStar_S2P8(RunTargetBean rtBean) {
		PointTargetBean ptBean = getPtBean(rtBean);
		// The rating comes from the bean's thresholds applied to the missed-fruit count.
		return ptBean.calcFrtMissCountStar(rtBean.getFruit_miss());
	}

	/**
	 * 水果掉落个数
	 * 
	 * @param rtBean
	 * @return
	 */
	private boolean resultToFinish_S2P8(RunTargetBean rtBean) {
		int star = resultToStar_S2P8(rtBean);
		return star >= 1;
	}

	/**
	 *水果掉落个数
	 * 
	 * @param rtBean
	 * @return
	 */
	private ArrayList<CCSprite> ccInGameWithGgtjNodes_S2P8(CCGameLayer saveNode,
			RunTargetBean rtBean, String iconName, int maxCount) {
		return ccInGameWithGgtjNodes_S1P3(saveNode, rtBean, iconName, maxCount);
	}

	private void updateInGameWithGgtjNodes_S2P8(CCSprite container,
			RunTargetBean rtBean, int updateNum) {
		updateInGameWithGgtjNodes_S1P3(container, rtBean, updateNum);
	}

	// 场景二的点子星星计算结束
	/**
	 * 使用X个水果个数
	 * 
	 * @param rtBean
	 * @return
	 */
	private int resultToStar_S3P1(RunTargetBean rtBean) {
		PointTargetBean ptBean = getPtBean(rtBean);
		// Thresholds step by one below the bean's xItemCount; with xItemCount 6 they are 4, 5 and
		// 6, so using 3 X items gives 0, 5 gives 2 and 7 gives 3.
		return calcStar(rtBean.getxItemXCount(), ptBean.xItemCount - 2, ptBean.xItemCount - 1, ptBean.xItemCount);
	}

	/**
	 * 使用X个水果个数
	 * 
	 * @param rtBean
	 * @return
	 */
	private boolean resultToFinish_S3P1(RunTargetBean rtBean) {
		int star = resultToStar_S3P1(rtBean);
		return star >= 1;
	}

	/**
	 * 使用X个水果个数
	 * 
	 * @param rtBean
	 * @return
	 */
	private ArrayList<CCSprite> ccInGameWithGgtjNodes_S3P1(CCGameLayer saveNode,
			RunTargetBean rtBean, String iconName, int maxCount) {
		return ccInGameWithGgtjNodes_S1P3(saveNode, rtBean, iconName, maxCount);
	}

	private void updateInGameWithGgtjNodes_S3P1(CCSprite container,
			RunTargetBean rtBean, int updateNum) {
		updateInGameWithGgtjNodes_S1P3(container, rtBean, updateNum);
	}

	/**
	 * 爆炸消除少于5个水果
	 * 
	 * @param rtBean
	 * @return
	 */
	private int resultToStar_S3P2(RunTargetBean rtBean) {
		// Shares the exact bomb-and-score pairing of scene one, point 6.
		return resultToStar_S1P6(rtBean);
	}

	/**
	 * 爆炸消除少于5个水果
	 * 
	 * @param rtBean
	 * @return
	 */
	private boolean resultToFinish_S3P2(RunTargetBean rtBean) {
		int star = resultToStar_S3P2(rtBean);
		return star >= 1;
	}

	/**
	 * 爆炸消除少于5个水果
	 * 
	 * @param rtBean
	 * @return
	 */
	private ArrayList<CCSprite> ccInGameWithGgtjNodes_S3P2(CCGameLayer saveNode,
			RunTargetBean rtBean, String iconName, int maxCount) {
		return ccInGameWithGgtjNodes_S1P3(saveNode, rtBean, iconName, maxCount);
	}

	private void updateInGameWithGgtjNodes_S3P2(CCSprite container,
			RunTargetBean rtBean, int updateNum) {
		updateInGameWithGgtjNodes_S1P3(container, rtBean, updateNum);
	}

	/**
	 * 连消次数
	 * 
	 * @param rtBean
	 * @return
	 */
	private int resultToStar_S3P3(RunTargetBean rtBean) {
		// Same rule as scene one, point 8: the cut rating must be 3, then the score rating
		// applies.
		return resultToStar_S1P8(rtBean);
	}

	/**
	 * 连消次数
	 * 
	 * @param rtBean
	 * @return
	 */
	private boolean resultToFinish_S3P3(RunTargetBean rtBean) {
		int star = resultToStar_S3P3(rtBean);
		return star >= 1;
	}

	/**
	 * 连消次数
	 * 
	 * @param rtBean
	 * @return
	 */
	private ArrayList<CCSprite> ccInGameWithGgtjNodes_S3P3(CCGameLayer saveNode,
			RunTargetBean rtBean, String iconName, int maxCount) {
		return ccInGameWithGgtjNodes_S1P3(saveNode, rtBean, iconName, maxCount);
	}

	private void updateInGameWithGgtjNodes_S3P3(CCSprite container,
			RunTargetBean rtBean, int updateNum) {
		updateInGameWithGgtjNodes_S1P3(container, rtBean, updateNum);
	}

	/**
	 * 指定水果消除，连消次数，分数
	 * 
	 * @param rtBean
	 * @return
	 */
	private int resultToStar_S3P4(RunTargetBean rtBean) {
		int star = 0;

		PointTargetBean ptBean = getPtBean(rtBean);
		List<Integer> values = new ArrayList<Integer>();
		// Fruit id 10004 here must stay in step with the counter update in
		// updateInGameWithGgtjNodes_S3P4.
		int qkFrtStar = ptBean.calcQkFrtCountStar(rtBean.getQkFrtCount(10004));
		int ljlqStar = ptBean.calcLjlqCountStar(rtBean.getLjlq_count());
		int scoreStar = ptBean.calcScoreStar(rtBean.getAllTotalScore());

		values.add(qkFrtStar);
		values.add(ljlqStar);
		values.add(scoreStar);
		// The weakest of the three ratings wins; fruit 3, cuts 2 and score 1 give 1.
		star = Collections.min(values);
		return star;
	}

	/**
	 * 指定水果消除，连消次数，分数
	 * 
	 * @param rtBean
	 * @return
	 */
	private boolean resultToFinish_S3P4(RunTargetBean rtBean) {
		int star = resultToStar_S3P4(rtBean);
		return star >= 1;
	}

	/**
	 * 指定水果消除，连消次数
	 * 
	 * @param rtBean
	 * @return
	 */
	private ArrayList<CCSprite> ccInGameWithGgtjNodes_S3P4(CCGameLayer saveNode,
			RunTargetBean rtBean, PointTargetBean ptBean) {

		// Same two-counter layout as scene two, point 3; element 0 is the fruit counter and
		// element 1 the consecutive-cut counter, both with second-level targets.
		ArrayList<CCSprite> ggtjNodes = new ArrayList<CCSprite>();
		try {
			ArrayList<CCSprite> ggtjNodes_1 = ccInGameWithGgtjNodes_S1P3(
					saveNode, rtBean, "InGame_Ggtj_UI_x_Xg.png",
					ptBean.qkFrtCount_star_2);
			ArrayList<CCSprite> ggtjNodes_2 = ccInGameWithGgtjNodes_S1P3(
					saveNode, rtBean, "InGame_Ggtj_UI_x_Lianqie.png",
					ptBean.ljlqCount_star_2);

			CCSprite spXg = ggtjNodes_1.get(0);
			CCSprite spLq = ggtjNodes_2.get(0);

			spXg.setPosition(278.0f, 432.0f);
			spLq.setPosition(518.0f, 432.0f);

			ggtjNodes.add(spXg);
			ggtjNodes.add(spLq);

		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return ggtjNodes;
	}

	private void updateInGameWithGgtjNodes_S3P4(ArrayList<CCSprite> spList,
			RunTargetBean rtBean) {
		// 指定水果
		updateInGameWithGgtjNodes_S1P3(spList.get(0), rtBean,
				rtBean.getQkFrtCount(10004));
		// 连续消除
		updateInGameWithGgtjNodes_S1P3(spList.get(1), rtBean,
				rtBean.getLjlq_count());
	}

	/**
	 * 获得分数
	 * 
	 * @param rtBean
	 * @return
	 */
	private int resultToStar_S3P5(RunTargetBean rtBean) {
		return resultToStar_S1P1(rtBean);
	}

	/**
	 * 获得分数
	 * 
	 * @param rtBean
	 * @return
	 */
	private boolean resultToFinish_S3P5(RunTargetBean rtBean) {
		int star = resultToStar_S3P5(rtBean);
		return star >= 1;
	}

	/**
	 * (点6) 不能使用树枝
	 * 
	 * @param rtBean
	 * @return
	 */
	private int resultToStar_S3P6(RunTargetBean rtBean) {
		int star = 0;
		PointTargetBean ptBean = getPtBean(rtBean);
		// Both component ratings are computed, but the result stays 0 unless the bean reports a
		// limit for ITEM_ID_ZJZ.
		boolean isLimit = ptBean.isLimitUseWeapon(UserItemDao.ITEM_ID_ZJZ);
		int xItemXStar = calcStar(rtBean.getxItemXCount(), ptBean.xItemCount - 2, ptBean.xItemCount - 1, ptBean.xItemCount);
		int scoreStar = ptBean.calcScoreStar(rtBean.getAllTotalScore());

		if (isLimit) {
			// The lower of the X-item and score ratings; for example 3 and 1 give 1.
			star = Math.min(xItemXStar, scoreStar);
		}
		return star;
	}

	/**
	 * 不能使用树枝
	 * 
	 * @param rtBean
	 * @return
	 */
	private boolean resultToFinish_S3P6(RunTargetBean rtBean) {
		int star = resultToStar_S3P6(rtBean);
		return star >= 1;
	}

	/**
	 * (点6)不能使用树枝
	 * 
	 * @param rtBean
	 * @return
	 */
	private ArrayList<CCSprite> ccInGameWithGgtjNodes_S3P6(CCGameLayer saveNode,
			RunTargetBean rtBean, String iconName, int maxCount) {
		return ccInGameWithGgtjNodes_S1P3(saveNode, rtBean, iconName, maxCount);
	}

	private void updateInGameWithGgtjNodes_S3P6(CCSprite container,
			RunTargetBean rtBean, int updateNum) {
		updateInGameWithGgtjNodes_S1P3(container, rtBean, updateNum);
	}

	/**
	 * 不能使用锤子
	 * 
	 * @param rtBean
	 * @return
	 */
	private int resultToStar_S3P7(RunTargetBean rtBean) {
		int star = 0;

		PointTargetBean ptBean = getPtBean(rtBean);
		boolean isLimit = ptBean.isLimitUseWeapon(UserItemDao.ITEM_ID_LYDF);

		// All three ratings are gathered before the limit check; without a limit for ITEM_ID_LYDF
		// the result is 0.
		List<Integer> values = new ArrayList<Integer>();
		int xItemXStar = calcStar(rtBean.getxItemXCount(), ptBean.xItemCount - 2, ptBean.xItemCount - 1, ptBean.xItemCount);
		int ljlqStar = ptBean.calcLjlqCountStar(rtBean.getLjlq_count());
		int scoreStar = ptBean.calcScoreStar(rtBean.getAllTotalScore());

		values.add(xItemXStar);
		values.add(ljlqStar);
		values.add(scoreStar);

		if (isLimit) {
			// The weakest rating wins; X items 2, cuts 3 and score 3 give 2.
			star = Collections.min(values);
		}
		return star;
	}

	/**
	 * 不能使用锤子
	 * 
	 * @param rtBean
	 * @return
	 */
	private boolean resultToFinish_S3P7(RunTargetBean rtBean) {
		int star = resultToStar_S3P7(rtBean);
		return star >= 1;
	}

	/**
	 * 不能使用锤子
	 * 
	 * @param rtBean
	 * @return
	 */
	private ArrayList<CCSprite> ccInGameWithGgtjNodes_S3P7(CCGameLayer saveNode,
			RunTargetBean rtBean, PointTargetBean ptBean) {
		ArrayList<CCSprite> ggtjNodes = new ArrayList<CCSprite>();
		try {
			// The X-item counter's target is xItemCount - 2, the one-star threshold in
			// resultToStar_S3P7, while the cut counter shows the second-level target; element
			// order must match updateInGameWithGgtjNodes_S3P7.
			ArrayList<CCSprite> ggtjNodes_1 = ccInGameWithGgtjNodes_S1P3(
					saveNode, rtBean, "InGame_Ggtj_UI_x_Xgsy.png",
					ptBean.xItemCount - 2);
			ArrayList<CCSprite> ggtjNodes_2 = ccInGameWithGgtjNodes_S1P3(
					saveNode, rtBean, "InGame_Ggtj_UI_x_Lianqie.png",
					ptBean.ljlqCount_star_2);

			CCSprite spXgsy = ggtjNodes_1.get(0);
			CCSprite spLq = ggtjNodes_2.get(0);

			spXgsy.setPosition(278.0f, 432.0f);
			spLq.setPosition(518.0f, 432.0f);

			ggtjNodes.add(spXgsy);
			ggtjNodes.add(spLq);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return ggtjNodes;
	}

	/**
	 * 
	 * @param spList
	 * @param rtBean
	 */
	private void updateInGameWithGgtjNodes_S3P7(ArrayList<CCSprite> spList,
			RunTargetBean rtBean) {
		// x水果使用个数
		updateInGameWithGgtjNodes_S1P3(spList.get(0), rtBean,
				rtBean.getxItemXCount());
		// 连续消除
		updateInGameWithGgtjNodes_S1P3(spList.get(1), rtBean,
				rtBean.getLjlq_count());
	}

	/**
	 * 获得分数
	 * 
	 * @param rtBean
	 * @return
	 */
	private int resultToStar_S3P8(RunTargetBean rtBean) {
		return resultToStar_S1P1(rtBean);
	}

	/**
	 * 获得分数
	 * 
	 * @param rtBean
	 * @return
	 */
	private boolean resultToFinish_S3P8(RunTargetBean rtBean) {
		int star = resultToStar_S3P8(rtBean);
		return star >= 1;
	}

	// ======================计算星星:通用处理===================//
	/**
	 * 通过场景ID与关卡ID获取本关卡数据
	 * 
	 * @param rtBean
	 * @return
	 */
	private PointTargetBean getPtBean(RunTargetBean rtBean) {
		// The ids come from the run bean; the scene builders instead pass the whole run bean to
		// another findPointTarget overload.
		int sceneId = rtBean.getScene_id();
		int pointId = rtBean.getPoint_id();

		PointTargetDao ptDao = PointTargetDao.dao();
		return (PointTargetBean) ptDao.findPointTarget(
				sceneId, pointId);
	}

	/**
	 * Ascending thresholds: at or above pt_star3 gives 3, at or above pt_star2 gives 2, at or
	 * above pt_star1 gives 1, else 0; with 5, 6 and 7 a result of 6 gives 2 and 4 gives 0. Equal
	 * thresholds leave a range empty, so equal pt_star1 and pt_star2 never yield 1.
	 */
	public int calcStar(int rtResult, int pt_star1, int pt_star2, int pt_star3) {
		if (rtResult >= pt_star1 && rtResult < pt_star2) {
			return 1;
		} else if (rtResult >= pt_star2 && rtResult < pt_star3) {
			return 2;
		} else if (rtResult >= pt_star3) {
			return 3;
		}
		return 0;
	}

	/**
	 * Counterpart of calcStar for values where lower is better, with descending thresholds; with
	 * 5, 3 and 1 a result of 4 gives 1, 2 gives 2, 0 gives 3 and 6 gives 0.
	 */
	public int calcStarWithDesc(int rtResult, int pt_star1, int pt_star2,
			int pt_star3) {
		if (rtResult <= pt_star1 && rtResult > pt_star2) {
			return 1;
		} else if (rtResult <= pt_star2 && rtResult > pt_star3) {
			return 2;
		} else if (rtResult <= pt_star3) {
			return 3;
		}
		return 0;
	}

	// Common:
	/**
	 * 计数更新：容器缩放效果
	 */
	private void runUpdateCountAnim(CCSprite container) {

		// Null containers are skipped, so callers need not check.
		if (container == null) {
			return;
		}

		// Stopping any earlier pulse first lets rapid successive updates restart the effect
		// instead of stacking actions on the same container.
		if (container.numberOfRunningActions() != 0) {
			container.stopAllActions();
		}

		// Grows to 1.75 times size in 0.075 s, then settles back to normal over 0.5 s; the
		// exponential ease wraps the whole 0.575 s sequence, not each step.
		CCScaleTo scaleTo_1 = CCScaleTo.action(0.075f, 1.75f);
		CCScaleTo scaleTo_2 = CCScaleTo.action(0.5f, 1.0f);
		CCSequence sequence = CCSequence.actions(scaleTo_1, scaleTo_2);
		CCEaseExponentialInOut inOut = CCEaseExponentialInOut.action(sequence);
		container.runAction(inOut);
	}

}
