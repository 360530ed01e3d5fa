/*
 * Serves per-level goal data for a game of 24 levels, each addressed by a scene and a point with 8
 * points per scene. getPointIndex turns a (scene, point) pair into a 1-based level index, and most
 * lookups go through that index: goal text, the next level, special-level checks and the cached
 * PointTargetBean. cacheMapping reads every point_target row through setTargetBean into a map
 * keyed by each bean's index, for the inherited cache that findPointTarget queries. One eagerly
 * built instance is shared through dao(). clear() also drops the static text and teaching tables,
 * so lookups on them must happen before it.
 */
package com.vellavel.game.database.dao;

import android.database.Cursor;

import com.vellavel.game.database.DBTool;
import com.vellavel.game.database.bean.PointTargetBean;
import com.vellavel.game.database.bean.RunTargetBean;
import com.vellavel.game.database.dao.base.BaseDao;
import com.vellavel.game.util.CCGameLog;

import java.util.HashMap;

/**
 * 操作关卡条件目标数据表point_target的dao类
 */
public class PointTargetDao extends BaseDao {

	/**
	 * Built when the class loads, so dao() always returns this same instance, and the private
	 * constructor blocks any other.
	 */
	private static PointTargetDao dao = new PointTargetDao();
	
	public static PointTargetDao dao() {
		return dao;
	}
	
	private PointTargetDao() {}
	
	/**
	 * 各小关卡的目标描述，按关卡序号排列
	 */
	public static String[] targetDesc = new String[]{
		"获得80分",
		"获得100分",
		"切开X10个",
		"完成20次连切",
		"获得150分",
		"获得300分",
		"不切到减分炸弹的情况下获得200分.",
		"获得300分,完成20次连切,并同时获得两枚枚刃具评价才能解锁下一关.",
		"在荔枝出现时完成25连切,获得两枚刃具评价才能解锁下一关.",
		"获得300分,并同时获得两枚刃具评价才能解锁下一关.",
		"切开最少X13个,Y13个,获得两枚刃具评价才能解锁下一关.",
		
		"完成22次连切,获得两枚刃具评价才能解锁下一关.",
		"使用普通忍者刀,获得250分,并同时获得两枚刃具评价才能解锁下一关.",
		"使用加分刀,获得350分,并同时获得三枚刃具评价才能解锁下一关.",
		"获得200分,切走至少5颗减分炸弹,并同时获得三枚刃具评价才能解锁下一关.",
		"不漏掉任何水果.并同时获得三枚刃具评价才能解锁下一关.",
		
		"获得280分.并同时获得三枚刃具评价才能解锁下一关.",
		"获得320分.并同时获得三枚刃具评价才能解锁下一关.",
		"在完成3次10连切的基础上获得350分,并同时获得三枚刃具评价才能解锁下一关.",
		"切到25个X水果的情况下完成25次连切.并同时获得三枚刃具评价才能解锁下一关.",
		"不漏掉任何水果.并同时获得三枚刃具评价才能解锁下一关.",
		
		"获得400分,并同时获得三枚刃具评价才能解锁下一关.",
		"不切到减分炸弹的情况下获得250分,并同时获得三枚刃具评价才能解锁下一关.",
		"获得400分,完成30次连切,并同时获得三枚刃具评价."
		};
	
	/**
	 * 教学关数据，每条记录以"|"分隔各字段
	 */
	public static String[][] teachAarrayData = new String[][]{
		{
		"1|1|1|1|10001|0,-100|0|0,-100|0.0|0.0",
		"2|1|1|1|10001|400,0|395|400,0|2.0|2.0",
		"3|1|1|1|10002|300,0|395|300,0|2.0|2.0",
		"3|1|1|1|10003|400,0|395|400,0|2.0|2.0",
		"3|1|1|1|10003|500,0|395|500,0|2.0|2.0",
		"4|1|1|1|10016|400,0|395|400,0|2.0|2.0"
		},
		{"1|1|1|1|10001|0,-100|0|0,-100|0.0|0.0",
		 "2|1|1|1|10016|400,0|395|400,0|2.0|2.0"
		}
	};
	
	//根据场景id和关卡id来找到本关的描述内容
	public String getTargetDesc(int scene_id,int point_id){
		// The index is 1-based, hence the -1: scene 1 point 1 gives index 1 and targetDesc[0]. An
		// index outside 1..24 throws ArrayIndexOutOfBoundsException, and after clear() the array
		// is null.
		int index = getPointIndex(scene_id,point_id);
		return targetDesc[index-1];
	}
	
