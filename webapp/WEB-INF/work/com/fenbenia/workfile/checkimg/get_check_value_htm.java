package com.fenbenia.workfile.checkimg;
import com.fenbenia.dqm.*;
import java.io.*;
public final class get_check_value_htm extends AbstractDqm {
public String getContentType() {return "image/png";}
public boolean getBuffer() {return true;}
public long getCompileTime() {return 1797056686668l;}
public void runit(final AbstractMyOut out, final DRequestItface request, final DResponseItface response, final DSessionItface session, final DApplicationItface application, final DCommand command) throws IOException {
/*dhtmlLine=1*/
 session.setAttribute("checkvalue", new webtools.CheckValue().outputImg(out)); 

}

}
