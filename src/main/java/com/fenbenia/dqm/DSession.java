/*
 * Holds one session's attributes in a map, along with its creation time, last access time and idle
 * timeout in milliseconds. DSessionTable refreshes lastAccessedTime and clears isNewSession, and
 * uses these fields to expire sessions. The attribute methods are synchronized and notify values
 * that implement DSessionBindingListener when they are bound or unbound. invalidate empties the
 * map and drops the session from its host's table.
 */
package com.fenbenia.dqm;

import com.fenbenia.dqm.event.DSessionBindingEvent;
import com.fenbenia.dqm.event.DSessionBindingListener;
import com.fenbenia.systemfile.WebSystem;

import java.util.HashMap;
import java.util.Map;

public class DSession implements DSessionItface{
    public DSession(int irequestHostNumber, String isessionID, long icreationTime, int ithisTimeOut){
        requestHostNumber=irequestHostNumber; sessionID=isessionID;
        // The last access time starts at creation, so the first timeout counts from creation.
        creationTime=icreationTime; lastAccessedTime=creationTime; thisTimeOut=ithisTimeOut;
    } //DSession
    public synchronized void setAttribute(String name, Object value){
        if(name==null){
            throw new IllegalArgumentException(WebSystem.getLg().E_D_DSession[0].toString());
        } //if
        // A null value acts as a removal.
        if(value==null){ removeAttribute(name); return; }
        if(value instanceof DSessionBindingListener)
            ((DSessionBindingListener)value).valueBound(new DSessionBindingEvent(this, name, value));
        // put returns the replaced value; that old value is told it was unbound, so storing the
        // same object again sends it both events.
        value=sessionMap.put(name, value);
        if(value instanceof DSessionBindingListener)
            ((DSessionBindingListener)value).valueUnbound(new DSessionBindingEvent(this, name));
    } //setAttribute
    public synchronized Object getAttribute(String name){
        return sessionMap.get(name);
    } //getAttribute
    public synchronized void removeAttribute(String name){
        Object value=sessionMap.remove(name); if(value==null) return;
        if(value instanceof DSessionBindingListener)
            ((DSessionBindingListener)value).valueUnbound(new DSessionBindingEvent(this, name, value));
    } //removeAttribute
    public long getCreationTime(){
        return creationTime;
    } //getCreationTime
    public long getLastAccessedTime(){
        return lastAccessedTime;
    } //getLastAccessedTime
    public void setMaxInactiveInterval(int interval){
        // Seconds become milliseconds, e.g. 30 becomes 30000; getMaxInactiveInterval truncates, so
        // 1500 ms reads back as 1.
        thisTimeOut=interval*1000;
    } //setMaxInactiveInterval
    public int getMaxInactiveInterval(){
        return thisTimeOut/1000;
    } //getMaxInactiveInterval
    public boolean isNew(){
        return isNewSession;
    } //isNew
    public String getId(){
        return sessionID;
    } //getId
    public synchronized void invalidate(){
        delSessionAllItem();
        WebSystem.getSessionTable(requestHostNumber).sessionTable.remove(sessionID);
    } //invalidate
    public void delSessionAllItem(){
        // The keys are copied first because removeAttribute changes the map during the loop.
        Object []objKey=sessionMap.keySet().toArray();
        for(int i=0; i<objKey.length; i++) this.removeAttribute(objKey[i].toString());
    } //delSessionAllItem
       
    private final Map<String, Object> sessionMap=new HashMap();
    private final int requestHostNumber; 
    private final String sessionID; //会话ID
    public boolean isNewSession=true; //这次会话是否是系统生成新的
    private final long creationTime; //创建时间
    public long lastAccessedTime; //最后存取时间 超时使用
    public int thisTimeOut; //此会话最多空闲超时毫秒数 超时使用
} //DSession
