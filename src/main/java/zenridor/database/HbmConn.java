/*
 * Builds a single Hibernate SessionFactory when the class loads, from fenbenia_web.properties and
 * the mapped entity classes, and gives each thread one reused Session. getSession opens a session
 * when the thread has none or when its session was closed. closeSession is empty, so DAO finally
 * blocks leave the session open. Only closeCurrentThreadSession closes the session and clears the
 * thread's slot.
 */
package zenridor.database;

import java.io.FileInputStream;
import java.util.Properties;

import zenridor.table.TExlink;
import zenridor.table.TForum;
import zenridor.table.TForumcontent;
import zenridor.table.TForumcontentfile;
import zenridor.table.TForumsubject;
import zenridor.table.TForumsubjectfile;
import zenridor.table.TKgdl;
import zenridor.table.TKgver;
import zenridor.table.TMessage;
import zenridor.table.TRole;
import zenridor.table.TUploadfile;
import zenridor.table.TUser;
import zenridor.table.TUsersetting;
import zenridor.table.TVisitip;
import zenridor.table.TVisitsource;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

public class HbmConn{
	/**
	 * Assigned once in the static block. If initialisation fails the class cannot be used at all,
	 * so callers never see this field null.
	 */
	public static SessionFactory sessionFactory;
	
    static{
	    // The properties file is opened relative to the working directory; if loading fails the
	    // error is printed and the class fails to initialise.
	    try{
            System.out.println("init HbmCon--begin");
			Properties hibernateProperties=new Properties();
            try(FileInputStream propertiesIn=new FileInputStream("fenbenia_web.properties")){
                hibernateProperties.load(propertiesIn);
            }
			// The properties file supplies the connection and dialect settings. Any key missing
			// there is left to Hibernate's defaults.
			Configuration config=new Configuration().setProperties(hibernateProperties);
            // addClass loads the mapping resource named after each class from the classpath. An
            // entity must be registered here before buildSessionFactory to be saved or queried.
            config.addClass(TUser.class);
            config.addClass(TKgver.class);
            config.addClass(TKgdl.class);
            config.addClass(TRole.class);
            config.addClass(TUsersetting.class);
            config.addClass(TExlink.class);
            config.addClass(TMessage.class);
            config.addClass(TUploadfile.class);
            config.addClass(TForum.class);
            config.addClass(TForumsubject.class);
            config.addClass(TForumsubjectfile.class);
            config.addClass(TForumcontent.class);
            config.addClass(TForumcontentfile.class);
            config.addClass(TVisitip.class);
            config.addClass(TVisitsource.class);
			sessionFactory=config.buildSessionFactory();
            System.out.println("init HbmConn--end");
        }catch(Exception e){
		    System.err.println("zenridor.database.HbmConn found error: "+e);
			e.printStackTrace();
			throw new ExceptionInInitializerError(e);
        }
    }
    /**
     * Holds at most one session per thread, so repeated DAO calls on one thread share the same
     * session and its cached objects.
     */
    private final static ThreadLocal<Session> threadLocal=new ThreadLocal<Session>();
	public static Session getSession(){
        //每个线程复用同一个session,已关闭时重新打开
        Session rtnSession=threadLocal.get();
        // A session closed elsewhere is replaced rather than returned, so callers always get an
        // open session.
        if(rtnSession==null || !rtnSession.isOpen()){
            rtnSession=sessionFactory.openSession();
            threadLocal.set(rtnSession);
        }
		return rtnSession;
	}
	public static void closeSession(Session session){
        //session由closeCurrentThreadSession()统一关闭
	}
    public static void closeCurrentThreadSession(){
        Session session=threadLocal.get();
        // The slot is cleared before close, so even if close throws the next getSession opens a
        // fresh session.
        threadLocal.set(null);
        if(session!=null && session.isOpen())session.close();
    }
}
