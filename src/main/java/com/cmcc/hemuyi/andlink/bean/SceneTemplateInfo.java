/*
 * Holds scene templates received as JSON and turns one into a StrategyInfo for the user's own
 * devices. parseTemplateGroups maps the "groups" array onto Group objects through Gson, each with
 * SceneTemplateInfo entries and their SceneDetailItem steps, so field names act as JSON keys.
 * extractValueForStrategy walks a template's detail items, matches each item's condition and
 * action device types against a device list, and copies the template's conditions and actions with
 * the matched device ids. filterActionAndConditionDeviceType gathers the distinct device type ids
 * a set of items needs. The StrategyMergeInfo methods expose the name, description, id and image
 * through the shared interface.
 */
package com.cmcc.hemuyi.andlink.bean;

import android.text.TextUtils;

import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gson fills fields by name, so renaming a field changes which JSON key fills it.
 */
public class SceneTemplateInfo implements StrategyMergeInfo {
    /**
     * Set only through setMergeItemType and read only through getMergeItemType; it has no
     * scene-specific accessor.
     */
    private int itemType;
    private String sceneId;
    private String sceneName;
    private String sceneDescription;
    private String bgImageUrl;
    private String optionalConditionStatus;
    /**
     * Push text; extractValueForStrategy replaces the ${deivceName} placeholder in it with a
     * matched device's name.
     */
    private String msg;
    /**
     * May be null, in which case extractValueForStrategy yields a strategy with empty condition
     * and action lists.
     */
    private List<SceneDetailItem> sceneDetail;

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public void setSceneDescription(String sceneDescription) {
        this.sceneDescription = sceneDescription;
    }

    public void setBgImageUrl(String bgImageUrl) {
        this.bgImageUrl = bgImageUrl;
    }

