/*
 * Records when a source id was last checked and turns that pair into a JSON object or JSON text
 * with the keys srcId and checkTime. For example, id a at time 5 gives
 * {"srcId":"a","checkTime":5}.
 */
package com.arcsoft.privarex.data;

import org.json.JSONObject;

public class SourceCheckRecord {
    private String srcId;
    private long checkTime;

    public SourceCheckRecord() {}

    public SourceCheckRecord(String srcId, long checkTime) {
        this.srcId = srcId;
        this.checkTime = checkTime;
    }

    public String getSrcId() {
        return srcId;
    }

    public void setCheckTime(long checkTime) {
        this.checkTime = checkTime;
    }

    public long getCheckTime() {
        return checkTime;
    }

    /**
     * Any exception from building the JSON is swallowed and yields an empty string, whereas toJson
     * reports the same failure as null.
     */
    @Override
	public String toString() {
        String result = "";
        try {
            JSONObject root = new JSONObject();
            root.put("srcId", srcId);
            root.put("checkTime", checkTime);
            result = root.toString();
        } catch (Exception e) {

        }
        return result;
    }

    public JSONObject toJson() {
        JSONObject root = null;
        try {
            root = new JSONObject();
            root.put("srcId", srcId);
            root.put("checkTime", checkTime);
        } catch (Exception e) {
            root = null;
        }
        return root;
    }
}
