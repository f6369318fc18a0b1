/*
 * Reply envelope holding session, sequence, timestamp, category and a ResponseHeader. The (jid,
 * msg) constructor parses a reply received from jid, reading the responseRequest keys. The (code,
 * msg) constructor builds a local result from the text that was sent, taking the response code
 * from the caller and the request codes from the sent request.
 */
package com.arcsoft.privarex.xmpp;

import com.arcsoft.privarex.Logger;

import org.json.JSONObject;

public class XmppResponse implements RegionBounds {

    private String from;
    private int session;
    private int sequence;
    private long timeStamp;
    private String category;
    private ResponseHeader header = new ResponseHeader(this);

    public XmppResponse(int code, String msg) {
        try {
            // Invalid JSON leaves every field at its default and the header at its initial codes.
            final JSONObject json = new JSONObject(msg);
            session = json.optInt("msgSession");
            sequence = json.optInt("msgSequence");
            // A missing timestamp becomes the current time.
            timeStamp = json.optLong("msgTimeStamp", System.currentTimeMillis());
            category = json.optString("msgCategory");
            header.parseHeader(code, json.optJSONObject("msgContent"));

            // This constructor does not set from, so it logs as null.
            Logger.info("XmppResponse", String.format("%s, %s, %s, %s, %s",
                    from, session, sequence, timeStamp, category));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public XmppResponse(String jid, String msg) {
        try {
            final JSONObject json = new JSONObject(msg);
            from = jid;
            session = json.optInt("msgSession");
            sequence = json.optInt("msgSequence");
            timeStamp = json.optLong("msgTimeStamp", System.currentTimeMillis());
            category = json.optString("msgCategory");
            header.parseResponse(json.optJSONObject("msgContent"));

            Logger.info("XmppResponse", String.format("%s, %s, %s, %s, %s",
                    from, session, sequence, timeStamp, category));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getFrom() {
        return from;
    }

    public int getLeft() {
        return header.getResponse();
    }

    public int getTop() {
        return header.getRequest();
    }

    public int getRight() {
        return header.getSubRequest();
    }

    /**
     * The sender compares this session with the sent message's getRepeatType.
     */
    public int getBottom() {
        return session;
    }
}
