/*
 * Holds one level's target configuration and turns its delimited string columns into per-star
 * integer thresholds. Each string setter stores the raw text and then parses it at once, so the
 * public threshold fields are valid only after the matching setter has run. A null or malformed
 * string throws from the setter after the raw field has already been replaced. The calc methods
 * compare a player's result with the three thresholds, locally for score and through
 * GPTLogicalHandle for the other counters. removeSelf clears the raw columns but leaves the parsed
 * thresholds, fruit lists and item fields as they were.
 */
package com.vellavel.game.database.bean;

import com.vellavel.game.database.dao.GPTLogicalHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * 关卡目标 bean
 * */
public class PointTargetBean {

	private int scene_id;
	private int point_id;
	private int game_type;
	private int score_level;
	private int kind_start_id;
	private int kind_end_id;
	private int wave_bomb_maxcount;
	private float bomb_cd_start;
	private float bomb_cd_end;
	private int point_bomb_maxcount;
	private int wave_lj;
	// 关卡目标
	private String score_data;
	private String qk_fruit_id_data;
	private String qk_fruit_count_data;
	private String ljlq_count_data;
	private int is_cut_scorebomb;
	private String cut_scorebomb_away_data;
	private String fruit_miss_data;
	private String lq_count_lz_data;
	private int use_wepn_id;
	private String lq_must_data;
	private String x_item_x_count;
	// 各星级参数
	public int score_star_1;
	public int score_star_2;
	public int score_star_3;
	// 切开多少个水果及数量
	private List<Integer> qkFrtIds = new ArrayList<Integer>();
	/**
	 * Flat list of alternating id and required count, two entries per special fruit, so its size
	 * is always even.
	 */
	private List<Integer> specialFrtTypeNums = new ArrayList<Integer>();
	/**
	 * Only the first-star value is used by createQkFrtTypeNums, as the required count for every
	 * plain fruit id.
	 */
	public int qkFrtCount_star_1;
	public int qkFrtCount_star_2;
	public int qkFrtCount_star_3;
	//连切水果次数
	public int ljlqCount_star_1;
	public int ljlqCount_star_2;
	public int ljlqCount_star_3;
	//切走炸弹次数
	public int soebbAwayCount_star_1;
	public int soebbAwayCount_star_2;
	public int soebbAwayCount_star_3;
	
	//漏掉水果次数
	public int frtMissCount_star_1;
	public int frtMissCount_star_2;
	public int frtMissCount_star_3;
	//连切 连续 次数
	public int lqlzCount_star_1;
	public int lqlzCount_star_2;
	public int lqlzCount_star_3;
	//连切切开 多少次连切
	public int lqCountMust;
	//切多少连切
	public int lqMust_star_1;
	public int lqMust_star_2;
	public int lqMust_star_3;
	
	//道具X倍
	public int xItemId;
	public int xItemCount;
	
	public int getScene_id() {
		return scene_id;
	}
	public void setScene_id(int scene_id) {
		this.scene_id = scene_id;
	}
	public int getPoint_id() {
		return point_id;
	}
	public void setPoint_id(int point_id) {
		this.point_id = point_id;
	}
	public int getGame_type() {
		return game_type;
	}
	public void setGame_type(int game_type) {
		this.game_type = game_type;
	}
	public int getScore_level() {
		return score_level;
	}
	public void setScore_level(int score_level) {
		this.score_level = score_level;
	}
	public int getKind_start_id() {
		return kind_start_id;
	}
	public void setKind_start_id(int kind_start_id) {
		this.kind_start_id = kind_start_id;
	}
	public int getKind_end_id() {
		return kind_end_id;
	}
	public void setKind_end_id(int kind_end_id) {
		this.kind_end_id = kind_end_id;
	}
	public int getWave_bomb_maxcount() {
		return wave_bomb_maxcount;
	}
	public void setWave_bomb_maxcount(int wave_bomb_maxcount) {
		this.wave_bomb_maxcount = wave_bomb_maxcount;
	}
	public float getBomb_cd_start() {
		return bomb_cd_start;
	}
	public void setBomb_cd_start(float bomb_cd_start) {
		this.bomb_cd_start = bomb_cd_start;
	}
	public float getBomb_cd_end() {
		return bomb_cd_end;
	}
	public void setBomb_cd_end(float bomb_cd_end) {
		this.bomb_cd_end = bomb_cd_end;
	}
	public int getPoint_bomb_maxcount() {
		return point_bomb_maxcount;
	}
	public void setPoint_bomb_maxcount(int point_bomb_maxcount) {
		this.point_bomb_maxcount = point_bomb_maxcount;
	}
	public int getWave_lj() {
		return wave_lj;
	}
	public void setWave_lj(int wave_lj) {
		this.wave_lj = wave_lj;
	}
	public String getScore_data() {
		return score_data;
	}

