package com.cmcc.hemuyi.iot.network.bean;

import org.c.d.a.a_2;
import org.c.d.a.b_2;

@b_2(a = "udp_dev")
public class UdpScanReceiveData {

    @a_2(a = "id", c = true)
    private int id;
    @a_2(a = "name")
    private String name;
    // MAC地址
    @a_2(a = "MAC")
    private String MAC;
    // 设备网络地址
    @a_2(a = "IP")
    private String IP;

    // 设备标识
    @a_2(a = "deviceID")
    private String deviceID;

    @a_2(a = "msgType")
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
        int result = MAC.hashCode();
        result = 31 * result + IP.hashCode();
        result = 31 * result + deviceID.hashCode();
        return result;
    }

    @Override
    public String toString() {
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
