/*
 * Persists visit statistics: per-IP records (TVisitip) and per-source records (TVisitsource), each
 * of which can be saved, updated, or looked up by its key plus visit date. Every method takes the
 * current thread's Hibernate session from HbmConn. Each save and update runs in its own
 * transaction: it flushes, then commits, and on failure rolls back and rethrows.
 * HbmConn.closeSession does nothing, so the session stays open for the thread after each call
 * until HbmConn.closeCurrentThreadSession is called.
 */
package zenridor.dao;

import zenridor.database.HbmConn;
import zenridor.table.TVisitip;
import zenridor.table.TVisitsource;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Expression;

public class VisitStatDao implements VisitStatDao_if{
    public VisitStatDao(){
    }
    /**
     * A null record is rejected with DaoException before any session is opened.
     */
    public void save(TVisitip visitip)throws Exception{
        if(visitip==null) throw new DaoException();
        Session session=null;
        Transaction tx=null;
        try{
            session=HbmConn.getSession();
            tx=session.beginTransaction();
            session.save(visitip);
            // The flush sends the INSERT now, so SQL errors are raised inside the try and lead to
            // a rollback.
            session.flush();
            tx.commit();
        }catch(Exception ex){
            // tx is still null when getSession or beginTransaction threw, so there is nothing to
            // roll back.
            if(tx!=null) tx.rollback();
            throw ex;
        }finally{
            HbmConn.closeSession(session);
        }
    }
    /**
     * uniqueResult throws Hibernate's NonUniqueResultException when more than one row matches, so
     * each ip and visitdate pair must be unique in the table. A null argument is not screened and
     * fails at getIp.
     */
    public TVisitip getTVisitip(TVisitip tvisitip){
        //仅仅使用 ip和visitdate
        //返回null表示未找到
        Session session=null;
        try{
            session=HbmConn.getSession();
            Criteria criteria=session.createCriteria(TVisitip.class);
            criteria.add(Expression.eq("ip",tvisitip.getIp()));
            criteria.add(Expression.eq("visitdate",tvisitip.getVisitdate()));
            return (TVisitip)criteria.uniqueResult();
        }finally{
            HbmConn.closeSession(session);
        }
    }
    /**
     * session.update reattaches the given object and writes its mapped columns, so the object must
     * carry the id of an existing row.
     */
    public void update(TVisitip tvisitip)throws Exception{
        if(tvisitip==null) throw new DaoException();
        Session session=null;
        Transaction tx=null;
        try{
            session=HbmConn.getSession();
            tx=session.beginTransaction();
            session.update(tvisitip);
            session.flush();
            tx.commit();
        }catch(Exception ex){
            if(tx!=null) tx.rollback();
            throw ex;
        }finally{
            HbmConn.closeSession(session);
        }
    }

    /**
     * Follows the same null check, flush, commit and rollback steps as save(TVisitip).
     */
    public void save(TVisitsource visitsource)throws Exception{
        if(visitsource==null) throw new DaoException();
        Session session=null;
        Transaction tx=null;
        try{
            session=HbmConn.getSession();
            tx=session.beginTransaction();
            session.save(visitsource);
            session.flush();
            tx.commit();
        }catch(Exception ex){
            if(tx!=null) tx.rollback();
            throw ex;
        }finally{
            HbmConn.closeSession(session);
        }
    }
    /**
     * Same lookup as getTVisitip but keyed on source; more than one match makes uniqueResult
     * throw.
     */
    public TVisitsource getTVisitsource(TVisitsource tvisitsource){
        //仅仅使用 source和visitdate
        //返回null表示未找到
        Session session=null;
        try{
            session=HbmConn.getSession();
            Criteria criteria=session.createCriteria(TVisitsource.class);
            criteria.add(Expression.eq("source",tvisitsource.getSource()));
            criteria.add(Expression.eq("visitdate",tvisitsource.getVisitdate()));
            return (TVisitsource)criteria.uniqueResult();
        }finally{
            HbmConn.closeSession(session);
        }
    }
    public void update(TVisitsource tvisitsource)throws Exception{
        if(tvisitsource==null) throw new DaoException();
        Session session=null;
        Transaction tx=null;
        try{
            session=HbmConn.getSession();
            tx=session.beginTransaction();
            session.update(tvisitsource);
            session.flush();
            tx.commit();
        }catch(Exception ex){
            if(tx!=null) tx.rollback();
            throw ex;
        }finally{
            HbmConn.closeSession(session);
        }
    }
}
