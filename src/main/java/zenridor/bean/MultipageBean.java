/*
 * Computes paging for a total record count: rows per page from the user's settings or the
 * TUsersetting default, the page count, and a clamped 1-based page index, all fixed once in the
 * constructor.
 */
package zenridor.bean;

import zenridor.table.TUser;
import zenridor.table.TUsersetting;

public class MultipageBean {
    private Integer pageCount;
    private Integer rowOfPage; // 每頁顯示筆數
    private Integer pageId;
    

    public MultipageBean(TUser tuser, Long allRecordCount, Integer ipageId){
        if (tuser != null &&
            tuser.getUsersetting() != null){
            
            rowOfPage = tuser.getUsersetting().getRowofpageInt();
        }else{
            rowOfPage = (new TUsersetting()).getRowofpageInt();
        }
        // Ceiling division with at least one page: 25 rows at 10 per page give 2, then 3 from the
        // remainder; 30 give 3; 0 give 1.
        pageCount = (int)(allRecordCount/rowOfPage);
        if(allRecordCount == 0 || allRecordCount%rowOfPage > 0){ // 計算總頁數 
            pageCount++;
        }
        
        // Null or below 1 becomes 1, and above pageCount becomes the last page.
        if(ipageId != null){ // 修正提供的頁面索引值
            if(ipageId < 1){
                pageId = 1;
            }else if(ipageId > pageCount){
                pageId = pageCount;
            }else{
                pageId = ipageId; 
            }
        }else{
            pageId = 1;
        }
    }

    /**
     * @return the pageCount
     */
    public Integer getPageCount() {
        return pageCount;
    }

    /**
     * @return the pageId
     */
    public Integer getPageId() {
        return pageId;
    }

    /**
     * @return the rowOfPage
     */
    public Integer getRowOfPage() {
        return rowOfPage;
    }
}
