/*
 * Loads every TKgver row through KgverDao_if into kgverList, returning 1 when rows exist, -1 when
 * there are none or the list is null, and -2 after passing the exception to psErr.
 */
package zenridor.bean;

import java.util.List;

import zenridor.dao.DAOFactory;
import zenridor.dao.KgverDao_if;
import zenridor.table.TKgver;

public class KgverBean extends CommMethod
{
	private List<TKgver> kgverList;
	
	public int getAllTKgvers()
	{
		try
		{
			KgverDao_if kgverDao = (KgverDao_if) DAOFactory.getDao(KgverDao_if.class);
			this.kgverList = kgverDao.getAllTKgvers();
			if((this.kgverList==null)||(this.kgverList.isEmpty())) return -1;
			return 1;
		}catch(Exception ex)
		{
			this.psErr(ex);
			return -2;
		}
	}
	
	public List<TKgver> getKgverList()
	{
		return this.kgverList;
	}
}
