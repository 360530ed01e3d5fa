/*
 * Generates fruit-throwing levels as lists of pipe-delimited wave strings, all held in static
 * fields shared by every caller. The setters fill in the fruit stock, target score, play time,
 * mode, bomb limits, teaching waves and extra waves, and getFruit_String then picks a range table
 * by mode and runs getFruit. getFruit builds waves until their summed gaps reach playTime, then
 * retunes gameNandu and fruit_minNum and starts again until the summed score fits the target, and
 * finally splices in the extra waves. setFruit and setTeach need to run before getFruit_String,
 * because getFruit reads fruit_choose_back, teach and firstPlay and never resets gameNandu or
 * fruit_minNum.
 */
package com.vellavel.game.database.dao;

import com.vellavel.game.util.CCGameLog;

import java.util.Random;
import java.util.Vector;

public class FruitWaveGenerator {
	static int score = 1000;//当前生成水果的最低期望分数
	static int score_in = 20;//每关卡分数增长百分比
	/**
	 * Computed once at class load, giving 1000 + 1000*20/100 = 1200 until setFruit or
	 * setScoreLevel recomputes it.
	 */
	static int score_target = score + score * score_in / 100;//当前生成水果的目标分数
	static int playTime = 30;//播放时间（秒）
	static int game_type = 2;//模式ID 0普通 1极速 2暗黑 4连击 5上下
	static int fruit_max = 13;//飞果随机范围
	static int fruit_min = 0;//飞果随机范围
	public static int fruit_minNum = 1;
	public static int fruit_maxNum = 10;//同时最多命中数
	public static float gameNandu = 0.1F;//最后得分的加减
	/**
	 * Indexed by wave size minus 3, so a wave of 3 fruits adds 5 and a wave of 9 adds 35.
	 */
	static int[] score_lian = {5,10,15,20,25,30,35,40,45,50};//连击多少个加多少分
	/**
	 * Indexed by the 0-based fruit type, which is the written type code minus 10001.
	 */
	static int[] score_fruit = {1,1,1,2,2,2,3,3,4,4,5,5,8,10};//每种水果的分数
	/**
	 * Row columns as getFruit reads them: 0 is a forced type or -1, 1-2 the start X range, 3-4 the
	 * start Y range, 5-6 the height range, 7-8 the end X range, 11 the flight time in tenths of a
	 * second, 12 the gap to the next wave in tenths. getFruit does not read columns 9, 10 and 13.
	 */
	static int[][] fruit_j = {{-1,0,400,0,0,360,420,400,800,0,0,25,8,6},
						 {-1,400,800,0,0,360,420,0,400,0,0,25,8,6},//飞果随机范围
							};
	
	/**
	 * Same rows as fruit_j except the last column; getFruit_String passes this table in speed
	 * mode.
	 */
	static int[][] fruit_s = {{-1,0,400,0,0,360,420,400,800,0,0,25,8,1},
						 {-1,400,800,0,0,360,420,0,400,0,0,25,8,1},//飞果随机范围
							};
	static int[][] fruit_k = {{-1,0,400,0,0,360,420,400,800,0,0,25,8,5},
						 {-1,400,800,0,0,360,420,0,400,0,0,25,8,5},//飞果随机范围
							};

	/**
	 * Start Y is pinned at 500 and the height range is 60 to 120 instead of 360 to 420.
	 */
	static int[][] fruit_up_down = {{-1,0,400,500,500,60,120,400,800,500,500,25,8,6},
		 {-1,400,800,500,500,60,120,0,400,500,500,25,8,6},//飞果随机范围
			};
	/**
	 * Pairs of (1-based type number, count). setFruit leaves type 16 out of the score sum, and the
	 * combo summary logs it as a bomb.
	 */
	public static int[] fruit_choose_type = {1,10,2,15};//拥有的水果种类及数量
	/**
	 * getFruit copies this back into fruit_choose_type before generating and again after combo
	 * mode has spent counts.
	 */
	public static int[] fruit_choose_back;//拥有的水果种类及数量（备份）
	public static int[] zhadan = {0,0,0,5,2,10,15};//0本组剩余炸弹 1炸弹间隔倒计时 2剩余炸弹总数 3每组炸弹数 4间隔起始值 5间隔随机范围 6炸弹总数上限
	public static int fruit_zhadan_index = 0;//水果炸弹下标
	static String[] score_fruit_name = {"雪梨","红苹果","甜橙","西瓜","香蕉","黑橄榄","樱桃","草莓","黑布林","红果","树莓","青苹果","黑莓","柠檬"};
	public static int fruit_allnum;
	static Vector fruit_b = new Vector();//要添加的关卡
	static Vector fruit = new Vector();//生成的关卡
	static int fruit_id = 2;//生成关卡ID
	public static int firstPlay = 1;//教学id
	static float b_allTime = 0;//生成关卡一共多长时间
	static int b_allScore = 0;//生成关卡当前最大得分
	/**
	 * The first two characters are a time threshold in seconds and substring(3) is the wave body;
	 * getFruit puts a wave id in front of that body.
	 */
	public static String[] addFruit_String = {"02|1|1|1|10007|715,0|371|198,0|2.5|0.787878780000004"};//后台添加关卡数据
	/**
	 * Sized to fruit_allnum in combo mode; -1 marks a generated fruit whose type has not yet been
	 * swapped.
	 */
	public static int[] inNum = new int[0];
	public static String[] teach;//教学关参数
	public static void setFruitZhadanType(int type){
		fruit_zhadan_index = type;
	}
	