	public void setScore_data(String score_data) {
		this.score_data = score_data;
		setScoreStars(score_data);
	}

	public String getQk_fruit_id_data() {
		return qk_fruit_id_data;
	}

	public void setQk_fruit_id_data(String qk_fruit_id_data) {
		this.qk_fruit_id_data = qk_fruit_id_data;
		setQkFrtIds(qk_fruit_id_data);
	}

	public String getQk_fruit_count_data() {
		return qk_fruit_count_data;
	}

	public void setQk_fruit_count_data(String qk_fruit_count_data) {
		this.qk_fruit_count_data = qk_fruit_count_data;
		setQkFrtCountStars(qk_fruit_count_data);
	}

	public String getLjlq_count_data() {
		return ljlq_count_data;
	}

	public void setLjlq_count_data(String ljlq_count_data) {
		this.ljlq_count_data = ljlq_count_data;
		setLjlqCountStars(ljlq_count_data);
	}

	public int getIs_cut_scorebomb() {
		return is_cut_scorebomb;
	}

	public void setIs_cut_scorebomb(int is_cut_scorebomb) {
		this.is_cut_scorebomb = is_cut_scorebomb;
	}

	public String getCut_scorebomb_away_data() {
		return cut_scorebomb_away_data;
	}

	public void setCut_scorebomb_away_data(String cut_scorebomb_away_data) {
		this.cut_scorebomb_away_data = cut_scorebomb_away_data;
		setSoebbAwayCountStars(cut_scorebomb_away_data);
	}

	public String getFruit_miss_data() {
		return fruit_miss_data;
	}

	public void setFruit_miss_data(String fruit_miss_data) {
		this.fruit_miss_data = fruit_miss_data;
		setFrtMissCountStars(fruit_miss_data);
	}

	public String getLq_count_lz_data() {
		return lq_count_lz_data;
	}

	public void setLq_count_lz_data(String lq_count_lz_data) {
		this.lq_count_lz_data = lq_count_lz_data;
		setLqlzCountStars(lq_count_lz_data);
	}

	public int getUse_wepn_id() {
		return use_wepn_id;
	}

	public void setUse_wepn_id(int use_wepn_id) {
		this.use_wepn_id = use_wepn_id;
	}

	public String getLq_must_data() {
		return lq_must_data;
	}

	public void setLq_must_data(String lq_must_data) {
		this.lq_must_data = lq_must_data;
		setLqMustStars(lq_must_data);
	}

	public String getX_item_x_count() {
		return x_item_x_count;
	}

	public void setX_item_x_count(String x_item_x_count) {
		this.x_item_x_count = x_item_x_count;
		setXItemXData(x_item_x_count);
	}

