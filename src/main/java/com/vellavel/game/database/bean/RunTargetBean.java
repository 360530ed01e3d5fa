/*
 * Accumulates one play of a level: score, combo and bomb counters, misses, and per-fruit and
 * per-key tallies kept in two maps. Game code adds to these through the modify and add methods
 * while a level runs. The total score applies the multiplier and, for one weapon, a level-based
 * bonus looked up through UserItemDao. PointTargetDao supplies the matching target when counting
 * the multiplier item, and the point index that restoreSelf checks. restoreSelf prepares a retry,
 * optionally keeping progress, and removeSelf clears the run for reuse.
 */
package com.vellavel.game.database.bean;

import com.vellavel.game.database.dao.FruitDao;
import com.vellavel.game.database.dao.PointTargetDao;
import com.vellavel.game.database.dao.UserItemDao;
import com.vellavel.game.util.CCGameLog;

import java.util.HashMap;

/**
 * 关卡运行时目标
 * */
public class RunTargetBean {
	private int scene_id;
	private int point_id;
	private int score;
	private int ljlq_count;
	/**
	 * Plain flag; setCutToScorebomb also bumps cutToScoreBomb, while setCutToScoreBomb(int) sets
	 * the counter without touching this flag.
	 */
	private boolean isCutToScorebomb;
	private int cutToScoreBomb;
	private int cutAwayScorebomb;
	private int fruit_miss;
	private int lzlq_count;
	private int use_wepn_id;
	private int xItemXCount;
	
	/**
	 * Fruit id to number cut; an absent id reads back as -1 through getQkFrtCount.
	 */
	private HashMap<Integer, Integer> qkFrtCountMap = new HashMap<Integer, Integer>();
	/**
	 * whatLq key to accumulated count; an absent key reads back as -1.
	 */
	private HashMap<Integer, Integer> lqMustMap = new HashMap<Integer, Integer>();
	// 当前倍数
	private int totalMul = 1;
	private int resultStar;
	private boolean isNextUnLock;
	
