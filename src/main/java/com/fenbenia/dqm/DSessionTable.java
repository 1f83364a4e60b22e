/*
 * Keeps one host's sessions in a synchronized map keyed by session ID. getSession returns a live
 * session with its access time refreshed, or else creates a session under a new random UUID. An
 * expired session is removed and replaced. A negative allowedMaxNumber means no limit; otherwise
 * the whole table is cleared once it grows past the limit.
 */
package com.fenbenia.dqm;

import com.fenbenia.systemfile.WebSystem;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

//<editor-fold desc="DSession HttpSession均只适用于单服务器，不可计划做分布式会话" defaultstate="collapsed">
/////////////////////////////////////////////////////////////////////////////////////
//DSession HttpSession均只适用于单服务器，不可计划做分布式会话！！
/////////////////////////////////////////////////////////////////////////////////////

public class DSessionTable{
    public DSessionTable(int irequestHostNumber, int idefaultSessionTimeOut, int iallowedMaxNumber){
        requestHostNumber=irequestHostNumber; defaultSessionTimeOut=idefaultSessionTimeOut; allowedMaxNumber=iallowedMaxNumber;
        // The capacities are sized with load factor 1.0, e.g. a limit of 100 gives 103 and a limit
        // of 101 also gives 103.
        if(allowedMaxNumber<0)  //不限会话数
            sessionTable=Collections.synchronizedMap(new HashMap());
        else if(allowedMaxNumber%2==0) //偶数
            sessionTable=Collections.synchronizedMap(new HashMap(allowedMaxNumber+3, 1.0f));
        else //奇数
            sessionTable=Collections.synchronizedMap(new HashMap(allowedMaxNumber+2, 1.0f));
    } //DsessionTable
    public DSession getSession(String sessionID){
        // Locking the map itself makes the lookup, the expiry check and the insert one step
        // against other threads.
        synchronized(sessionTable){
            DSession tempDs=sessionTable.get(sessionID);
            if(tempDs==null)
                tempDs=createNewSession();
            else if((tempDs.lastAccessedTime+tempDs.thisTimeOut)<System.currentTimeMillis()){ //超时
                sessionTable.remove(sessionID);
                tempDs=createNewSession();
            } //else if
            else{
                tempDs.isNewSession=false;
                tempDs.lastAccessedTime=System.currentTimeMillis();
            } //else
            return tempDs;
        } //synchronized
    } //getSession
    
    private DSession createNewSession(){
        // The check is size > limit, so with a limit of 2 the table reaches 3 entries before the
        // next creation clears every session.
        if((allowedMaxNumber>=0)&&(sessionTable.size()>allowedMaxNumber)){ sessionTable.clear(); //超会话数限制则清空
            System.out.println(WebSystem.getLg().I_D_DSessionTable[0].toString()+allowedMaxNumber);
        } //if
        String tempSessionID; //生成不重复会话ID
        // A new UUID is drawn until it matches no existing key.
        do{ tempSessionID=UUID.randomUUID().toString();
        }while(sessionTable.containsKey(tempSessionID));
        DSession tempSession=new DSession(requestHostNumber, tempSessionID, System.currentTimeMillis(), defaultSessionTimeOut);
        sessionTable.put(tempSessionID, tempSession);
        return tempSession;
    } //createNewSession
    
    private final int requestHostNumber, defaultSessionTimeOut, allowedMaxNumber;
    public final Map<String, DSession> sessionTable;    
} //DsessionTable
//</editor-fold>