	/**
	 * Keeps two copies of the pairs with each count raised by score_in percent, then derives the
	 * minimum score from the unraised counts. An empty array, or one holding only type 16, leaves
	 * k at 0 and throws ArithmeticException.
	 */
	public static void setFruit(int[] type_num){
		fruit_choose_type = null;
		fruit_choose_type = new int[type_num.length];
		fruit_choose_back = null;
		fruit_choose_back = new int[type_num.length];
		System.arraycopy(type_num, 0, fruit_choose_type, 0, type_num.length);
		System.arraycopy(type_num, 0, fruit_choose_back, 0, type_num.length);
		for(int i=0;i<fruit_choose_type.length/2;i++){
			// Integer percent, so with score_in 20 a count of 10 becomes 12 and a count of 15
			// becomes 18.
			fruit_choose_type[i*2+1] += fruit_choose_type[i*2+1]*score_in/100;
			fruit_choose_back[i*2+1] += fruit_choose_back[i*2+1]*score_in/100;
		}
		int num = 0;
		int k = 0;
		for(int i=0;i<type_num.length/2;i++){
			if(type_num[i*2] != 16){
				num += score_fruit[type_num[i*2]-1]*type_num[i*2+1];
				k += score_fruit[type_num[i*2]-1];
			}
		}
		// With {1,10,2,15}, num = 1*10 + 1*15 = 25 and k = 2, so score = 98*25/2 = 1225 and the
		// target is 1225 + 245 = 1470.
		score = (100-k)*num/k;
		score_target = score + score * score_in / 100;
		
	}
	
	/**
	 * Leaves score_target as it was until setScoreLevel or setFruit recomputes it.
	 */
	public static void setScore(int num){
		score = num;
	}

	public static void setGameType(int type){//0普通 1极速 2暗黑 4连击 5上下
		game_type = type;
	}
	
	public static void setTime(int time){
		playTime = time;
	}
	
	public static void setScoreLevel(int num){
		score_in = num;
		score_target = score + score * score_in / 100;
	}
	
	/**
	 * Leaves gameNandu, fruit_minNum and fruit_choose_type as they are. A null addFruit_String
	 * turns off wave splicing in getFruit.
	 */
	public static void cleanFruit(){
		firstPlay = 1;
		fruit_choose_back = null;
		teach = null;
		addFruit_String = null;
		fruit_b.removeAllElements();
	}
	
	public static void addFruit(String[] waves){//模拟后台添加数据
		addFruit_String = new String[waves.length];
		for(int i=0;i<waves.length;i++){
			addFruit_String[i] = waves[i];
		}
	}
	
	public static void setFruitMaxNum(int min,int max){
		fruit_max = max;
		fruit_min = min;
	}
	
	public static void setFruitNum(int num){
		// Reads game_type at call time, so setGameType has to run first for the speed-mode limit
		// of 2 to apply.
		if(game_type == 1){
			fruit_maxNum = 2;
		}else{
			fruit_maxNum = num;
		}
	}
	
	public static void setZhadan(int perGroup,int start,int end,int allMax){
		zhadan[3] = perGroup;
		zhadan[4] = start;
		zhadan[5] = end;
		zhadan[6] = allMax;
	}
	
