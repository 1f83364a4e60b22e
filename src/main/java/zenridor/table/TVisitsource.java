package zenridor.table;

import java.sql.Date;

/**
 * Visit count for one source on one date, built like TVisitip.
 */
public class TVisitsource {
    private Long id;
    /**
     * Starts at 1, so the visit that makes the record counts as its first.
     */
    private Long visitno=1l;
    private String source;
    private Date visitdate;

    /**
     * @return the id
     */
    public Long getId() {
        return id;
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
     * @return the source
     */
    public String getSource() {
        return source;
    }

    /**
     * @param id the id to set
     */
    public void setId(Long id) {
        this.id = id;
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

    /**
     * @param source the source to set
     */
    public void setSource(String source) {
        this.source = source;
    }
}
