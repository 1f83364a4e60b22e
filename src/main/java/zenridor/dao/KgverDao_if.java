package zenridor.dao;

import java.util.List;

import zenridor.table.TKgver;

/**
 * kgver表操作
 */
public interface KgverDao_if {
	/**
	 * 获取全表记录
	 * @return 全表
	 */
	List<TKgver> getAllTKgvers();

}
