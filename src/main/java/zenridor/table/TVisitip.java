package zenridor.table;

import java.sql.Date;

/**
 * Visit count for one ip on one date.
 */
public class TVisitip {
    private Long id;
    /**
     * Starts at 1, so a new record already counts the visit that created it.
     */
    private Long visitno=1l;
    private String ip;
    private Date visitdate;

    /**
     * @return the id
     */
    public Long getId() {
        return id;
    }

    /**
     * @return the ip
     */
    public String getIp() {
        return ip;
    }

    /**
     * @return the visitdate
     */
    public Date getVisitdate() {
        return visitdate;
    }

    /**
     * @return the visitno
     */
    public Long getVisitno() {
        return visitno;
    }

    /**
     * @param id the id to set
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * @param ip the ip to set
     */
    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * @param visitdate the visitdate to set
     */
    public void setVisitdate(Date visitdate) {
        this.visitdate = visitdate;
    }

    /**
     * @param visitno the visitno to set
     */
    public void setVisitno(Long visitno) {
        this.visitno = visitno;
    }
}
