/*
 * Builds a paged device-list query for "deviceManageService", whose method is
 * "queryDeviceList4Page" rather than a generic invoke. Three constructors fill a fresh payload to
 * different depths: the recursion flag alone, then page and page size, then also device type id
 * and device id. Fields a constructor does not set stay null.
 */
package com.cmcc.hemuyi.iot.http.request;

public class QueryDeviceList4PageReq extends AndLinkBaseRequest {



    /**
     * Assigned by every constructor before setServiceAndMethod, so it is not null after
     * construction.
     */
    public QueryDeviceListInfo parameters;


    public QueryDeviceList4PageReq(int isRecursionQuery){
        parameters = new QueryDeviceListInfo();
        parameters.setIsRecursionQuery(isRecursionQuery);
        super.setServiceAndMethod("deviceManageService", "queryDeviceList4Page");
    }

    /**
     * Page and pageSize are strings, passed through unchanged without any numeric check.
     */
    public QueryDeviceList4PageReq(int isRecursionQuery,String page,String pageSize){
        parameters = new QueryDeviceListInfo();
        parameters.setIsRecursionQuery(isRecursionQuery);
        parameters.setPage(page);
        parameters.setPageSize(pageSize);
        super.setServiceAndMethod("deviceManageService", "queryDeviceList4Page");
    }

    /**
     * Argument order differs from the field order: the two ids come first, then the recursion
     * flag, page and size.
     */
    public QueryDeviceList4PageReq(String deviceTypeId, String deviceId,int isRecursionQuery,String page,String pageSize){
        parameters = new QueryDeviceListInfo();
        parameters.setDeviceTypeId(deviceTypeId);
        parameters.setDeviceId(deviceId);
        parameters.setIsRecursionQuery(isRecursionQuery);
        parameters.setPage(page);
        parameters.setPageSize(pageSize);
        super.setServiceAndMethod("deviceManageService", "queryDeviceList4Page");
    }


    /**
     * Inner class, so each instance is tied to the request that created it.
     */
    public class QueryDeviceListInfo{
        //设备类型标识
        public String deviceTypeId;
        //设备标识
        public String deviceId;
        //1:递归查询下级设备 不传或传0：非递归查询
        public Integer isRecursionQuery;

        public String page;
        public String pageSize;

        public String getDeviceTypeId() {
            return deviceTypeId;
        }

        public void setDeviceTypeId(String deviceTypeId) {
            this.deviceTypeId = deviceTypeId;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public Integer getIsRecursionQuery() {
            return isRecursionQuery;
        }

        public void setIsRecursionQuery(Integer isRecursionQuery) {
            this.isRecursionQuery = isRecursionQuery;
        }

        public String getPage() {
            return page;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public String getPageSize() {
            return pageSize;
        }

        public void setPageSize(String pageSize) {
            this.pageSize = pageSize;
        }
    }

}
