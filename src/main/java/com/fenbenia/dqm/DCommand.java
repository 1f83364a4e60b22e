/*
 * Administrative handle for one host, selected by the number given at construction, that reads and
 * clears that host's state kept in WebSystem. That state covers application variables, sessions,
 * cached page instances, static pages and the host's library loader. The dqm and static-page
 * tables are counted under WebSystem's read locks and changed under its write locks. Application
 * and session tables are reached without locks from this class. init records the authenticated
 * user, and resetHost runs every clear operation in turn.
 */
package com.fenbenia.dqm;

import com.fenbenia.log.LogUnit;
import com.fenbenia.systemfile.WebSystem;
import com.fenbenia.webserver.LibLoader;
import com.fenbenia.webserver.StaticPage;

import java.io.File;
import java.net.MalformedURLException;
import java.util.Set;

/**
 * ホストに操作するDQMです．ホストごとに別のインスタンスになります．
 * Session,Application,クラスのロードの消去など，
 * ホストごとのレベルで操作します．
 */
public class DCommand{

    /**
     * The host number indexes WebSystem's per-host data and is not range-checked here.
     */
    public DCommand(int hostNumber){
	requestHostNumber = hostNumber;
    }


    /**
     * Until init runs, getAuthUser returns null.
     */
    public void init(String authUser){
	this.authUser = authUser;
    }


    /**
     * 認証されたユーザーを返します．
     * @return 認証されたユーザー
     */
    public String getAuthUser(){
	return authUser;
    }
    
    
    /**
     * これは拡張子を表します．
     * ファイルスナップなどでつかうことができます．
     * @return dhtmlやhtmlの拡張子
     */
    public String getDhtmlExtName(){
	return WebSystem.getDhtmlExtName(requestHostNumber);
    }
    
    
    

    /**
     * リロードを行います．
     * this.getClass().getClassLoader()を使用する場合に限り，リロードを行います．
     * エラーが発生した場合はfalseを返します．
     * @return 成功した場合true
     */
    public boolean clearAllLoadedClass(){
	try{
	    // Swaps a new LibLoader into this host's slot; if its constructor throws
	    // MalformedURLException the assignment never happens, so the old loader stays and false is
	    // returned.
	    WebSystem.libLoader[requestHostNumber] = new LibLoader(requestHostNumber);
	    return true;
	}catch(MalformedURLException ex){
	    return false;
	}
    }



    /**
     * Applicationに登録されている数を返します．
     * @return Applicationに登録されている数
     */
    public int getApplicationCount(){
	return WebSystem.getApplication(requestHostNumber).getApplicationCount();
    }


    

    /**
     * Applicationをすべて削除します．
     */
    public void clearAllApplication(){
	WebSystem.getApplication(requestHostNumber).clearAllApplication();
    }



    /**
     * Sessionのカウントを返します．
     * @return Sessionのカウント
     */
    public int getSessionCount(){
	// Reads the table's sessionTable field directly, taking no lock from this class.
	return WebSystem.getSessionTable(requestHostNumber).sessionTable.size();
    }
    

    
    
    /**
     * すべてのSessionを削除します．
     */
    public void clearAllSession(){
	WebSystem.getSessionTable(requestHostNumber).sessionTable.clear();
    }



    /**
     * インスタンス化されているdhtml等の数を返します．
     * 1つのdhtmlを共有化しているSessionは、1つのインスタンスとしてみなされます．
     * @return インスタンス化されているdhtml等の数
     */
    public int getDhtmlInstanceCount(){
	// One lock object serves every host's dqm table, so a clear on any host briefly blocks counts
	// on all hosts.
	WebSystem.dqmTableLock.readLock().lock();
	try{
	    return WebSystem.getDqmTable(requestHostNumber).size();
	}finally{
	    WebSystem.dqmTableLock.readLock().unlock();
	}
    }


    

    /**
     * すべてのdhtml等のインスタンスを削除します．
     * never recompileの場合でも、解放されます．
     * リロードはClassloaderなので、行われません．
     */
    public void clearAllDhtmlInstance(){
	WebSystem.dqmTableLock.writeLock().lock();
	try{
	    WebSystem.getDqmTable(requestHostNumber).clear();
	}finally{
	    WebSystem.dqmTableLock.writeLock().unlock();
	}
    }



