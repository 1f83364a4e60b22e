/*
 * Declares what a compiled page offers: runit executes it with the request objects, and the
 * getters report its content type, buffering, session, command, compression, recompile and
 * static-page settings.
 */
package com.fenbenia.dqm;

import com.fenbenia.denum.StateCompress;

public interface DqmItface{ 
    public void runit(AbstractMyOut out, DRequestItface request, DResponseItface response, DSessionItface session,
            DApplicationItface application, DCommand command) throws Exception;
    public String getContentType();
    public boolean getBuffer();
    public boolean getSession(); 
    public boolean getCommand();
    public StateCompress getCompress();
    public boolean needReCompile();
    public long getCompileTime();
    public String getStaticPageId(DRequestItface request, DSessionItface session, DApplicationItface application);
} //dqmItface
