/*
 * Declares shared name, description, id, thumbnail and item-type accessors, implemented by
 * SceneTemplateInfo and StrategyInfo so both can be handled as one type, plus three item-type
 * constants.
 */
package com.cmcc.hemuyi.andlink.bean;

public interface StrategyMergeInfo {
    public static final int GROUP_TITLE = 1;
    public static final int ONE_TEXT = 2;
    public static final int SIMPLE_TEXT = 3;

    void setMergeName(String name);
    void setMergeDesc(String dec);
    void setMergeId(String id);
    void setMergeThumbUrl(String thumUrl);
    void setMergeItemType(int itemType);

    String getMergeName();
    String getMergeDesc();
    String getMergeId();
    String getMergeThumbUrl();
    int getMergeItemType();
}
