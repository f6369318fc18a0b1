/*
 * Describes the actions an AndLink automation or scene performs: a list of automations to switch,
 * a list of device parameter settings, and an optional scene to run. AndLinkAutoBaseBean and
 * AndLinkAutomateBean each hold one instance and test it through isActionAvailable or the list
 * getters. The list getters replace a null list with a new empty one and keep it, so callers can
 * add to the returned list directly and never receive null. The nested classes are Serializable,
 * so the whole action tree can be serialized along with the outer bean.
 */
package com.cmcc.hemuyi.iot.http.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AndLinkActionsBean implements Serializable {

    private List<AutomationAction> automates;//组成自选模式的智能
    private List<DeviceAction>     actionDevices;
    private SceneInfo              actionScene;

    public List<AutomationAction> getAutomates() {
        // The getter creates and stores the list on first read, so it changes the bean: after any
        // call the field holds an empty list instead of null.
        if (automates == null) {
            automates = new ArrayList<>();
        }
        return automates;
    }

    /**
     * Null is accepted here; the next getAutomates call then replaces it with a fresh empty list.
     */
    public void setAutomates(List<AutomationAction> automates) {
        this.automates = automates;
    }

    public List<DeviceAction> getActionDevices() {
        // Same rule as getAutomates: a null list is replaced by a stored empty list, so the result
        // is never null.
        if (actionDevices == null) {
            actionDevices = new ArrayList<>();
        }
        return actionDevices;
    }

    public SceneInfo getActionScene() {
        return actionScene;
    }

    public void setActionScene(SceneInfo actionScene) {
        this.actionScene = actionScene;
    }

    public void setActionDevices(List<DeviceAction> actionDevices) {
        this.actionDevices = actionDevices;
    }

    /**
     * True when at least one device action or automation is listed, or when a scene is set whose
     * id is neither null nor empty. For example, empty lists and a scene with an empty id give
     * false. Because it goes through the getters, the call also creates any missing lists.
     */
    public boolean isActionAvailable() {
        return getActionDevices().size() > 0 || getAutomates().size() > 0
                || (getActionScene() != null && !TextUtils.isEmpty(getActionScene().getSceneId()));
    }

    /**
     * One automation to be switched by this action, identified by id and carrying its name, icon
     * type and an int onoff value that is stored without range checks.
     */
    public static class AutomationAction implements Serializable {
        private String automateId;
        private String automateName;
        private int    onoff;
        private String iconType;

        public String getAutomateId() {
            return automateId;
        }

        public void setAutomateId(String automateId) {
            this.automateId = automateId;
        }

        public String getAutomateName() {
            return automateName;
        }

        public void setAutomateName(String automateName) {
            this.automateName = automateName;
        }

        public int getOnoff() {
            return onoff;
        }

        public void setOnoff(int onoff) {
            this.onoff = onoff;
        }

        public String getIconType() {
            return iconType;
        }

        public void setIconType(String iconType) {
            this.iconType = iconType;
        }
    }

    public static class SceneInfo implements Serializable{
        private String sceneId;
        private String sceneName;
        private String familyId;
        private String templateId;
        private String iconOnUrl;
        private String iconOffUrl;

        public String getSceneId() {
            return sceneId;
        }

        public void setSceneId(String sceneId) {
            this.sceneId = sceneId;
        }

        public String getSceneName() {
            return sceneName;
        }

        public void setSceneName(String sceneName) {
            this.sceneName = sceneName;
        }

        public String getFamilyId() {
            return familyId;
        }

        public void setFamilyId(String familyId) {
            this.familyId = familyId;
        }

        public String getTemplateId() {
            return templateId;
        }

        public void setTemplateId(String templateId) {
            this.templateId = templateId;
        }

        public String getIconOnUrl() {
            return iconOnUrl;
        }

        public void setIconOnUrl(String iconOnUrl) {
            this.iconOnUrl = iconOnUrl;
        }

        public String getIconOffUrl() {
            return iconOffUrl;
        }

        public void setIconOffUrl(String iconOffUrl) {
            this.iconOffUrl = iconOffUrl;
        }
    }

    /**
     * One device setting to apply: the a-prefixed fields name the device, parameter and value, and
     * the other fields carry display names and an icon.
     */
    public static class DeviceAction implements Serializable{

        private String  aDeviceId;
        private String  aParamId;
        private String  aParamValue;
        /**
         * num and execTime are boxed Integers, so an unset value reads as null rather than 0, and
         * unboxing them without a check throws NullPointerException.
         */
        private Integer num;
        private Integer execTime;
        private String  paramName;
        private String  paramValueName;
        private String  icon;
        private String  deviceName;

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getParamName() {
            return paramName;
        }

        public void setParamName(String paramName) {
            this.paramName = paramName;
        }

        public String getParamValueName() {
            return paramValueName;
        }

        public void setParamValueName(String paramValueName) {
            this.paramValueName = paramValueName;
        }

        public String getaDeviceId() {
            return aDeviceId;
        }

        public void setaDeviceId(String aDeviceId) {
            this.aDeviceId = aDeviceId;
        }

        public String getaParamId() {
            return aParamId;
        }

        public void setaParamId(String aParamId) {
            this.aParamId = aParamId;
        }

        public String getaParamValue() {
            return aParamValue;
        }

        public void setaParamValue(String aParamValue) {
            this.aParamValue = aParamValue;
        }

        public Integer getNum() {
            return num;
        }

        public void setNum(Integer num) {
            this.num = num;
        }

        public Integer getExecTime() {
            return execTime;
        }

        public void setExecTime(Integer execTime) {
            this.execTime = execTime;
        }
    }
}