	public int getScene_id() {
		return scene_id;
	}
	public int getPoint_id() {
		return point_id;
	}
	public int getScore() {
		return score;
	}
	public int getLjlq_count() {
		return ljlq_count;
	}
	public boolean isCutToScorebomb() {
		return isCutToScorebomb;
	}
	public int getCutAwayScorebomb() {
		return cutAwayScorebomb;
	}
	public int getFruit_miss() {
		return fruit_miss;
	}
	public int getLzlq_count() {
		return lzlq_count;
	}
	public int getUse_wepn_id() {
		return use_wepn_id;
	}
	public void setScene_id(int scene_id) {
		this.scene_id = scene_id;
	}
	public void setPoint_id(int point_id) {
		this.point_id = point_id;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public void setLjlq_count(int ljlq_count) {
		this.ljlq_count = ljlq_count;
	}
	public void setCutToScorebomb(boolean isCutToScorebomb) {
		this.isCutToScorebomb = isCutToScorebomb;
		// Each call with true adds one to the counter, so calling it twice counts two even though
		// the flag stays true.
		modifyCutToScoreBomb(isCutToScorebomb ? 1 : 0);
	}
	public void setCutAwayScorebomb(int cutAwayScorebomb) {
		this.cutAwayScorebomb = cutAwayScorebomb;
	}
	public void setFruit_miss(int fruit_miss) {
		this.fruit_miss = fruit_miss;
	}
	public void setLzlq_count(int lzlq_count) {
		this.lzlq_count = lzlq_count;
	}
	public void setUse_wepn_id(int use_wepn_id) {
		this.use_wepn_id = use_wepn_id;
	}
	public int getCutToScoreBomb() {
		return cutToScoreBomb;
	}
	public void setCutToScoreBomb(int cutToScoreBomb) {
		this.cutToScoreBomb = cutToScoreBomb;
	}
	/**
	 * 修改分数
	 * */
	public void modifyScore(int addScore){
		// Negative results are clamped: a score of 30 with addScore -50 ends at 0.
		score += addScore;
		if(score < 0){
			score = 0;
		}
	}
	// 修改切走炸弹次数
	public void modifyCutAwayScoreBomb(int addNum){
		cutAwayScorebomb += addNum;
	}
	// 修改切走炸弹次数
	public void modifyCutAwayScoreBomb(int addNum, int limitNum){
		// Example: 4 plus 3 with limitNum 5 stores 5.
		cutAwayScorebomb += addNum;
		if(cutAwayScorebomb > limitNum){
			cutAwayScorebomb = limitNum;
		}
	}
	// 是否在限制中切走炸弹限制次数
	public boolean isInLimitCtAyScoreBombNum(int limitNum){
		// Strict comparison: reaching limitNum already counts as outside the limit.
		return cutAwayScorebomb < limitNum;
	}
	// 修改连切次数
	public void modifyLjlq_count(int addCount){
		ljlq_count += addCount;
	}
	// 漏掉多少水果
	public void modifyFruit_miss(int addMiss){
		fruit_miss += addMiss;
	}	
	// 连切或者连续
	public void modifyLzLqCount(int addCount){
		lzlq_count += addCount;
	}
	// 切开多少水果
	public int getQkFrtCount(int fruitId){
		// -1 separates a fruit never recorded from one recorded with 0.
		return qkFrtCountMap.containsKey(fruitId)?qkFrtCountMap.get(fruitId):-1;
	}
	// 增加切开多少水果
	public void addQkFrtCount(int fruitId, int addCount){
		// The first add stores addCount as is; later adds sum onto it.
		boolean contains = qkFrtCountMap.containsKey(fruitId);
		if(!contains){
			qkFrtCountMap.put(fruitId, addCount);
		}else{
			int existCount = qkFrtCountMap.get(fruitId);
			qkFrtCountMap.put(fruitId, existCount + addCount);
		}
	}
	
	// 获取连切次数
	public int getMustLqNum(int whatLq){
		return lqMustMap.containsKey(whatLq)?lqMustMap.get(whatLq):-1;
	}
	// 增加 多少次 连切次数
	public void addMustLqNum(int whatLq, int addNum){
		boolean contains = lqMustMap.containsKey(whatLq);
		if(!contains){
			lqMustMap.put(whatLq, addNum);
		}else{
			int existNum = lqMustMap.get(whatLq);
			lqMustMap.put(whatLq, existNum + addNum);
		}
	}
	// 切到炸弹
	public void modifyCutToScoreBomb(int addCount){
		cutToScoreBomb += addCount;
	}
	
	public int getxItemXCount() {
		return xItemXCount;
	}
	public void setxItemXCount(int count) {
		this.xItemXCount = count;
	}
	
	public void modifyXItemXCount(int xItemId,int addCount){
		PointTargetDao dao = PointTargetDao.dao();
		// The item counts only when its id equals the xItemId of the target the DAO finds for this
		// run; other items leave the count unchanged.
		PointTargetBean ptBean = (PointTargetBean)dao.findPointTarget(this);
		if(xItemId == ptBean.xItemId){
			xItemXCount += addCount;
		}
	}
	
	// 分数和双倍获取
	public int getTotalMul() {
		return totalMul;
	}
	public void setTotalMul(int totalMul) {
		this.totalMul = totalMul;
	}
	// 获取道具分数
	public int getItemToScore(){
		// Everything the multiplier and weapon bonus add on top of the raw score; score 100,
		// totalMul 2 and a 0.1 bonus give 220 - 100 = 120.
		return getAllTotalScore() - score;
	}
	// 获取总分数
	public int getAllTotalScore(){
		// Multiplier first, then bonus: 100 * 2 = 200, then round(200 * 1.1) = 220. Only the
		// ITEM_ID_LYDF weapon adds a bonus; any other id returns score * totalMul.
		int total_score = score * totalMul;
		UserItemDao dao = UserItemDao.dao();
		switch (use_wepn_id) {	
			case UserItemDao.ITEM_ID_LYDF:{
				UserItemBean scoreWepn = dao.findUserItemBeanById(use_wepn_id);
				CCGameLog.CCLOG("Test", "" + (scoreWepn.getItemAddByLv()));
				total_score = Math.round(total_score * (1 + scoreWepn.getItemAddByLv()));
			}break;
		}
		return total_score;
	}
	//星级
	public int getResultStar() {
		return resultStar;
	}
	public void setResultStar(int star) {
		// Values outside 1 to 3 collapse to 0, so 4 and -1 both store 0.
		resultStar = star > 0 && star <= 3 ? star : 0;
	}
	public boolean isNextUnLock() {
		return isNextUnLock;
	}
	public void setNextUnLock(boolean isNextUnLock) {
		this.isNextUnLock = isNextUnLock;
	}
	// 恢复自身
	public void restoreSelf(boolean restoreScore){
		// With false, score, chain cuts, cut-away bombs, fruit maps, the bomb-cut flag and the
		// x-item count carry over; misses, streaks, star and unlock are always reset.
		if(restoreScore){
			score = 0;
			ljlq_count = 0;
			cutAwayScorebomb = 0;
			qkFrtCountMap.clear();
			lqMustMap.clear();
			isCutToScorebomb = false;
			xItemXCount = 0;
		}
		fruit_miss = 0;
		lzlq_count = 0;
		resultStar = 0;
		isNextUnLock = false;
		PointTargetDao dao = PointTargetDao.dao();
		int pointIndex = dao.getPointIndex(this);
		// cutToScoreBomb carries over when the DAO reports point index 15 and is zeroed for any
		// other index, whatever restoreScore is.
		if(pointIndex != 15){
			cutToScoreBomb = 0;
		}
	}
	
	// 释放自身    
	public void removeSelf(){
		// totalMul goes back to 1, but cutToScoreBomb is left unchanged.
		scene_id = 0;
		point_id = 0;
		score = 0;
		ljlq_count = 0;
		isCutToScorebomb = false;
		cutAwayScorebomb = 0;
		fruit_miss = 0;
		lzlq_count = 0;
		use_wepn_id = 0;
		qkFrtCountMap.clear();
		lqMustMap.clear();
		xItemXCount = 0;
		totalMul = 1;
		resultStar = 0;
		isNextUnLock = false;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Each call goes through both DAOs, and getItemToScore and getAllTotalScore each repeat
		// the weapon lookup and its log line.
		builder.append("目标描述 = " + PointTargetDao.dao().getTargetDesc(scene_id, point_id)).append("\n");
		builder.append("当前场景 = " + scene_id).append("\n");
		builder.append("当前关卡 = " + point_id).append("\n");
		builder.append("使用双倍 = " + (totalMul > 1 ? "是" : "否")).append("\n");
		builder.append("使用武器 = " + UserItemDao.dao().findUserItemBeanById(use_wepn_id).getItem_name()).append("\n");
		builder.append("游戏得分 = " + score).append("\n");
		builder.append("道具得分 = " + getItemToScore()).append("\n");
		builder.append("游戏总分 = " + getAllTotalScore()).append("\n");
		builder.append("星级评价 = " + resultStar).append("\n");
		builder.append("完成解锁 = " + (isNextUnLock ? "是" : "否")).append("\n");
		builder.append("累计连切 = " + ljlq_count).append("\n");
		builder.append("切到炸弹 = " + (isCutToScorebomb ? "是" : "否")).append("\n");
		builder.append("切走炸弹 = " + cutAwayScorebomb).append("\n");
		builder.append("漏掉水果 = " + fruit_miss).append("\n");
		// Keys are copied to an array first; HashMap gives no fixed order, so the lines come out
		// in arbitrary order.
		Integer[] qkFrtIdKeys = qkFrtCountMap.keySet().toArray(new Integer[0]);
		for(Integer fruitId : qkFrtIdKeys){
			FruitBean ftBean = (FruitBean)FruitDao.dao().object4Cache(fruitId);
			int count  = qkFrtCountMap.get(fruitId);
			builder.append("切开水果 = " + ftBean.getName() + " x" + count).append("\n");
		}
		Integer[] whatLqKeys = lqMustMap.keySet().toArray(new Integer[0]);
		for(Integer whatLq : whatLqKeys){
			int num = lqMustMap.get(whatLq);
			builder.append("完成" + whatLq + "连切 x" + num).append("\n");
		}
		return builder.toString();
	}
}
