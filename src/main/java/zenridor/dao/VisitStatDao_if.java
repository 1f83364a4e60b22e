/*
 * Contract for visit statistics: save, update, or look up per-IP and per-source records by their
 * key fields and visit date.
 */
package zenridor.dao;

import zenridor.table.TVisitip;
import zenridor.table.TVisitsource;

public interface VisitStatDao_if{
    void save(TVisitip visitip)throws Exception;
    void save(TVisitsource visitsource)throws Exception;
    void update(TVisitip visitip)throws Exception;
    void update(TVisitsource visitsource)throws Exception;
    TVisitip getTVisitip(TVisitip visitip);
    TVisitsource getTVisitsource(TVisitsource visitsource);
}
