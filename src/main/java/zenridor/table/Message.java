/*
 * Message record model plus flag classes that build SQL fragments. Gflag chooses which columns go
 * into a SELECT list, and readRs reads those same columns back into a Data. Pflag builds a WHERE
 * clause of "col = ?" terms and binds Data fields to those placeholders. The flags must be the
 * same when the SQL is built and when it is read or bound, or column names and parameter indexes
 * will not line up. Message keeps a connection, error text, paging numbers and a result array,
 * each of which is exposed through getters.
 */
package zenridor.table;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Message{
    public static class Data{
        public String receiver;
        public String sender;
        public String sendermail;
        public String subject;
        public String content;
        public String afilename;
        public String afile;
        public long id;
        public long sendtime;
        public boolean isread;
        public boolean rdel;
        public boolean sdel;
        /**
         * verid is -1 unless it is passed to the constructor, assigned, or read with g_verid set.
         */
        public int verid=-1;
        public Data(){}
        /**
         * Sets every field except id, which stays 0 until it is assigned or read.
         */
        public Data(String ireceiver,
                    String isender,
                    long isendtime,
                    String isendermail,
                    String isubject,
                    String icontent,
                    String iafilename,
                    String iafile,
                    boolean iisread,
                    boolean irdel,
                    boolean isdel,
                    int iverid
                    ){
            receiver=ireceiver;
            sender=isender;
            sendtime=isendtime;
            sendermail=isendermail;
            subject=isubject;
            content=icontent;
            afilename=iafilename;
            afile=iafile;
            isread=iisread;
            rdel=irdel;
            sdel=isdel;
            verid=iverid;
        }
    }
    public static class Mflag{
        public boolean m_isread;
    }
    public static class Gflag{
        public boolean g_id;
        public boolean g_sender;
        public boolean g_receiver;
        public boolean g_sendermail;
        public boolean g_subject;
        public boolean g_content;
        public boolean g_afilename;
        public boolean g_afile;
        public boolean g_sendtime;
        public boolean g_isread;
        public boolean g_verid;
        /**
         * Appends " col," for each set flag and then drops the trailing comma: g_id plus g_subject
         * gives " id, subject". With no flag set, the builder's own last character is removed
         * instead, and an empty builder throws StringIndexOutOfBoundsException.
         */
        private void getSelectItem(StringBuilder selectSql){
            if(g_id) selectSql.append(" id,");
            if(g_sender) selectSql.append(" sender,");
            if(g_receiver) selectSql.append(" receiver,");
            if(g_sendermail) selectSql.append(" sendermail,");
            if(g_subject) selectSql.append(" subject,");
            if(g_content) selectSql.append(" content,");
            if(g_afilename) selectSql.append(" afilename,");
            if(g_afile) selectSql.append(" afile,");
            if(g_sendtime) selectSql.append(" sendtime,");
            if(g_isread) selectSql.append(" isread,");
            if(g_verid) selectSql.append(" verid,");
            selectSql.deleteCharAt(selectSql.length()-1);
        }
        /**
         * Reads by column name, so every flag set here must also have been set when the SELECT
         * list was built. Fields that are not flagged keep their Data defaults (null, 0, false,
         * and -1 for verid), and a NULL sendtime reads as 0.
         */
        private Data readRs(ResultSet rs)throws SQLException{
            Data rsData=new Data();
            if(g_id) rsData.id=rs.getLong("id");
            if(g_sender){
                rsData.sender=rs.getString("sender");
                if(rs.wasNull()) rsData.sender=null;
            }
            if(g_receiver)rsData.receiver=rs.getString("receiver");
            if(g_sendermail)rsData.sendermail=rs.getString("sendermail");
            if(g_subject)rsData.subject=rs.getString("subject");
            if(g_content){
                rsData.content=rs.getString("content");
                if(rs.wasNull()) rsData.content=null;
            }
            if(g_afilename){
                rsData.afilename=rs.getString("afilename");
                if(rs.wasNull()) rsData.afilename=null;
            }
            if(g_afile){
                rsData.afile=rs.getString("afile");
                if(rs.wasNull()) rsData.afile=null;
            }
            if(g_sendtime)rsData.sendtime=rs.getLong("sendtime");
            if(g_isread)rsData.isread=rs.getBoolean("isread");
            if(g_verid)rsData.verid=rs.getInt("verid");
            return rsData;            
        }
    }
    public static class Pflag{
        public boolean p_id;
        public boolean p_receiver;
        public boolean p_sender;
        public boolean p_rdel;
        public boolean p_sdel;
 
        /**
         * Each flag adds " col = ? and", and the last four characters are then cut off: p_receiver
         * plus p_rdel gives " receiver = ? and rdel = ?". With no flag set, four characters of the
         * existing text are removed.
         */
        private void getSelectItem(StringBuilder selectSql){
            if(p_id) selectSql.append(" id = ? and");
            if(p_receiver) selectSql.append(" receiver = ? and");
            if(p_sender) selectSql.append(" sender = ? and");
            if(p_rdel) selectSql.append(" rdel = ? and");
            if(p_sdel) selectSql.append(" sdel = ? and");
            selectSql.delete(selectSql.length()-4,selectSql.length()); //去掉末尾的" and"
        }       
        /**
         * Binds in the same fixed order as getSelectItem (id, receiver, sender, rdel, sdel). With
         * p_receiver and p_rdel, receiver goes to index 1 and rdel to index 2.
         */
        private void setPreStat(PreparedStatement preStat,Data data)throws SQLException{
            int i=1; //JDBC parameter index begins at 1
            if(p_id) preStat.setLong(i++,data.id);
            if(p_receiver) preStat.setString(i++,data.receiver);
            if(p_sender) preStat.setString(i++,data.sender);
            if(p_rdel) preStat.setBoolean(i++,data.rdel);
            if(p_sdel) preStat.setBoolean(i++,data.sdel);
        }       
    }
    private Connection conn;
    private String error;
    private int allPages;
    private int nowPage;
    private Data[] rsData;

    public String getError(){return error;}
    public int getNowPage(){return nowPage;}
    public int getAllPages(){return allPages;}
    /**
     * Returns the stored array itself, so changes made by the caller show up in this object.
     */
    public Data[] getRsData(){return rsData;}
 
}