	// 分数值获取并计算各星级参数
	public void setScoreStars(String score_data){
		// Expects at least three "_"-separated integers, so "100_200_300" gives 100, 200 and 300;
		// fewer parts throw ArrayIndexOutOfBoundsException and extra parts are ignored.
		String[] split = score_data.split("_");
		int index = 0;
		score_star_1 = Integer.parseInt(split[index++]);
		score_star_2 = Integer.parseInt(split[index++]);
		score_star_3 = Integer.parseInt(split[index++]);
	}
	// 计算星级分数
	public int calcScoreStar(int resultScore){
		// Assumes ascending thresholds: with 100, 200 and 300, a result of 250 gives 2, 300 or
		// more gives 3, and anything below 100 gives 0.
		if(resultScore >= score_star_1 && resultScore < score_star_2){
			return 1;
		}else if(resultScore >= score_star_2 && resultScore < score_star_3){
			return 2;
		}else if(resultScore >= score_star_3){
			return 3;
		}
		return 0;
	}
	// 获取切开的水果ID
	public List<Integer> getQkFrtIds() {
		return qkFrtIds;
	}
	// 情况判断
	public boolean isContainsQkFrtType(){
		// A -1 among the plain ids marks no fruit-type condition; the special pairs are not
		// considered here.
		return !qkFrtIds.isEmpty() && !qkFrtIds.contains(-1);
	}
	// 获取需要判断三星条件的水果及数量
	public int[] createQkFrtTypeNums(){
		int index;
		// Two slots per plain id plus the already paired special list. For example,
		// qk_fruit_id_data "10003_20005,4" with qkFrtCount_star_1 of 6 gives [3, 6, 5, 4].
		int[] qkFrtTypeNums = new int[qkFrtIds.size() * 2 + specialFrtTypeNums.size()];
		index = 0;
		for(Integer fruitId : qkFrtIds){
			qkFrtTypeNums[index++] = fruitId % 10000;
			qkFrtTypeNums[index++] = qkFrtCount_star_1;
		}
		for(Integer speicalId : specialFrtTypeNums){
			// After the plain pairs the index is even, and the special list alternates id and
			// count, so even slots get the id reduced modulo 10000 and odd slots keep the count
			// unchanged.
			if(index % 2 == 0){
				qkFrtTypeNums[index] = speicalId % 10000;
			}else{
				qkFrtTypeNums[index] = speicalId;
			}
			index ++;
		}
		return qkFrtTypeNums;
	}
	// 切开的水果ID和数量计算
	private void setQkFrtIds(String qk_fruit_id_data) {
		// Entries are separated by "_"; an entry containing "," is an id and count pair for
		// specialFrtTypeNums, and any other entry is a plain id for qkFrtIds.
		String[] split = qk_fruit_id_data.split("_");
		// Ids are appended to whatever the lists already hold, so a second call adds to the
		// earlier entries.
		for(String strId : split){
			String[] speical = strId.split(",");
			// An entry with more than two comma parts uses only the first two.
			if(speical.length > 1){
				int speicalId = Integer.parseInt(speical[0]);
				int speicalNum = Integer.parseInt(speical[1]);
				specialFrtTypeNums.add(speicalId);
				specialFrtTypeNums.add(speicalNum);
			}else{
				int fruitId = Integer.parseInt(strId);
				qkFrtIds.add(fruitId);
			}
		}
	}
	
	public void setQkFrtCountStars(String qk_fruit_count_data) {
		// Unlike score_data, these columns use "," as separator and need at least three values.
		String[] split = qk_fruit_count_data.split(",");
		int index = 0;
		qkFrtCount_star_1 = Integer.parseInt(split[index++]);
		qkFrtCount_star_2 = Integer.parseInt(split[index++]);
		qkFrtCount_star_3 = Integer.parseInt(split[index++]);
	}
	
	// 计算星级
	public int calcQkFrtCountStar(int resultCount) {
		// The handle's calcStar picks the star from the three thresholds; the same pattern repeats
		// for the other counters below.
		GPTLogicalHandle handle = GPTLogicalHandle.gptHandle();
		return handle.calcStar(resultCount, qkFrtCount_star_1, qkFrtCount_star_2, qkFrtCount_star_3);
	}
	
	public void setLjlqCountStars(String ljlq_count_data) {
		String[] split = ljlq_count_data.split(",");
		int index = 0;
		ljlqCount_star_1 = Integer.parseInt(split[index++]);
		ljlqCount_star_2 = Integer.parseInt(split[index++]);
		ljlqCount_star_3 = Integer.parseInt(split[index++]);
	}
	
	// 计算星级
	public int calcLjlqCountStar(int resultCount) {
		GPTLogicalHandle handle = GPTLogicalHandle.gptHandle();
		return handle.calcStar(resultCount, ljlqCount_star_1, ljlqCount_star_2, ljlqCount_star_3);
	}
	// 情况判断
	public boolean isExistLjlq(){
		// Returns true only when all three thresholds are nonzero; a single 0 turns it off.
		return ljlqCount_star_1 != 0 && ljlqCount_star_2 != 0 && ljlqCount_star_3 != 0;
	}
	
	public void setSoebbAwayCountStars(String cut_scorebomb_away_data) {
		String[] split = cut_scorebomb_away_data.split(",");
		int index = 0;
		soebbAwayCount_star_1 = Integer.parseInt(split[index++]);
		soebbAwayCount_star_2 = Integer.parseInt(split[index++]);
		soebbAwayCount_star_3 = Integer.parseInt(split[index++]);
	}
	
