package com.vellavel.game.database.dao;

import com.badlogic.gdx.utils.Array;
import com.vellavel.game.database.bean.ArrayBean;
import com.vellavel.game.database.bean.FruitBean;

/**
 * 阵列数据的dao类: turns the wave strings of FruitWaveGenerator into waves of ArrayBean
 */
public class ArrayDao {

	private static ArrayDao dao = new ArrayDao();

	private ArrayDao() {}

	public static ArrayDao dao() {
		return dao;
	}

	/**
	 * Rows in a row with the same wave id make one wave, in their order. An unknown fruit id
	 * leaves the bean's FruitBean null.
	 */
	public Array<Array<ArrayBean>> createArrayData(String[] rows) {
		Array<Array<ArrayBean>> waves = new Array<Array<ArrayBean>>();
		if (rows == null) {
			return waves;
		}
		Array<ArrayBean> wave = null;
		for (String row : rows) {
			// Fields 2 and 3 are not read. A row with fewer than ten fields, or a non-numeric id,
			// type or time, throws here, and nothing in this method catches it.
			String[] split = row.split("\\|");
			ArrayBean bean = new ArrayBean();
			bean.setId(Integer.parseInt(split[0]));
			bean.setType(Integer.parseInt(split[1]));
			bean.setFruit_id(Integer.parseInt(split[4]));
			bean.setStart_pos(split[5]);
			bean.setHigh_pos(split[6]);
			bean.setDrop_pos(split[7]);
			bean.setUpdn_time(Float.parseFloat(split[8]));
			bean.setInterval_time(Float.parseFloat(split[9]));
			bean.setFruitBean((FruitBean) FruitDao.dao().object4Cache(bean.getFruit_id()));
			// Only adjacent rows are grouped. An id that comes back after a different id starts a
			// new wave.
			if (wave == null || wave.first().getId() != bean.getId()) {
				wave = new Array<ArrayBean>();
				waves.add(wave);
			}
			wave.add(bean);
		}
		return waves;
	}
}
