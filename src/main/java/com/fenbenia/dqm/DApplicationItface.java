package com.fenbenia.dqm;

/**
 * Null obj in setAttribute removes the name instead of storing null.
 */
public interface DApplicationItface{

    public Object getAttribute(String name);


    /**
     * 変数をアプリケーション空間に設定します．
     * objがnullの場合はremoveAttributeとして動作します．
     * @param name 名前
     * @param obj 変数
     */
    public void setAttribute(String name, Object obj);


    
    /**
     * Applicationに指定された名前の変数を削除します．
     * @param name 名前
     */
    public void removeAttribute(String name);
}
