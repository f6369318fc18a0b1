/*
 * Generic, so the same envelope wraps any payload type. The paging numbers sit beside the result
 * code rather than inside data.
 */
package com.cmcc.hemuyi.iot.http.response;

import com.cmcc.hemuyi.iot.http.common.AndLinkConstants;

/**
 * Envelope of every AndLink platform answer: result code and message, the payload in data, and
 * the paging figures of list answers.
 */
public class AndLinkBaseResponse<T> {
    private String resultCode;
    private String resultMsg;
    /**
     * Public as well as reached through getData and setData; both ways use this same field.
     */
    public T data;
    /**
     * Primitive, so these stay 0 in answers that carry no paging.
     */
    private int page;
    private int pageSize;
    private int total;

    public boolean isSuccess() {
        // Calling equals on the constant makes a null resultCode count as failure instead of
        // throwing.
        return AndLinkConstants.CODE_SUCCESS.equals(resultCode);
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