	/**
	 * Returns the wave strings, or null when the mode produces none or the expectation is over the
	 * mode's limit. The summed range covers the 0-based types fruit_min to fruit_max - 1.
	 */
	public static String[] getFruit_String(){
		float rangeScoreSum = 0;
		for(int i=fruit_min;i<fruit_max;i++){
			rangeScoreSum+=score_fruit[i];
		}
		// This is the expected value: target score ÷ play time ÷ the summed scores of the random
		// fruit range. With the defaults, 1200/30/30 = 1.33. playTime must not be 0 and rangeScoreSum must be
		// positive, or expectation becomes Infinity or NaN and every mode check fails.
		float expectation = (float)score_target / playTime / rangeScoreSum;
		CCGameLog.CCLOG("Test", "fruit:期望值：" + expectation);
//期望值=（目标分数/ 时间）/ 飞果分数之和
		String[] fruit_String = null;
		// Modes 3 and 8, and any value not listed, return null. Modes 5 and 6 skip the expectation
		// check.
		switch(game_type){
		case 0://普通
			if(expectation <= 40){
				getFruit(fruit_j);
				fruit_String = new String[fruit.size()];
				for(int i=0;i<fruit.size();i++){
					fruit_String[i] = fruit.elementAt(i).toString();
					CCGameLog.CCLOG("Test", fruit_String[i]);
				}
				CCGameLog.CCLOG("Test", "普通模式");
				CCGameLog.CCLOG("Test", "fruit:当前关卡最低分数(" + score + ")");
				CCGameLog.CCLOG("Test", "fruit:生成关卡最高分数(" + b_allScore + ")");
				CCGameLog.CCLOG("Test", "fruit:生成关卡最多时间(" + b_allTime + ")");
				CCGameLog.CCLOG("Test", "fruit:生成关卡最多波数(" + fruit_id + ")");
				CCGameLog.CCLOG("Test", "fruit:期望值：" + expectation);
				return fruit_String;
			}else{
				CCGameLog.CCLOG("Test", "fruit:期望值最好不要大于4否则不会产生关卡");
				return null;
			} 
		case 1://极速
			if(expectation <= 3){
				getFruit(fruit_s);
				fruit_String = new String[fruit.size()];
				for(int i=0;i<fruit.size();i++){
					fruit_String[i] = fruit.elementAt(i).toString();
					CCGameLog.CCLOG("Test", "\"" + fruit_String[i] + "\",");
				}
				CCGameLog.CCLOG("Test", "极速模式");
				CCGameLog.CCLOG("Test", "fruit:当前关卡最低分数(" + score + ")");
				CCGameLog.CCLOG("Test", "fruit:生成关卡最高分数(" + b_allScore + ")");
				CCGameLog.CCLOG("Test", "fruit:生成关卡最多时间(" + b_allTime + ")");
				CCGameLog.CCLOG("Test", "fruit:生成关卡最多波数(" + fruit_id + ")");
				CCGameLog.CCLOG("Test", "fruit:期望值：" + expectation);
				return fruit_String;
			}else{
				CCGameLog.CCLOG("Test", "fruit:期望值最好不要大于3否则不会产生关卡");
				return null;
			} 
		case 2://暗黑
			if(expectation <= 4){
				getFruit(fruit_j);
				fruit_String = new String[fruit.size()];
				for(int i=0;i<fruit.size();i++){
					fruit_String[i] = fruit.elementAt(i).toString();
					CCGameLog.CCLOG("Test", "\"" + fruit_String[i] + "\",");
				}
				CCGameLog.CCLOG("Test", "普通模式");
				CCGameLog.CCLOG("Test", "fruit:当前关卡最低分数(" + score + ")");
				CCGameLog.CCLOG("Test", "fruit:生成关卡最高分数(" + b_allScore + ")");
				CCGameLog.CCLOG("Test", "fruit:生成关卡最多时间(" + b_allTime + ")");
				CCGameLog.CCLOG("Test", "fruit:生成关卡最多波数(" + fruit_id + ")");
				CCGameLog.CCLOG("Test", "fruit:期望值：" + expectation);
				return fruit_String;
			}else{
				CCGameLog.CCLOG("Test", "fruit:期望值最好不要大于4否则不会产生关卡");
				return null;
			}
		case 3://极速暗黑
			return null;
		case 4://连击
			if(expectation <= 40){
				getFruit(fruit_j);
				fruit_String = new String[fruit.size()];
				// Counts the strings that contain each chosen type code; the counts are only
				// logged.
				int[] allNum = new int[fruit_choose_type.length/2];
				for(int i=0;i<fruit.size();i++){
					fruit_String[i] = fruit.elementAt(i).toString();
					CCGameLog.CCLOG("Test", "\"" + fruit_String[i] + "\",");
					for(int k=0;k<allNum.length;k++){
						int km = fruit_choose_type[k*2]+10000;
						if(fruit_String[i].indexOf(km+"") != -1){
							allNum[k]++;
						}
					}
				}
				for(int k=0;k<allNum.length;k++){
					int km = fruit_choose_type[k*2]+10000;
					if(km%10000 == 16){
						CCGameLog.CCLOG("Test", "炸弹：" + allNum[k]);
					}else{
						// km%10000 gets back the 1-based type number, so subtracting 1 indexes the
						// names array.
						CCGameLog.CCLOG("Test", "水果：," + score_fruit_name[km%10000-1] + allNum[k]);
					}
				}
				CCGameLog.CCLOG("Test", "普通模式:");
				CCGameLog.CCLOG("Test", "fruit:当前关卡最低分数(" + score + ")");
				CCGameLog.CCLOG("Test", "fruit:生成关卡最高分数(" + b_allScore + ")");
				CCGameLog.CCLOG("Test", "fruit:生成关卡最多时间(" + b_allTime + ")");
				CCGameLog.CCLOG("Test", "fruit:生成关卡最多波数(" + fruit_id + ")");
				CCGameLog.CCLOG("Test", "fruit:期望值：" + expectation);
				return fruit_String;
			}
			break;
		case 5://上下
			getFruit(fruit_up_down);
			fruit_String = new String[fruit.size()];
			for(int i=0;i<fruit.size();i++){
				fruit_String[i] = fruit.elementAt(i).toString();
				CCGameLog.CCLOG("Test", "\"" + fruit_String[i] + "\",");
			}
			CCGameLog.CCLOG("Test", "普通模式");
			CCGameLog.CCLOG("Test", "fruit:当前关卡最低分数(" + score + ")");
			CCGameLog.CCLOG("Test", "fruit:生成关卡最高分数(" + b_allScore + ")");
			CCGameLog.CCLOG("Test", "fruit:生成关卡最多时间(" + b_allTime + ")");
			CCGameLog.CCLOG("Test", "fruit:生成关卡最多波数(" + fruit_id + ")");
			CCGameLog.CCLOG("Test", "fruit:期望值：" + expectation);
			return fruit_String;
		case 6://暗黑上下
			getFruit(fruit_up_down);
			fruit_String = new String[fruit.size()];
			for(int i=0;i<fruit.size();i++){
				fruit_String[i] = fruit.elementAt(i).toString();
				CCGameLog.CCLOG("Test", "\"" + fruit_String[i] + "\",");
			}
			CCGameLog.CCLOG("Test", "普通模式");
			CCGameLog.CCLOG("Test", "fruit:当前关卡最低分数(" + score + ")");
			CCGameLog.CCLOG("Test", "fruit:生成关卡最高分数(" + b_allScore + ")");
			CCGameLog.CCLOG("Test", "fruit:生成关卡最多时间(" + b_allTime + ")");
			CCGameLog.CCLOG("Test", "fruit:生成关卡最多波数(" + fruit_id + ")");
			CCGameLog.CCLOG("Test", "fruit:期望值：" + expectation);
			return fruit_String;
		case 7://暗黑上下连击
			if(expectation <= 40){
				getFruit(fruit_up_down);
				fruit_String = new String[fruit.size()];
				int[] allNum = new int[fruit_choose_type.length/2];
				for(int i=0;i<fruit.size();i++){
					fruit_String[i] = fruit.elementAt(i).toString();
					CCGameLog.CCLOG("Test", "\"" + fruit_String[i] + "\",");
					for(int k=0;k<allNum.length;k++){
						int km = fruit_choose_type[k*2]+10000;
						if(fruit_String[i].indexOf(km+"") != -1){
							allNum[k]++;
						}
					}
				}
				for(int k=0;k<allNum.length;k++){
					int km = fruit_choose_type[k*2]+10000;
					if(km%10000 == 16){
						CCGameLog.CCLOG("Test", "炸弹：" + allNum[k]);
					}else{
						CCGameLog.CCLOG("Test", "水果：," + score_fruit_name[km%10000-1] + allNum[k]);
					}
				}
				CCGameLog.CCLOG("Test", "普通模式:");
				CCGameLog.CCLOG("Test", "fruit:当前关卡最低分数(" + score + ")");
				CCGameLog.CCLOG("Test", "fruit:生成关卡最高分数(" + b_allScore + ")");
				CCGameLog.CCLOG("Test", "fruit:生成关卡最多时间(" + b_allTime + ")");
				CCGameLog.CCLOG("Test", "fruit:生成关卡最多波数(" + fruit_id + ")");
				CCGameLog.CCLOG("Test", "fruit:期望值：" + expectation);
				return fruit_String;
			}
			break;
		case 8://极速上下
			break;
		}
		return null;
	}
	
