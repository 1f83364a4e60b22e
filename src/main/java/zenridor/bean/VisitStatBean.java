/*
 * Counts visits per day for each request: one counter per client IP, and one per referring page.
 * Each counter is looked up through the DAO, then incremented and updated if it exists, or saved
 * as new otherwise. Exceptions are printed, never passed to the caller.
 */
package zenridor.bean;

import com.fenbenia.dqm.DRequestItface;

import java.sql.Date;

import zenridor.dao.DAOFactory;
import zenridor.dao.VisitStatDao_if;
import zenridor.table.TVisitip;
import zenridor.table.TVisitsource;

public class VisitStatBean {
	
	public static void visitStat(DRequestItface request){
		ipStat(request);
		sourceStat(request);
	}
	
	/**
	 * Builds a record for the remote address and today's date, then asks the DAO for an existing
	 * matching record to increment.
	 */
	private static void ipStat(DRequestItface request){
		//訪問IP統計
		TVisitip tvisitip=new TVisitip();
		tvisitip.setIp(request.getRemoteAddr());
		
		tvisitip.setVisitdate(new Date(System.currentTimeMillis()));
		VisitStatDao_if visitStatDao=(VisitStatDao_if)DAOFactory.getDao(VisitStatDao_if.class);
		try{
			TVisitip tvisitipExist=visitStatDao.getTVisitip(tvisitip);
			if(tvisitipExist!=null){
				tvisitipExist.setVisitno(tvisitipExist.getVisitno()+1L);
				visitStatDao.update(tvisitipExist);
			}
			else{
				visitStatDao.save(tvisitip);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	
	private static void sourceStat(DRequestItface request){
		//來源頁面統計
		TVisitsource tvisitsource=new TVisitsource();
		// Skips requests with no referer, or whose lowercased referer contains the given host name
		// after its first character; longer referers are cut to their first 255 characters.
		String source=request.getHeader("referer");
		if(source==null){
			return;
		}
		else if(source.toLowerCase().indexOf("homesite.example")>0){
			return;
		}
		else if(source.length()>255){
			source=source.substring(0,255);
		}
		
		tvisitsource.setSource(source);
		
		tvisitsource.setVisitdate(new Date(System.currentTimeMillis()));
		VisitStatDao_if visitStatDao=(VisitStatDao_if)DAOFactory.getDao(VisitStatDao_if.class);
		try{
			TVisitsource tvisitsourceExist=visitStatDao.getTVisitsource(tvisitsource);
			if(tvisitsourceExist!=null){
				tvisitsourceExist.setVisitno(tvisitsourceExist.getVisitno()+1L);
				visitStatDao.update(tvisitsourceExist);
			}
			else{
				visitStatDao.save(tvisitsource);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	
}
