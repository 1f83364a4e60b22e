/*
 * Text helpers for turning page source into Java code: they strip block and line comments while
 * skipping markers that fall inside string literals, turn whole-line <dhtmlLine=N> markers into
 * block comments, and pull line numbers or include-file directives out of marked lines. Comment
 * stripping works in place on a StringBuilder and treats "\r\n" as the line break. Both strippers
 * call isInsideString on the text from the start of the marker's line to find quoted markers.
 */
package com.fenbenia.compile;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CompileTools {

    public static void delAsteriskComment(StringBuilder content){
        int sFlag=0,eFlag=-1,lineStart;
        String tempLine;
        // sFlag is not advanced after a deletion, because the following text shifts back to the
        // same index.
        while((sFlag=content.indexOf("/*",sFlag))!=-1){//remove "/*......*/"
            //multi-line asterisk comment
            if((lineStart=content.lastIndexOf("\r\n",sFlag))!=-1){
                tempLine = content.substring(lineStart+2,sFlag);
            }else{
                tempLine = content.substring(0,sFlag);
            }
            if((tempLine+"/").indexOf("//")!=-1||isInsideString(tempLine)){ sFlag+=2;continue; }
            eFlag = content.indexOf("*/",sFlag+2);
            if(sFlag>eFlag){
                content.insert(sFlag, "*/");return;
            }else{
                String mct = content.substring(sFlag,eFlag+2);
                if(mct.indexOf("\r\n")!=-1){
                    int startLineFlagPos = mct.lastIndexOf("<dhtmlLine=");
                    int endLineFlagPos = mct.indexOf(">\r\n",startLineFlagPos);
                    if(startLineFlagPos!=-1&&startLineFlagPos<endLineFlagPos){
                        tempLine = "\r\n"+mct.substring(startLineFlagPos,endLineFlagPos+3);
                        content.insert(eFlag+2,tempLine);
                    }
                }
            }
            content.delete(sFlag,eFlag+2);
        }
    }

    public static void delLineComment(StringBuilder content){
        int sFlag=0,eFlag=-1,lineStart;
        String tempLine;
        while((sFlag=content.indexOf("//",sFlag))!=-1){//remove "//......"
            //single-line comment
            eFlag = content.indexOf("\r\n", sFlag);
            // No "\r\n" after the marker means the comment runs to the end of the content.
            if(sFlag>eFlag){ eFlag = content.length(); }
            if((lineStart = content.lastIndexOf("\r\n",sFlag))!=-1){
                tempLine = content.substring(lineStart+2,sFlag);
            }else{
                tempLine = content.substring(0,sFlag);
            }
            if (isInsideString(tempLine)) {
                sFlag+=2;continue;
            }
            // The deletion stops before the "\r\n", so the line count is unchanged.
            content.delete(sFlag, eFlag);
        }
    }
    
    /*****special line control*****/
    public static void changeComment(StringBuilder content){
        Matcher m = htmlLineNo_pattern.matcher(content);
        while(m.find()){
            content.replace(m.start(), m.start()+1, "/*");
            content.replace(m.end(), m.end()+1, "*/");
            m.reset();
        }
    }

    private static final Pattern commentLineNo_pattern = Pattern.compile("^/\\*dhtmlLine=(\\d+)\\*/$", Pattern.MULTILINE);

    public static String getLastCommentLineNo(String content){
        Matcher m = commentLineNo_pattern.matcher(content);
        String lastCommentLineNo=null;
        while(m.find()){
            lastCommentLineNo = m.group(1);
        }
        return lastCommentLineNo;
    }

    private static final Pattern htmlLineNo_pattern = Pattern.compile("^<dhtmlLine=(\\d+)>$", Pattern.MULTILINE);

    public static String getLastHtmlLineNo(String content){
        Matcher m = htmlLineNo_pattern.matcher(content);
        String lastHtmlLineNo=null;
        while(m.find()){
            lastHtmlLineNo = m.group(1);
        }
        return lastHtmlLineNo;
    }

    private static final Pattern commentOneLineComment_pattern = Pattern.compile("^/\\*dhtmlLine=(.+)\\*/$");

    public static String getCommentOneLineComment(String content){
        Matcher m = commentOneLineComment_pattern.matcher(content);
        String comment=null;
        if(m.find()){ comment=m.group(1); }
        return comment;
    }

    private static final Pattern oneLineIncludeFile_pattern = Pattern.compile("^(.*)<(includefile\\[(begin|end)\\]=(.+))>$");
//group(1): all the characters before the <includefile[]>, null when there are none;
//group(2): start mark and path: includefile[]=path; group(3):start mark[begin|end]; group(4):path;

    public static String[] getOneLineIncludeFile(String content){
        Matcher m = oneLineIncludeFile_pattern.matcher(content);
        String[] comment=null;
        if(m.find()){
            comment =  new String[4];
            comment[0]=m.group(1);if("".equals(comment[0])){comment[0]=null;}
            comment[1]="/*"+m.group(2)+"*/";
            comment[2]=m.group(3);
            comment[3]=m.group(4);
        }
        return comment;
    }

    private static final Pattern commentOneLineIncludeFile_pattern = Pattern.compile("^/\\*includefile\\[(begin|end)\\]=(.+)\\*/$");

    public static String[] getCommentOneLineIncludeFile(String content){
        Matcher m = commentOneLineIncludeFile_pattern.matcher(content);
        String[] comment=null;
        if(m.find()){
            comment =  new String[2];
            comment[0]=m.group(1);
            comment[1]=m.group(2);
        }
        return comment;
    }

    //an odd count of unescaped quotes means the end of the line is inside a string literal
    public static boolean isInsideString(String line){
        // The line is cut after each quote, and a quote counts as escaped when the character right
        // before it is a backslash: "a=\"x" counts 1 and returns true, while a line with
        // \"a\\\"b\" counts 2 and returns false.
        if(line.indexOf("\"")<0){ return false; }
        int count=0,index;
        for(;(index=line.indexOf("\""))>-1;line=line.substring(index+1)){
            if(!isEsc(line,index)){ count++; }
        }
        if(count%2!=0){ return true; }
        return false;
    }

    public static boolean isEsc(String line,int pos){
        if(pos<1){ return false; }
        if(line.charAt(pos-1)=='\\'){ return true; }
        return false;
    }

    /**
     * Each entry gets a trailing colon: ["a","b"] gives "a:b:", and an empty list gives "".
     */
    public static String processIncludeFileList(ArrayList<String> includeFileList){
        StringBuilder rt=new StringBuilder();
        for(int i=0;i<includeFileList.size();i++){
            rt.append(includeFileList.get(i)).append(':');
        }
        return rt.toString();
    }
}