	// 计算星级
	public int calcSoebbAwayCountStar(int resultCount) {
		GPTLogicalHandle handle = GPTLogicalHandle.gptHandle();
		return handle.calcStar(resultCount, soebbAwayCount_star_1, soebbAwayCount_star_2, soebbAwayCount_star_3);
	}
	
	public void setFrtMissCountStars(String fruit_miss_data) {
		String[] split = fruit_miss_data.split(",");
		int index = 0;
		frtMissCount_star_1 = Integer.parseInt(split[index++]);
		frtMissCount_star_2 = Integer.parseInt(split[index++]);
		frtMissCount_star_3 = Integer.parseInt(split[index++]);
	}
	
	// 计算星级
	public int calcFrtMissCountStar(int resultCount) {
		GPTLogicalHandle handle = GPTLogicalHandle.gptHandle();
		// Misses use calcStarWithDesc instead of calcStar, the only counter in this class that
		// does.
		return handle.calcStarWithDesc(resultCount, frtMissCount_star_1, frtMissCount_star_2, frtMissCount_star_3);
	}
	
	public void setLqlzCountStars(String lq_count_lz_data) {
		String[] split = lq_count_lz_data.split(",");
		int index = 0;
		lqlzCount_star_1 = Integer.parseInt(split[index++]);
		lqlzCount_star_2 = Integer.parseInt(split[index++]);
		lqlzCount_star_3 = Integer.parseInt(split[index++]);
	}
	
	// 计算星级
	public int calcLqlzCountStar(int resultCount) {
		GPTLogicalHandle handle = GPTLogicalHandle.gptHandle();
		return handle.calcStar(resultCount, lqlzCount_star_1, lqlzCount_star_2, lqlzCount_star_3);
	}
	
	public void setLqMustStars(String lq_must_data) {
		String[] split = lq_must_data.split(",");
		int index = 0;
		// Format is thresholds joined by "_", then a comma, then lqCountMust, so "2_4_6,5" gives
		// stars 2, 4 and 6 and lqCountMust 5. A string without a comma throws before any field
		// changes.
		String[] lqMustSplit = split[index].split("_");
		lqCountMust = Integer.parseInt(split[index+1]);
		index = 0;
		lqMust_star_1 = Integer.parseInt(lqMustSplit[index++]);
		lqMust_star_2 = Integer.parseInt(lqMustSplit[index++]);
		lqMust_star_3 = Integer.parseInt(lqMustSplit[index++]);
	}
	
	public void setXItemXData(String x_item_x_count) {
		String[] split = x_item_x_count.split(",");
		int index = 0;
		// Expects "id,count"; any values after the second are ignored.
		xItemId=Integer.parseInt(split[index]);
		xItemCount=Integer.parseInt(split[index+1]);
	}
	
	// 计算星级
	public int calcLqMustNumStar(int resultNum){
		GPTLogicalHandle handle = GPTLogicalHandle.gptHandle();
		return handle.calcStar(resultNum, lqMust_star_1, lqMust_star_2, lqMust_star_3);
	}
	
	// 是否限制武器
	public boolean isLimitUseWeapon(int weaponId){
		// A use_wepn_id of -1 never matches, even when weaponId is also -1.
		return use_wepn_id != -1 && use_wepn_id == weaponId;
	}
	
	// 是否地图上存在炸弹
	public boolean isExistBomb(){
		// Both the per-wave and the per-level maximum must be positive.
		return wave_bomb_maxcount > 0 && point_bomb_maxcount > 0;
	}
	// 获取本关索引
	public int getPointIndex(){
		// Equals (scene_id - 1) * 8 + point_id; scene 2, point 3 gives 16 - 5 = 11.
		return scene_id * 8 - (8 - point_id);
	}
	// 释放自身
	public void removeSelf(){
		scene_id = 0;
		point_id = 0;
		game_type = 0;
		score_level = 0;
		kind_start_id = 0;
		kind_end_id = 0;
		wave_bomb_maxcount = 0;
		bomb_cd_start = 0;
		bomb_cd_end = 0;
		point_bomb_maxcount = 0;
		wave_lj = 0;
		// 关卡目标
		score_data = null;
		qk_fruit_id_data = null;
		qk_fruit_count_data = null;
		ljlq_count_data = null;
		is_cut_scorebomb = 0;
		cut_scorebomb_away_data = null;
		fruit_miss_data = null;
		lq_count_lz_data = null;
		use_wepn_id = 0;
		lq_must_data = null;
		x_item_x_count = null;
	}
	
}