    /**
     * 指定されたdhtml等のインスタンスを削除します．
     * never recompileの場合でも、解放されます．
     * リロードはClassloaderなので、行われません．
     * @param http_file 絶対パスでコンテキストルートからドキュメントルートを除いた値を渡します．
     *        例>/doc.dhtml とすると http://dns/doc.dhtml のときだけ
     *        クリアされます．存在しないファイルなどを指定すると何も行われません．
     *        絶対パスでない場合はfalseを返します．
     * @return 正常に動作した場合trueを返します．
     */
    public boolean clearDhtmlInstance(String http_file){
	// Rejects relative names before any lookup; a null argument throws NullPointerException here.
	if(!http_file.startsWith("/")){
	    return false;
	}
	// The key is a File of the web path plus the given path, e.g. /srv/www and /doc.dhtml give
	// /srv/www/doc.dhtml; it matches only a key built the same way.
	File f_http_file = new File(WebSystem.getWebPath(requestHostNumber)+http_file);
	WebSystem.dqmTableLock.writeLock().lock();
	try{
	    // remove returns the old value, so true means a cached instance existed and is now
	    // dropped.
	    if(WebSystem.getDqmTable(requestHostNumber).remove(f_http_file) != null){
		return true;
	    }else{
		return false;
	    }
	}finally{
	    WebSystem.dqmTableLock.writeLock().unlock();
	}
    }


    

    /**
     * 静的ページの数を返します．
     * 使う意味が無い場合が多いです．
     * @return 静的ページの数
     */
    public int getStaticPageCount(){
	WebSystem.staticPageTableLock.readLock().lock();
	try{
	    return WebSystem.getStaticPageTable(requestHostNumber).size();
	}finally{
	    WebSystem.staticPageTableLock.readLock().unlock();
	}
    }


    

    /**
     * 静的ページをすべて消去します．
     */
    public void clearAllStaticPage(){
	WebSystem.staticPageTableLock.writeLock().lock();
	try{
	    WebSystem.getStaticPageTable(requestHostNumber).clear();
	}finally{
	    WebSystem.staticPageTableLock.writeLock().unlock();
	}
    }


    

    /**
     * 指定された静的ページを削除します．
     * @param staticPageId DqmItface.getStaticPageId()で設定された名前を指定します．
     * @return 正常に動作した場合trueを返します．
     */
    public boolean clearStaticPage(String staticPageId){
	// A null ID is answered with false before the lock is taken.
	if(staticPageId == null){
	    return false;
	}
	WebSystem.staticPageTableLock.writeLock().lock();
	try{
	    if(WebSystem.getStaticPageTable(requestHostNumber).remove(staticPageId) != null){
		return true;
	    }else{
		return false;
	    }
	}finally{
	    WebSystem.staticPageTableLock.writeLock().unlock();
	}
    }


    

    /**
     * 現在登録されている静的ページのIDをすべて返します．
     * @return 静的ページのID一覧
     */
    public String[] getAllStaticID(){
	// toArray copies the keys while the lock is held, so later table changes do not alter the
	// returned array.
	WebSystem.staticPageTableLock.writeLock().lock();
	try{
	    Set<String> set =  WebSystem.getStaticPageTable(requestHostNumber).keySet();
	    String[] keyList = set.toArray(new String[0]);
	    return keyList;
	}finally{
	    WebSystem.staticPageTableLock.writeLock().unlock();
	}
    }



    /**
     * 静的ページのファイル名を返します．ちゃんとしたページは
     * /staticpage/に保存されているので，その下にこの値を使えば参照できます．
     * @param staticPageId DqmItface.getStaticPageId()で設定された名前を指定します．
     * @return ファイル名
     */
    public String getStaticPageFileName(String staticPageId){
	WebSystem.staticPageTableLock.writeLock().lock();
	try{
	    StaticPage.Entry se = WebSystem.getStaticPageTable(requestHostNumber).get(staticPageId);
	    // An unknown ID yields null instead of a file name.
	    if(se == null){
		return null;
	    }
	    return se.getStaticPageFileName();
	}finally{
	    WebSystem.staticPageTableLock.writeLock().unlock();
	}
    }

    
    

    /**
     * ホストのアプリケーション関連の変数をすべてリセット・クリアします．
     * （ホストのアプリケーション＝
     * このフレームワークで使用されるdhtmlやクラスなどの変数・空間）
     * クラスなどはスクリプトエンジンでなくJVMの単位で実行されるため復帰しません．
     */
    public void resetHost(){
	// Runs application, page instances, class loader, sessions, then static pages; the loader's
	// false result is ignored, so the later clears still run.
	clearAllApplication();
	clearAllDhtmlInstance();
	clearAllLoadedClass();
	clearAllSession();
	clearAllStaticPage();
    }




    /**
     * ログバッファの内容を返します．
     * @param psw サーバーのAdminパスワードを渡します．
     *            パスワードが正しくない場合はnullを返します．
     * @return ログバッファの内容
     */
    public String getLogBuf(String psw){
	// equals returns false for a null psw, so a missing password yields null.
	if(WebSystem.getSystemPsw().equals(psw)){
	    return LogUnit.logBuf.toString();
	}else{
	    return null;
	}
    }


    /**
     * Fixed at construction; every WebSystem lookup in this class uses it.
     */
    private int requestHostNumber;
    private String authUser;
}