	public static void setTeach(String[] teachData){
		teach = new String[teachData.length];
		System.arraycopy(teachData, 0, teach, 0, teachData.length);
		CCGameLog.CCLOG("Test", "teach = " + teach.length);
		// The first character of the last teaching string is read as a digit, so generated wave
		// ids start one above it; a last entry "3|..." gives firstPlay 4.
		firstPlay = Integer.parseInt(teach[teach.length-1].substring(0, 1))+1;
	}
	
	/**
	 * Teaching strings come first in the vector, then generated waves starting at id firstPlay.
	 * Every call resets the counters and bomb state, so the recursive retries below each start a
	 * clean level.
	 */
	public static void  getFruit(int[][] rangeTable){//生成水果数据
		Random random = new Random();
		fruit = new Vector();
		if(teach != null)
		for(int i=0;i<teach.length;i++){
			fruit.addElement(teach[i]);
		}
		
		fruit_id = firstPlay;
		b_allTime = 0;
		b_allScore = 0;
		
		// Bomb state: the total comes from the cap, the per-group count from its setting, and the
		// countdown is drawn from the random range.
		zhadan[2] = zhadan[6];
		// With the defaults this gives |nextInt()%10| + 2, a countdown from 2 to 11. zhadan[5]
		// must not be 0.
		zhadan[1] = Math.abs(random.nextInt()%zhadan[5]) + zhadan[4];
		zhadan[0] = zhadan[3];
		fruit_allnum = 0;//所有水果总数
		if(fruit_choose_back != null)
		System.arraycopy(fruit_choose_back, 0, fruit_choose_type, 0, fruit_choose_back.length);
		// Each wave adds its largest gap to b_allTime. With gap 0.8 + 0.1 = 0.9 and playTime 30,
		// about 34 waves are made. The loop ends only while row[12]/10 + gameNandu stays above 0.
		do{
			int fruit_kType = 1;
			if(game_type == 5){
				fruit_kType = 2;
			}
			int fruit_map = 1;
			int fruit_gate = 1;
			float	allTime = 0;//一波飞果总时间

			Math.abs(random.nextInt()%rangeTable.length);//选择哪个飞果类型
			
			// fruit_maxNum must stay above fruit_minNum or the modulo divides by zero. The count
			// per wave is in [fruit_minNum, fruit_maxNum), so with 1 and 10 a wave has 1 to 9
			// fruits. In speed mode setFruitNum sets fruit_maxNum to 2, one fruit a wave.
			int allNum = Math.abs(random.nextInt()%(fruit_maxNum - fruit_minNum)) + fruit_minNum;//这波飞多少个飞果
			
			// One draw for the whole wave, so either all its fruits are staggered or none are.
			int NanRandomnum = Math.abs(random.nextInt()%10);
			for(int k=0;k<allNum;k++){
				//每个飞果的固定参数
					int num = Math.abs(random.nextInt()%rangeTable.length);
					String fruit_txt = "";
					float[] xy = new float[3];//0每个循环X增加多少;1每个循环Y增加多少;2每个循环飞行时间增加多少;
					xy[0] = 0;
					xy[1] = 0;
					xy[2] = 0;
					// In about 60% of waves the fruits are staggered along a diagonal. Each later
					// fruit shifts by 50 X, -220 Y and +0.3 s of flight; X moves towards the
					// middle, so left from a start range that reaches the right half.
					if(NanRandomnum < 6){//斜线
						if(rangeTable[num][2] >= 480){
							xy[0] = -50;
							xy[1] = -220;
							xy[2] = 0.3f;
						}else{
							xy[0] = 50;
							xy[1] = -220;
							xy[2] = 0.3f;
						}
					}

					//水果类型从头到尾随机
					int fruit_type = Math.abs(random.nextInt()%(fruit_max - fruit_min + 1)) + fruit_min;
					
					if(rangeTable[num][0] != -1){//是否指定水果类型
						fruit_type =  rangeTable[num][0];//指定位置的水果
					}
					// In combo modes each fruit has a 35% chance to take one unit of a
					// still-stocked chosen type, converted to 0-based.
					if(game_type == 4 || game_type == 7){//连击方式
						if(Math.abs(random.nextInt()%100) < 35){
							int f_id = getHaveNum(fruit_choose_type);//选择随机数
							if(f_id != -1){
								fruit_choose_type[f_id*2+1]--;
								fruit_type = fruit_choose_type[f_id*2]-1;
							}
						}
					}
					
					// fruit_type is 0-based here (written as fruit_type+1), so 15 is the bomb 16.
					if(fruit_type != 15){//如果类型不是炸弹就统计分数
						b_allScore += score_fruit[fruit_type];
					}
					// Each random offset lies in [lo, hi-2]: row 0 gives a start X from 0 to 398,
					// plus the diagonal step times k. A range of width 0 gives modulus -1 and an
					// offset of 0.
					int fruit_X1 = (int) (k*xy[0] + Math.abs(random.nextInt()%(rangeTable[num][2] - rangeTable[num][1]-1)) + rangeTable[num][1]);//起始点X
					int fruit_Y1 = (int) (k*xy[1] + Math.abs(random.nextInt()%(rangeTable[num][4] - rangeTable[num][3]-1)) + rangeTable[num][3]);//起始点Y
					int fruit_high = Math.abs(random.nextInt()%(rangeTable[num][6] - rangeTable[num][5]-1)) + rangeTable[num][5];//起始高度
					int fruit_X2 = (int) (k*xy[0] + Math.abs(random.nextInt()%(rangeTable[num][8] - rangeTable[num][7]-1)) + rangeTable[num][7]);//结束点X
					// The up/down modes redraw start Y with the diagonal step reversed, so later
					// fruits start 220 lower in Y instead of higher.
					if(game_type == 5 || game_type == 6){
						fruit_Y1 = (int) (k*-xy[1] + Math.abs(random.nextInt()%(rangeTable[num][4] - rangeTable[num][3]-1)) + rangeTable[num][3]);
					}
					int fruit_Y2 = fruit_Y1;//结束点Y
					// With the shown tables, flight time is 2.5 s plus 0.3 s per fruit on a
					// diagonal, and the gap is 0.8 s plus gameNandu.
					float fruit_long = k*xy[2] + (float)rangeTable[num][11]/10;//飞行时间
					float fruit_nexttime = (float)rangeTable[num][12]/10+gameNandu;//下波距离
					// Both X values are clamped to 20..780 after the diagonal step is added.
					if(fruit_X2 <= 20){
						fruit_X2 = 20;
					}
					if(fruit_X2 >= 780){
						fruit_X2 = 780;
					}
					
					if(fruit_X1 <= 20){//超出屏幕
						fruit_X1 = 20;
					}
					if(fruit_X1 >= 780){
						fruit_X1 = 780;
					}
					
					if(fruit_nexttime > allTime){
						allTime = fruit_nexttime;
					}

					// The string has ten fields:
					// id|button|map|gate|type|X1,Y1|height|X2,Y2|flight|gap. The splicing step
					// reads field 9 as the gap.
					fruit_txt += (fruit_id);//关卡ID
					fruit_txt += ("|");
					fruit_txt += (fruit_kType);//按钮ID
					fruit_txt += ("|");
					fruit_txt += (fruit_map);//起飞地图ID
					fruit_txt += ("|");
					fruit_txt += (fruit_gate);//起飞方式ID
					fruit_txt += ("|");
					
					if(game_type != 2 && game_type != 6){
						// Both combo branches write a random type from getFruitType, which is
						// never a chosen type. Chosen types enter only through the swap pass after
						// the loop.
						if(game_type == 4 || game_type == 7){
							boolean in = false;
							for(int i=0;i<fruit_choose_type.length/2;i++){
								if((fruit_type+1)%10000 == fruit_choose_type[i*2]){
									fruit_type = getFruitType();
									fruit_txt += (fruit_type+10000);//水果类型
									in = true;
									break;
								}
							}
							if(!in){
								fruit_txt += (getFruitType()+10000);//水果类型
							}
						}else{
							fruit_txt += (fruit_type+1 + 10000);//水果类型
						}
					}else{
						//故意设置暗黑
						int pnum = Math.abs(random.nextInt()%100);
						// pnum runs from 0 to 99, so about 16% of fruits try to become a bomb. A
						// bomb is placed only when bombs are left in the total and in the group
						// and the countdown is at 0.
						if(pnum <= 15){//如果随机到到生成炸弹
							if(zhadan[2] == 0 || zhadan[0] == 0 || zhadan[1] > 0){
								fruit_txt += (fruit_type+1 + 10000);//水果类型
								// The int -= float assignment truncates toward zero: 5 - 0.9 gives
								// 4, and 0 - 0.9 stays at 0, so the countdown never goes below
								// zero here.
								zhadan[1] -= fruit_nexttime;//统计间隔时间
							}else{
								fruit_txt += (fruit_zhadan_index+16+10000);//水果类型
								zhadan[2]--;//这关产生几个炸弹
								zhadan[0]--;
								// When a group runs out, a fresh countdown and group size are
								// drawn, which spaces the groups apart.
								if(zhadan[0] == 0){
									zhadan[1]=Math.abs(random.nextInt()%zhadan[5]) + zhadan[4];
									zhadan[0]=zhadan[3];
								}
							}
						}else{
							fruit_txt += (fruit_type+1 + 10000);//水果类型
							zhadan[1] -= fruit_nexttime;//统计间隔时间
						}
					}
					fruit_txt += ("|");
					fruit_txt += (fruit_X1 + "," + fruit_Y1);//起始点
					fruit_txt += ("|");
					fruit_txt += (fruit_high);//起始高度
					fruit_txt += ("|");
					fruit_txt += (fruit_X2 + "," + fruit_Y2);//结束点
					fruit_txt += ("|");
					fruit_txt += (fruit_long);//飞行时间
					fruit_txt += ("|");
					fruit_txt += (fruit_nexttime);//下波距离
					fruit_allnum++;
					fruit.addElement(fruit_txt);

				
			}
			// The wave-size bonus counts toward the level score checked below.
			if(allNum >= 3){
				b_allScore += score_lian[allNum-3];
			}
			fruit_id++;//波数递增
			b_allTime += allTime;//总时间递增
		}while(!(b_allTime >= playTime));
		
		int targetScore = score_target;//所有分数
		// Combo modes skip the score check and instead swap the type of randomly picked fruits to
		// chosen types, one for each unit of stock restored from fruit_choose_back. The swap runs
		// only if there are at least as many fruits as stock units.
		if(game_type == 4 || game_type == 7){//如果是连击
			System.arraycopy(fruit_choose_back, 0, fruit_choose_type, 0, fruit_choose_back.length);
			CCGameLog.CCLOG("Test","fruit_allnum= "+fruit_allnum);
			inNum = new int[fruit_allnum];
			int num = 1;
			CCGameLog.CCLOG("Test","fruit_allnum= "+num);
			for(int i=0;i<inNum.length;i++){
				inNum[i] = -1;
			}
			int bnum = 0;
			for(int i=0;i<fruit_choose_back.length/2;i++){
				bnum += fruit_choose_back[i*2+1];
			}
			CCGameLog.CCLOG("Test","-------------1---"+bnum);
			if(fruit_allnum >= bnum){
				for(int i=0;i<bnum;i++){
					int k = getinNum(fruit_allnum);
					// The generated fruits follow the teaching waves in the vector.
					if(teach != null)
						k+=teach.length;
					String wave = (String) fruit.elementAt(k);
					fruit.removeElementAt(k);
					// The first "100" in the string is taken as the start of the five-character
					// type code, which is cut out and replaced by 10000 plus a type from
					// getFruitNum.
					String head = wave.substring(0,wave.indexOf("100"));
					String tail = wave.substring((wave.indexOf("100")+5));
					int id = 10000;
					id += getFruitNum();
					CCGameLog.CCLOG("Test","id = "+id);
					fruit.add(k,(head + id + tail));
				}
			}
			CCGameLog.CCLOG("Test","----------------"+fruit.size());
		}else{
			// The level is accepted when b_allScore is between targetScore and targetScore*1.05.
			// For 1200 that is 1200..1260. A higher score adds 0.1 s to each gap, so fewer waves
			// fit in playTime.
			if(b_allScore > targetScore*5/100+targetScore ){
				CCGameLog.CCLOG("Test", "数大了 " + b_allTime + "," + b_allScore + "|||" + gameNandu + "|||");
				gameNandu += 0.1f;
				getFruit(rangeTable);
				return;
			}
			// A low score shortens the gaps. Outside speed mode the reduction stops at -0.1, and
			// fruit_minNum is raised instead, up to fruit_maxNum-2, so waves hold more fruits.
			// Both values stay changed for later calls.
			if(b_allScore < targetScore){
				gameNandu -= 0.1f;
				if(game_type != 1){
					if(gameNandu < -0.1f){
						gameNandu = -0.1f;
						fruit_minNum ++;
						if(fruit_minNum >= fruit_maxNum-2){
							fruit_minNum = fruit_maxNum-2;
						}
					}
				}
				CCGameLog.CCLOG("Test", "数小了 " + b_allTime + "," + b_allScore+ "|||" + gameNandu + "|||" + targetScore);
				getFruit(rangeTable);
				return;
			}
		}
		
		CCGameLog.CCLOG("Test","查找完毕");
		
		
		float time = 0;
		int oldid = 0;
		int addIndex = 0;
		// Walks the waves in order, keeping a running total of each wave's gap. At the first fruit
		// of a wave, the next extra wave is inserted ahead of it, under the same id, once the
		// total reaches that entry's threshold.
		if(addFruit_String != null)
		for(int i=0;i<fruit.size();i++){
			String[] fields = fruit.elementAt(i).toString().split("\\|");
			if(Integer.parseInt(fields[0]) != oldid){
				oldid = Integer.parseInt(fields[0]);
				if(addIndex < addFruit_String.length)
				if(time >= Integer.parseInt(addFruit_String[addIndex].substring(0, 2))){
					CCGameLog.CCLOG("Test", "添加");
					fruit.add(i,fields[0]+"|"+addFruit_String[addIndex].substring(3));
					addIndex++;
				}
				// The gap is taken from the wave's first fruit. The inserted string sits at i, and
				// the next index holds this same wave, so it is not counted twice.
				time += Float.parseFloat(fields[9]);
				CCGameLog.CCLOG("Test","time = "+time);
			}
		}
			
		// Extra waves whose threshold was never reached are appended at the end with new ids
		// continuing from fruit_id.
		if(addFruit_String != null)
		for(int i=0;i<addFruit_String.length;i++){
			CCGameLog.CCLOG("Test","bm + "+addIndex+","+addFruit_String.length);
			if(addIndex < addFruit_String.length){
				CCGameLog.CCLOG("Test","添加 + "+addIndex+","+addFruit_String.length);
				fruit.addElement(fruit_id+"|"+addFruit_String[addIndex].substring(3));
				fruit_id++;
				addIndex++;
			}
		}
		
		CCGameLog.CCLOG("Test","-----"+fruit.size());
	}
	
