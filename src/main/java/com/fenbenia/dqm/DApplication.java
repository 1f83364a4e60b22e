/*
 * Stores one host's application-scope objects by name in a HashMap. Every method synchronizes on
 * this instance, so gets, puts, counts and clears never interleave. A null value is turned into a
 * removal, so the map never holds null values.
 */
package com.fenbenia.dqm;

import com.fenbenia.region.Version;

import java.util.HashMap;
import java.util.Map;

/**
 * アプリケーション変数を提供する．
 */
public class DApplication implements DApplicationItface{

    /**
     * Because null values are never stored, a null result means only that the name is absent.
     */
    public synchronized Object getAttribute(String name){
	return applicationMap.get(name);
    }


    /**
     * 変数をアプリケーション空間に設定します．
     * objがnullの場合はremoveAttributeとして動作します．
     * nameがnullの場合はIllegalArgumentExceptionを投げます．
     * @param name 名前
     * @param obj 変数
     */
    public synchronized void setAttribute(String name, Object obj){
	if(name == null){
	    throw new IllegalArgumentException(Version.E_D_DApplication[0].toString());
	}
	if(obj == null){
	    // removeAttribute also locks this object; the monitor is reentrant, so this nested call
	    // does not block.
	    removeAttribute(name);
	    return;
	}
	applicationMap.put(name,obj);
    }


    
    public synchronized void removeAttribute(String name){
	applicationMap.remove(name);
    }



    
    public synchronized int getApplicationCount(){
	return applicationMap.size();
    }


    
    public synchronized void clearAllApplication(){
	applicationMap.clear();
    }


    
    /**
     * Guarded by this object's monitor; access it only inside the synchronized methods.
     */
    private Map<String, Object> applicationMap = new HashMap<>();
}
