/*
 * Base class giving fixed defaults for the DqmItface settings queries, so a subclass overrides
 * only the answers it needs to change. Each method returns a constant and reads no state: HTML
 * content type, no buffer, session on, no raw socket access, default compression, no recompile,
 * and a null static page ID.
 */
package com.fenbenia.dqm;

import com.fenbenia.denum.StateCompress;

public abstract class AbstractDqm implements DqmItface{

    public String getContentType(){
	return "text/html";
    }

    /**
     * Buufferを使用する場合=TRUE,しない場合=FALSE
     * @return False:Buufferを使用しない
     */
    public boolean getBuffer(){
	return false;
    }

    /**
     * Sessionを使用する場合=TRUE,しない場合=FALSE
     * @return True:Sessionを使用する
     */
    public boolean getSession(){
	return true;
    }


    /**
     * 生Socketアクセスを使用する場合=TRUE,しない場合=FALSE
     * @return false:生Socketアクセスを使用しない
     */
    public boolean getCommand(){
	return false;
    }


    /**
     * Compressのデフォルトを返す．
     * @return Compressのデフォルト
     */
    public StateCompress getCompress(){
	return StateCompress.defaultCompress;
    }


    /**
     * 再コンパイルを行うかを問い合わせる
     * @return 再コンパイルを行う場合=true
     */
    public boolean needReCompile(){
	return false;
    }


    
    /**
     * 静的ページIDを設定する．
     * nullだと登録しない．
     * @return 静的ページIDを返す．
     */
    public String getStaticPageId(DRequestItface request, DSessionItface session,
				  DApplicationItface application){
	// All three arguments are ignored here; an override can use them to choose an ID per request,
	// and a null result means nothing is registered.
	return null;
    }
}
