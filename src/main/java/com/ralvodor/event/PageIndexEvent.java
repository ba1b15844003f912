/*
 * Carries a page index that the constructor sets once and getPageIndex reads.
 */
package com.ralvodor.event;

public class PageIndexEvent {
    
    int pageIndex;
    
    public PageIndexEvent(int pageIndex){
        this.pageIndex = pageIndex;
    }
    
    public int getPageIndex(){
        return pageIndex;
    }

}