	/**
	 * Returns a random 1-based type from 1 to 14 that is not a chosen type, drawing again until
	 * one is found. It cannot finish if all 14 types are chosen.
	 */
	public static int getFruitType(){
		
		Random random = new Random();
		int num = Math.abs(random.nextInt()%score_fruit.length)+1;//1-length
		for(int i=0;i<fruit_choose_type.length/2;i++){
			if(num == fruit_choose_type[i*2]){
				num = getFruitType();
				break;
			}
		}
		return num;
	}
	
	/**
	 * Picks a random array index, maps it to its pair with num/2*2, takes one unit if that pair
	 * has stock and returns its type number, and otherwise draws again. At least one pair must
	 * still have stock.
	 */
	public static int getFruitNum(){
		
		Random random = new Random();
		int num = Math.abs(random.nextInt()%fruit_choose_type.length);
		CCGameLog.CCLOG("Test","aa = "+ num/2);
		if(fruit_choose_type[num/2*2+1] != 0){
			fruit_choose_type[num/2*2+1]--;
			num = fruit_choose_type[num/2*2];
		}else{
			num = getFruitNum();
		}
		return num;
	}
	
	/**
	 * Returns a random index in [0, num) that has not been used yet and marks it in inNum. It
	 * needs a free slot, which the swap pass keeps by calling it at most fruit_allnum times.
	 */
	public static int getinNum(int num){
		
		Random random = new Random();
		int k = Math.abs(random.nextInt()%num);
		if(inNum[k] == -1){
			inNum[k] = 1;
		}else{
			k = getinNum(num);
		}
		return k;
	}
	
	/**
	 * Returns a random value in [0, max) other than num, drawing again on a match. A max of 1 with
	 * num 0 never finishes.
	 */
	public static int getRandomNumIn(int max,int num){
		
		Random random = new Random();
		int a = Math.abs(random.nextInt()%max);
		if(a == num){
			a = getRandomNumIn(max,num);
		}
		return a;
	}
	
	public static int getHaveNum(int[] typeCounts){
		// k counts the pairs that still have stock, so an empty stock returns -1 before any draw.
		int k = 0;
		for(int i=0;i<typeCounts.length/2;i++){
			if(typeCounts[i*2+1] != 0){
				k++;
			}
		}
		if(k == 0){
			return -1;
		}else{
			Random random = new Random();
			// The % binds before /2, so this gives a pair index in [0, typeCounts.length/2). It draws again
			// until that pair has stock left, and returns -1 when none does.
			int ran = Math.abs(random.nextInt()%typeCounts.length/2);
			if(typeCounts[ran*2+1] == 0){
				ran = getHaveNum(typeCounts);
			}
			return ran;
		}
	}



}