    public void setOptionalConditionStatus(String optionalConditionStatus) {
        this.optionalConditionStatus = optionalConditionStatus;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setSceneDetail(List<SceneDetailItem> sceneDetail) {
        this.sceneDetail = sceneDetail;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSceneName() {
        return sceneName;
    }

    public String getSceneDescription() {
        return sceneDescription;
    }

    public String getBgImageUrl() {
        return bgImageUrl;
    }

    public String getOptionalConditionStatus() {
        return optionalConditionStatus;
    }

    public String getSceneId() {
        return sceneId;
    }

    public List<SceneDetailItem> getSceneDetail() {
        return sceneDetail;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public void setMergeName(String name) {
        setSceneName(name);
    }

    @Override
    public void setMergeDesc(String desc) {
        setSceneDescription(desc);
    }

    @Override
    public void setMergeId(String id) {
        setSceneId(id);
    }

    /**
     * The merge thumbnail maps to the background image URL, so both accessor pairs read and write
     * the same field.
     */
    @Override
    public void setMergeThumbUrl(String thumbUrl) {
        setBgImageUrl(thumbUrl);
    }

    @Override
    public void setMergeItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public String getMergeName() {
        return getSceneName();
    }

    @Override
    public String getMergeDesc() {
        return getSceneDescription();
    }

    @Override
    public String getMergeId() {
        return getSceneId();
    }

    @Override
    public String getMergeThumbUrl() {
        return getBgImageUrl();
    }

    @Override
    public int getMergeItemType() {
        return itemType;
    }

    /**
     * One step of a template: the device types that may trigger it, the device types that may act,
     * an optional time window and week days, and raw conditions and actions whose device ids are
     * filled in from matched devices.
     */
    public static class SceneDetailItem {
        /**
         * Comma-separated device type ids; filterActionAndConditionDeviceType splits this on
         * commas, while extractValueForStrategy takes the first device whose type id appears
         * anywhere inside the string.
         */
        private String sceneContionDevcieType;
        private String sceneContionName;
        private String sceneActonName;
        private String workTimeEndTime;
        private String sceneActonDeviceType;
        private String weekTime;
        private String workTimeStartTime;
        private String sceneContionType;
        /**
         * Template conditions; only their parameter, range and trigger values are copied, and the
         * device id comes from the matched device.
         */
        private List<StrategyInfo.StrategyRuleCondition> conditons;
        private List<StrategyInfo.StrategyRuleAction> actions;

        public String getSceneContionDevcieType() {
            return sceneContionDevcieType;
        }

        public String getSceneContionName() {
            return sceneContionName;
        }

        public String getSceneActonName() {
            return sceneActonName;
        }

        public String getWorkTimeEndTime() {
            return workTimeEndTime;
        }

        public String getSceneActonDeviceType() {
            return sceneActonDeviceType;
        }

        public String getWeekTime() {
            return weekTime;
        }

        public String getWorkTimeStartTime() {
            return workTimeStartTime;
        }

        public String getSceneContionType() {
            return sceneContionType;
        }

        public List<StrategyInfo.StrategyRuleCondition> getConditons() {
            return conditons;
        }

        public List<StrategyInfo.StrategyRuleAction> getActions() {
            return actions;
        }

        public void setSceneContionDevcieType(String sceneContionDevcieType) {
            this.sceneContionDevcieType = sceneContionDevcieType;
        }

        public void setSceneContionName(String sceneContionName) {
            this.sceneContionName = sceneContionName;
        }

        public void setSceneActonName(String sceneActonName) {
            this.sceneActonName = sceneActonName;
        }

        public void setWorkTimeEndTime(String workTimeEndTime) {
            this.workTimeEndTime = workTimeEndTime;
        }

        public void setSceneActonDeviceType(String sceneActonDeviceType) {
            this.sceneActonDeviceType = sceneActonDeviceType;
        }

        public void setWeekTime(String weekTime) {
            this.weekTime = weekTime;
        }

        public void setWorkTimeStartTime(String workTimeStartTime) {
            this.workTimeStartTime = workTimeStartTime;
        }

        public void setSceneContionType(String sceneContionType) {
            this.sceneContionType = sceneContionType;
        }

        public void setConditons(List<StrategyInfo.StrategyRuleCondition> conditons) {
            this.conditons = conditons;
        }

        public void setActions(List<StrategyInfo.StrategyRuleAction> actions) {
            this.actions = actions;
        }
    }

    /**
     * A named set of templates, bound by Gson from one element of the JSON "groups" array.
     */
    public static class Group {
        private String groupId;
        private String groupName;
        private List<SceneTemplateInfo> scenes;

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setScenes(List<SceneTemplateInfo> scenes) {
            this.scenes = scenes;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public List<SceneTemplateInfo> getScenes() {
            return scenes;
        }
    }

    /**
     * Returns an empty list, never null, when the input is null or empty, has no "groups" array,
     * or fails org.json parsing. For example, {"groups":[{"groupId":"g1","scenes":[]}]} yields one
     * Group with an empty scene list.
     */
    public static List<Group> parseTemplateGroups(String jsonStr){
        List<Group> result = new ArrayList<>();
        if(!TextUtils.isEmpty(jsonStr)){
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray jsonArr = jsonObj.optJSONArray("groups");
                if(jsonArr != null){
                    Gson gson = new Gson();
                    // The array is written back to text so Gson can bind it to List<Group>, a
                    // generic type that the TypeToken keeps despite erasure.
                    String jsonArrStr = jsonArr.toString();
                    result = gson.fromJson(jsonArrStr,new TypeToken<List<Group>>(){}.getType());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns null if either argument is null. Otherwise it builds a strategy with one valid rule,
     * whose conditions and actions come from every detail item that finds a matching device. An
     * empty device list still gives a strategy with name, description, template id, times and push
     * text, but no conditions or actions.
     */
    public static StrategyInfo extractValueForStrategy(SceneTemplateInfo templateInfo,List<AndLinkDeviceInfo> devices){
        StrategyInfo result = null;
        if(templateInfo != null && devices != null){
            result = new StrategyInfo();
            List<StrategyInfo.StrategyRule> rules = new ArrayList<>();
            StrategyInfo.StrategyRule rule = new StrategyInfo.StrategyRule();
            List<StrategyInfo.StrategyRuleCondition> conditionsResult = new ArrayList<>();
            List<StrategyInfo.StrategyRuleAction> actionsResult = new ArrayList<>();
            rule.setValid(1);
            // The lists are attached before they are filled; later adds still show up because the
            // rule holds these same list objects.
            rule.setConditons(conditionsResult);
            rule.setActions(actionsResult);
            rules.add(rule);
            result.setRules(rules);
            //设置名称、描述、模板id
            result.setStrategyName(templateInfo.getSceneName());
            result.setStrategyDescription(templateInfo.getSceneDescription());
            result.setTemplateId(templateInfo.getSceneId());
            //提取消息推送使用的设备名
            AndLinkDeviceInfo deviceNameInfo = null;
            if(templateInfo.getSceneDetail() != null){
                for(SceneDetailItem item:templateInfo.getSceneDetail()){
                    String weekTime = item.getWeekTime();
                    String workTimeStartTime = item.getWorkTimeStartTime();
                    String workTimeEndTime = item.getWorkTimeEndTime();
                    // Each non-empty value overwrites the one an earlier item set, so the last
                    // item that sets it wins. Start times "08:00" and then empty leave "08:00";
                    // "08:00" and then "09:00" leave "09:00".
                    if(!TextUtils.isEmpty(workTimeStartTime)){
                        result.setStartTime(workTimeStartTime);
                    }
                    if(!TextUtils.isEmpty(workTimeEndTime)){
                        result.setEndTime(workTimeEndTime);
                    }
                    if(!TextUtils.isEmpty(weekTime)){
                        result.setWeekTime(weekTime);
                    }
                    List<StrategyInfo.StrategyRuleCondition> conditons = item.getConditons();
                    String sceneContionDevcieType = item.getSceneContionDevcieType();
                    if(!TextUtils.isEmpty(sceneContionDevcieType) && conditons != null){
                        // the condition device is looked up again for each item
                        AndLinkDeviceInfo conditionDevice = null;
                        for(AndLinkDeviceInfo device:devices){
                            String deviceTypeId = device.getDeviceTypeId();
                            // Substring match in device list order: with the type string "A1,B2"
                            // and devices typed B2 then A1, the B2 device is picked because it
                            // comes first.
                            if(sceneContionDevcieType.contains(deviceTypeId)){
                                conditionDevice = device;
                                // Not reset per item, so the push text uses the condition device
                                // of the last item that matched one.
                                deviceNameInfo = device;
                                break;
                            }
                        }
                        if(conditionDevice != null){
                            for(StrategyInfo.StrategyRuleCondition conditionRaw:conditons){
                                // New objects are built so the template's own conditions keep
                                // their values and the template can be used again.
                                StrategyInfo.StrategyRuleCondition conditionTarget = new StrategyInfo.StrategyRuleCondition();
                                conditionTarget.setcParamId(conditionRaw.getcParamId());
                                conditionTarget.setcRangeMinValue(conditionRaw.getcRangeMinValue());
                                conditionTarget.setcRangeMaxValue(conditionRaw.getcRangeMaxValue());
                                conditionTarget.setcTrigValue(conditionRaw.getcTrigValue());
                                conditionTarget.setcDeviceId(conditionDevice.getDeviceId());//仅更新相应字段
                                conditionsResult.add(conditionTarget);
                            }
                        }
                    }

                    List<StrategyInfo.StrategyRuleAction> actions = item.getActions();
                    String sceneActonDeviceType = item.getSceneActonDeviceType();
                    if(!TextUtils.isEmpty(sceneActonDeviceType) && actions != null){
                        // Reset per item, like the condition device, so an item with no matching
                        // action device adds no actions.
                        AndLinkDeviceInfo targetDevice = null;
                        for(AndLinkDeviceInfo device:devices){
                            String deviceTypeId = device.getDeviceTypeId();
                            if(sceneActonDeviceType.contains(deviceTypeId)){
                                targetDevice = device;
                                break;
                            }
                        }
                        if(targetDevice != null){
                            for(StrategyInfo.StrategyRuleAction actionRaw:actions){
                                // Parameter id, value, num and execTime are copied, and the device
                                // id is taken from the matched action device.
                                StrategyInfo.StrategyRuleAction actionTarget = new StrategyInfo.StrategyRuleAction();
                                actionTarget.setaParamId(actionRaw.getaParamId());
                                actionTarget.setaParamValue(actionRaw.getaParamValue());
                                actionTarget.setNum(actionRaw.getNum());
                                actionTarget.setExecTime(actionRaw.getExecTime());
                                actionTarget.setaDeviceId(targetDevice.getDeviceId());//仅更新相应字段
                                actionsResult.add(actionTarget);
                            }
                        }
                    }
                }
            }

            // The placeholder becomes the device name when one is known and is removed otherwise,
            // so "Door ${deivceName} opened" with no match becomes "Door  opened". An empty msg
            // leaves pushContent unset.
            String msg = templateInfo.getMsg();
            if(!TextUtils.isEmpty(msg)){
                if(deviceNameInfo != null && deviceNameInfo.getDeviceName() != null){
                    msg = msg.replace("${deivceName}",deviceNameInfo.getDeviceName());
                }else {
                    msg = msg.replace("${deivceName}","");
                }
                result.setPushContent(msg);
            }
            // Every returned strategy gets "0" here, whatever the message.
            result.setIsPush("0");
        }
        return result;
    }

    /**
     * Appends each comma-separated type id from all items to the caller's lists, skipping ids
     * already present, so first-seen order is kept: items "A,B" then "B,C" give [A, B, C]. Does
     * nothing if any argument is null. Pieces are not trimmed, so "A, B" adds "A" and " B".
     */
    public static void filterActionAndConditionDeviceType(List<SceneDetailItem> items,List<String>conditionDevices,List<String>actionDevices)
    {
        if(items == null || conditionDevices == null || actionDevices == null){
            return;
        }

        for(SceneDetailItem item:items){
            String sceneContionDevcieType = item.getSceneContionDevcieType();
            String sceneActonDeviceType = item.getSceneActonDeviceType();
            if(!TextUtils.isEmpty(sceneContionDevcieType)){
                String[] deviceTypes = sceneContionDevcieType.split(",");
                for(String type:deviceTypes){
                    if(!conditionDevices.contains(type)){
                        conditionDevices.add(type);
                    }
                }
            }
            if(!TextUtils.isEmpty(sceneActonDeviceType)){
                String[] deviceTypes = sceneActonDeviceType.split(",");
                for(String type:deviceTypes){
                    if(!actionDevices.contains(type)){
                        actionDevices.add(type);
                    }
                }
            }
        }
    }
}
