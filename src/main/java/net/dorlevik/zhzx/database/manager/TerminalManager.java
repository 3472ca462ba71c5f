package net.dorlevik.zhzx.database.manager;

import java.util.List;

import net.dorlevik.zhzx.beans.Terminal;
import net.dorlevik.zhzx.database.DataBaseOpenHelper;
import net.dorlevik.zhzx.database.dao.TerminalDao;

/**
 * The destinations chosen before (saved by SpecialManager.insert when one is picked).
 */
public class TerminalManager {

	private static TerminalManager instance;

	private TerminalManager() {
	}

	public static TerminalManager getInstance() {
		if (instance == null) {
			instance = new TerminalManager();
		}
		return instance;
	}

	/**
	 * The destinations chosen before, newest first.
	 */
	public List<Terminal> query() {
		return new TerminalDao(DataBaseOpenHelper.getInstance().getWritableDatabase()).query();
	}
}