	/**
	 * 根据场景id和关卡id找到属于第几关（每个场景8关）
	 * @param scene_id
	 * @param point_id
	 * @return
	 */
	public int getPointIndex(int scene_id,int point_id){
		// Equivalent to (scene_id-1)*8 + point_id: scene 2 point 3 gives 16-5 = 11, and scene 3
		// point 8 gives 24. Inputs are not range-checked, so scene 1 point 9 maps to index 9, the
		// same as scene 2 point 1.
		return (scene_id*8 - (8 - point_id));
	}
	
	/**
	 * 重载方法
	 * @param rtBean
	 * @return
	 */
	public int getPointIndex(RunTargetBean rtBean){
		return getPointIndex(rtBean.getScene_id(),rtBean.getPoint_id());
	}
	
	/**
	 * 根据当前的关卡的场景id和关卡id计算出下一关的场景id和关卡id,已是最后一关(第24关)时返回null
	 * @param nowSceneId
	 * @param nowPointId
	 */
	public int[] getNextPointIds(int nowSceneId,int nowPointId){
		int[] next_ids = null;
		// Index 24 is the final level (scene 3 point 8), so there is no next pair and null is
		// returned.
		if(getPointIndex(nowSceneId,nowPointId)==24){
			return next_ids;
		}
		next_ids = new int[2];
		// The scene must be computed before the point is incremented, because both tests read the
		// original nowPointId. Scene 1 point 8 becomes scene 2 point 1, while scene 2 point 3
		// becomes scene 2 point 4.
		nowSceneId = (nowPointId+1)>8? (++nowSceneId):nowSceneId;//场景
		nowPointId = (nowPointId+1)>8? 1:(++nowPointId);
		next_ids[0] = nowSceneId;
		next_ids[1] = nowPointId;
		return next_ids;
	}
	
	/**
	 * 传递RunTargetBean本关实例参数
	 * @param rtBean
	 * @return
	 */
	public Object findPointTarget(RunTargetBean rtBean){
		return findPointTarget(rtBean.getScene_id(),rtBean.getPoint_id());
	}
	
	/**
	 * 根据场景id和关卡id找到相应的对象返回
	 * @param scene_id
	 * @param point_id
	 * @return
	 */
	public Object findPointTarget(int scene_id,int point_id){
		// Uses the same index formula as getPointIndex, and it must match the key that
		// cacheMapping stores each bean under.
		return super.object4Cache(scene_id*8 - (8-point_id));
	}
	
    /**
     * 判断关卡id是否在[startId,endId]范围内,范围须在1到8之间
     * @return
     */
    public boolean isInTargetPoint(int pointId,int startId,int endId){
    	// A range reaching outside 1..8 rejects every pointId: (5,3,6) is true but (5,0,6) is
    	// false.
    	if(startId<1 || endId>8)
    		return false;
    	return (pointId>=startId && pointId<=endId);
    }
    
    /**
     * 判断本关是否为第9|11|12|15|16关
     * @param pointId
     * @param sceneId
     * @return
     */
 	public boolean isLzTargetPoint(int pointId,int sceneId){
 		int pointIndex = getPointIndex(sceneId,pointId);
 		boolean isLzPoint = false;
 		// Compares the flat index, so scene 2 point 1 (index 9) and scene 2 point 8 (index 16)
 		// both match.
 		switch(pointIndex){
 		case 9:
 		case 11:
 		case 12:
 		case 15:
 		case 16:
 			isLzPoint = true;
 			break;
 		default:
 			break;
 		}
 		return isLzPoint;
 	}
    
    /**
     * 获得开始切水果之前的讯问时间,第1关在基础时间上加6秒,其他关为基础时间
     * @param pointIndex
     * @param talkTime
     * @return
     */
	public int getTeachTime(int pointIndex,int talkTime){
		switch(pointIndex){
		// Only index 1 is extended: a talkTime of 3 becomes 9 there and stays 3 for every other
		// level.
		case TEACHE_POINT_INDEX_1:
			talkTime+= 6;
			break;
		}
		return talkTime;
	}
	
	/**
	 * 教学关的关卡序号
	 */
	public static final int TEACHE_POINT_INDEX_1 = 1;
	public static final int TEACHE_POINT_INDEX_3 = 3;
	/**
	 * 判断本关是否是教学关
	 * @return
	 */
	public boolean isGameTeachPoint(int sceneId,int pointId){
		boolean teach_moment = false;
		int pointIndex = getPointIndex(sceneId, pointId);
		// Only index 1 counts as a teaching level; every other index returns false.
		switch(pointIndex){
		case TEACHE_POINT_INDEX_1:
			teach_moment = true;
			break;
		}
		return teach_moment;
	}
	
