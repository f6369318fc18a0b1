/*
 * Models a user strategy exchanged as JSON: top-level settings, a list of rules, and per rule the
 * trigger conditions and device actions. Gson binds JSON keys to field names, so parseQueryList
 * reads the "strategys" array into StrategyInfo objects and parseAddResult pulls "strategyId" out
 * of an add response. deepCopy round-trips through objectToStr and Gson to get an independent
 * copy. The range helpers tell a configured bound from the "maximum" or "minimum" placeholder. The
 * StrategyMergeInfo methods expose name, description, id and thumbnail under the shared interface.
 */
package com.cmcc.hemuyi.andlink.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Field names double as JSON keys for Gson, so renaming one changes which key fills it and what
 * objectToStr writes.
 */
public class StrategyInfo implements StrategyMergeInfo{
    /**
     * Set only through setMergeItemType; objectToStr writes it like any other field, so it
     * survives deepCopy.
     */
    private int itemType;
    private String strategyId;
    private String strategyName;
    private int valid;
    private String strategyDescription;
    private String templateId;
    private String templateGroupId;
    private String startTime;
    private String endTime;
    private String weekTime;
    /**
     * Kept as a string; SceneTemplateInfo.extractValueForStrategy sets it to "0".
     */
    private String isPush;
    private String pushContent;
    private String isDelay;
    private int delayTime;

