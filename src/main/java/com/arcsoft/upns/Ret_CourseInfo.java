/*
 * Holds a result code and optional string and integer payloads, starting as 0, null and -1.
 */
package com.arcsoft.upns;

public class Ret_CourseInfo {

    public int ret;
    public String sData;
    public int iData;

    public Ret_CourseInfo() {
        ret = 0;
        sData = null;
        iData = -1;
    }
}