	public boolean isGameTeachPoint(RunTargetBean rtBean){
		return isGameTeachPoint(rtBean.getScene_id(),rtBean.getPoint_id());
	}
	
	//-----------------------------------------------------缓存--------------------------------------------------------------------------
	@Override
	protected HashMap<Integer, Object> cacheMapping() {
		HashMap<Integer,Object> map = null;
		Cursor cursor = null;
		DBTool dbTool = DBTool.getInstance();
		try {
			// Rows are keyed by the bean's own getPointIndex, so a later row with the same index
			// replaces an earlier one.
			map = new HashMap<Integer, Object>();
			String sql = "select * from point_target;";
			cursor = dbTool.doQueryCursor(sql);
			while(cursor.moveToNext()){
				PointTargetBean ptBean = (PointTargetBean)setTargetBean(dbTool,cursor);
				map.put(ptBean.getPointIndex(), ptBean);
			}
		} catch (Exception e) {
			// Any failure discards the partly filled map and returns null rather than a partial
			// cache; the cursor is closed in finally on both paths.
			map = null;
			CCGameLog.printStackTrace(e);
		} finally{
			DBTool.getInstance().closeCursor(cursor);
		}
		return map;
	}
	@Override
	protected Object setTargetBean(DBTool dbTool, Cursor cursor) {
		// Fields are read in order. If one read throws, the remaining fields keep their defaults,
		// the index is logged and the partly filled bean is still returned, so cacheMapping never
		// sees that error.
		PointTargetBean ptBean = new PointTargetBean();
		try {
			ptBean.setScene_id(dbTool.getCursorInt(cursor, "scene_id"));
			ptBean.setPoint_id(dbTool.getCursorInt(cursor, "point_id"));
			ptBean.setGame_type(dbTool.getCursorInt(cursor, "game_type"));		
			ptBean.setScore_level(dbTool.getCursorInt(cursor, "score_level"));				
			ptBean.setKind_start_id(dbTool.getCursorInt(cursor, "kind_start_id"));
			ptBean.setKind_end_id(dbTool.getCursorInt(cursor, "kind_end_id"));			
			ptBean.setWave_bomb_maxcount(dbTool.getCursorInt(cursor, "wave_bomb_maxcount"));
			ptBean.setBomb_cd_start(dbTool.getCursorFloat(cursor, "bomb_cd_start"));		
			ptBean.setBomb_cd_end(dbTool.getCursorFloat(cursor, "bomb_cd_end"));			
			ptBean.setPoint_bomb_maxcount(dbTool.getCursorInt(cursor, "point_bomb_maxcount"));
			ptBean.setWave_lj(dbTool.getCursorInt(cursor, "wave_lj"));		
			ptBean.setScore_data(dbTool.getCursorString(cursor, "score_data"));				
			ptBean.setQk_fruit_id_data(dbTool.getCursorString(cursor, "qk_fruit_id_data"));	
			ptBean.setQk_fruit_count_data(dbTool.getCursorString(cursor, "qk_fruit_count_data"));
			ptBean.setLjlq_count_data(dbTool.getCursorString(cursor, "ljlq_count_data"));		
			ptBean.setIs_cut_scorebomb(dbTool.getCursorInt(cursor, "is_cut_scorebomb"));			
			ptBean.setCut_scorebomb_away_data(dbTool.getCursorString(cursor, "cut_scorebomb_away_data"));
			ptBean.setFruit_miss_data(dbTool.getCursorString(cursor, "fruit_miss_data"));
			ptBean.setLq_count_lz_data(dbTool.getCursorString(cursor, "lq_count_lz_data"));
			ptBean.setUse_wepn_id(dbTool.getCursorInt(cursor, "use_wepn_id"));
			ptBean.setLq_must_data(dbTool.getCursorString(cursor, "lq_must_data"));
			ptBean.setX_item_x_count(dbTool.getCursorString(cursor, "x_item_x_count"));
		} catch (Exception e) {
			CCGameLog.CCLOG("Test", "bean.index = "+ptBean.getPointIndex());
		}
		return ptBean;
	}
	
	@Override
	public void clear() {
		// Also nulls the shared static tables, which every caller sees; getTargetDesc fails with
		// NullPointerException afterwards.
		super.clear();
		targetDesc = null;
		teachAarrayData = null;
	}
	
}
