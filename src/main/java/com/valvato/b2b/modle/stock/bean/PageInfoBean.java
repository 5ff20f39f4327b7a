/*
 * Holds a page number and page size as plain ints; both start at 0 and the setters accept any
 * value without range checks.
 */
package com.valvato.b2b.modle.stock.bean;

public class PageInfoBean {
    private int pageNo;
    private int pageSize;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
