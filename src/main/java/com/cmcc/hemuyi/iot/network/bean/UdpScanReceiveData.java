/*
 * Holds one device record found by a local UDP scan and persists it to the xUtils table "udp_dev".
 * Every field except flag maps to a column. Two records count as equal when their MAC, IP and
 * deviceID all match, and hashCode is built from the same three fields.
 */
package com.cmcc.hemuyi.iot.network.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A lookup by deviceID against this table returns the stored IP that other code in this document
 * uses as an HTTP target.
 */
@Table(name = "udp_dev")
public class UdpScanReceiveData {

    /**
     * Marked as the table's id column; name, MAC, IP, deviceID and msgType are stored alongside
     * it.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "name")
    private String name;
    // MAC地址
    @Column(name = "MAC")
    private String MAC;
    // 设备网络地址
    @Column(name = "IP")
    private String IP;

    // 设备标识
    @Column(name = "deviceID")
    private String deviceID;

    @Column(name = "msgType")
    private String msgType;

    private String flag;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMAC() {
        return MAC;
    }

    public void setMAC(String MAC) {
        this.MAC = MAC;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UdpScanReceiveData that = (UdpScanReceiveData) o;

        if (!MAC.equals(that.MAC)) return false;
        if (!IP.equals(that.IP)) return false;
        return deviceID.equals(that.deviceID);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal records hash alike, for example in a
        // HashSet of scan results.
        int result = MAC.hashCode();
        result = 31 * result + IP.hashCode();
        result = 31 * result + deviceID.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Leaves out id and flag.
        return "UdpScanReceiveData{" +
                "name='" + name + '\'' +
                ", MAC='" + MAC + '\'' +
                ", IP='" + IP + '\'' +
                ", deviceID='" + deviceID + '\'' +
                ", msgType='" + msgType + '\'' +
                '}';
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