    private String thumbnail;
    /**
     * SceneTemplateInfo.extractValueForStrategy fills this with a single rule.
     */
    private List<StrategyRule>rules;

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    public void setStrategyName(String strategyName) {
        this.strategyName = strategyName;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public void setStrategyDescription(String strategyDescription) {
        this.strategyDescription = strategyDescription;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTemplateGroupId(String templateGroupId) {
        this.templateGroupId = templateGroupId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setWeekTime(String weekTime) {
        this.weekTime = weekTime;
    }

    public void setIsPush(String isPush) {
        this.isPush = isPush;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public void setIsDelay(String isDelay) {
        this.isDelay = isDelay;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setRules(List<StrategyRule> rules) {
        this.rules = rules;
    }

    public String getStrategyId() {
        return strategyId;
    }

    public String getStrategyName() {
        return strategyName;
    }

    public int getValid() {
        return valid;
    }

    public String getStrategyDescription() {
        return strategyDescription;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getTemplateGroupId() {
        return templateGroupId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getWeekTime() {
        return weekTime;
    }

    public String getIsPush() {
        return isPush;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getIsDelay() {
        return isDelay;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public List<StrategyRule> getRules() {
        return rules;
    }

    /**
     * valid is an int flag; strategies built from templates set it to 1.
     */
    public static class StrategyRule{
        private int valid;

        private List<StrategyRuleCondition>conditons;
        private List<StrategyRuleAction>actions;

        public void setValid(int valid) {
            this.valid = valid;
        }

        public void setConditons(List<StrategyRuleCondition> conditons) {
            this.conditons = conditons;
        }

        public void setActions(List<StrategyRuleAction> actions) {
            this.actions = actions;
        }

        public int getValid() {
            return valid;
        }

        public List<StrategyRuleCondition> getConditons() {
            return conditons;
        }

        public List<StrategyRuleAction> getActions() {
            return actions;
        }
    }

    /**
     * One trigger on a device parameter, with an optional min and max range and a trigger value,
     * all held as strings.
     */
    public static class StrategyRuleCondition{
        private String cParamId;
        private String cDeviceId;
        /**
         * A value equal to "maximum" or "minimum", in any case, counts as not configured; see the
         * range helpers below.
         */
        private String cRangeMaxValue;
        private String cRangeMinValue;
        private String cTrigValue;

        public void setcParamId(String cParamId) {
            this.cParamId = cParamId;
        }

        public void setcDeviceId(String cDeviceId) {
            this.cDeviceId = cDeviceId;
        }

        public void setcRangeMaxValue(String cRangeMaxValue) {
            this.cRangeMaxValue = cRangeMaxValue;
        }

        public void setcRangeMinValue(String cRangeMinValue) {
            this.cRangeMinValue = cRangeMinValue;
        }

        public void setcTrigValue(String cTrigValue) {
            this.cTrigValue = cTrigValue;
        }

        public String getcParamId() {
            return cParamId;
        }

        public String getcDeviceId() {
            return cDeviceId;
        }

        public String getcRangeMaxValue() {
            return cRangeMaxValue;
        }

        public String getcRangeMinValue() {
            return cRangeMinValue;
        }

        public String getcTrigValue() {
            return cTrigValue;
        }
    }

    public static class StrategyRuleAction{
        private String aDeviceId;
        private String aParamId;
        private String aParamValue;
        /**
         * Copied unchanged from template actions by SceneTemplateInfo.extractValueForStrategy.
         */
        private int num;
        private int execTime;

        public void setaParamValue(String aParamValue) {
            this.aParamValue = aParamValue;
        }

        public void setaDeviceId(String aDeviceId) {
            this.aDeviceId = aDeviceId;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setExecTime(int execTime) {
            this.execTime = execTime;
        }

        public void setaParamId(String aParamId) {
            this.aParamId = aParamId;
        }

        public String getaParamValue() {
            return aParamValue;
        }

        public String getaDeviceId() {
            return aDeviceId;
        }

        public int getNum() {
            return num;
        }

        public int getExecTime() {
            return execTime;
        }

        public String getaParamId() {
            return aParamId;
        }
    }

    /**
     * Unlike parseTemplateGroups, this returns null rather than an empty list when the input is
     * null or empty, lacks a "strategys" array, or fails org.json parsing, so callers must check
     * for null. An empty array gives an empty list.
     */
    public static List<StrategyInfo>parseQueryList(String json){
        List<StrategyInfo>result = null;
        if(!TextUtils.isEmpty(json)){
            try {
                JSONObject jsonObject  = new JSONObject(json);
                JSONArray jsonArray = jsonObject.optJSONArray("strategys");
                if(jsonArray == null)return result;
                Gson gson = new Gson();
                String jsonStr = jsonArray.toString();
                result = gson.fromJson(jsonStr,new TypeToken<List<StrategyInfo>>(){}.getType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns the "strategyId" value of a response object. It returns null when the input is
     * empty, is not a JSON object, or has no such key, because getString throws JSONException for
     * a missing key and that exception is caught here.
     */
    public static String parseAddResult(String sceneAddIdResult) {
        String result = null;
        if(!TextUtils.isEmpty(sceneAddIdResult)){
            try {
                JSONObject jsonObject = new JSONObject(sceneAddIdResult);
                result = jsonObject.getString("strategyId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * These merge accessors map onto strategy fields; here the thumbnail maps to thumbnail, while
     * in SceneTemplateInfo it maps to the background image.
     */
    @Override
    public void setMergeName(String name) {
        setStrategyName(name);
    }

    @Override
    public void setMergeDesc(String desc) {
        setStrategyDescription(desc);
    }

    @Override
    public void setMergeId(String id) {
        setStrategyId(id);
    }

    @Override
    public void setMergeThumbUrl(String thumbUrl) {
        setThumbnail(thumbUrl);
    }

    @Override
    public void setMergeItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public String getMergeName() {
        return getStrategyName();
    }

    @Override
    public String getMergeDesc() {
        return getStrategyDescription();
    }

    @Override
    public String getMergeId() {
        return getStrategyId();
    }

    @Override
    public String getMergeThumbUrl() {
        return getThumbnail();
    }

    @Override
    public int getMergeItemType() {
        return itemType;
    }

    /**
     * Serialises with a default Gson, which leaves null fields out of the output.
     */
    public static <T>String objectToStr(T info){
        Gson gson  = new Gson();
        return gson.toJson(info);
    }

    /**
     * Copies through JSON text, so nested rules, conditions and actions become new objects and
     * changes to the copy leave raw untouched. Only state that Gson writes and reads back by field
     * name carries over.
     */
    public static StrategyInfo deepCopy(StrategyInfo raw){
        String rawStr = objectToStr(raw);
        Gson gson = new Gson();
        return gson.fromJson(rawStr,StrategyInfo.class);
    }

    /**
     * True only for a non-empty value other than "maximum" in any case: "30" gives true, while
     * "MAXIMUM", "" and null give false.
     */
    public static boolean isRangeMaxValueConfigured(String cRangeMax){
        if(!TextUtils.isEmpty(cRangeMax) && !cRangeMax.equalsIgnoreCase("maximum")){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Same rule against "minimum": "5" gives true, while "Minimum", "" and null give false.
     */
    public static boolean isRangeMinValueConfigured(String cRangeMin){
        if(!TextUtils.isEmpty(cRangeMin) && !cRangeMin.equalsIgnoreCase("minimum")){
            return true;
        }else {
            return false;
        }
    }
}
