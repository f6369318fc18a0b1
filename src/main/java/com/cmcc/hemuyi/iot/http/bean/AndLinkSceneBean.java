/*
 * Scene record built on AndLinkAutoBaseBean, adding an id, a name, a template id, on and off icon
 * URLs and an integer index, while reusing the base on/off flag and action.
 */
package com.cmcc.hemuyi.iot.http.bean;

import java.io.Serializable;

public class AndLinkSceneBean extends AndLinkAutoBaseBean implements Serializable{
    private String iconOnUrl;
    private String iconOffUrl;
    private String sceneId;
    private String sceneName;
    private String sceneTemplateId;
    /**
     * Primitive int, so a scene whose index was never set reads 0.
     */
    private int index;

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

    public String getSceneTemplateId() {
        return sceneTemplateId;
    }

    public void setSceneTemplateId(String sceneTemplateId) {
        this.sceneTemplateId = sceneTemplateId;
    }
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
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

    /**
     * Reads and writes the same inherited onoff field as the base methods, so the base isEnable
     * and setEnable stay consistent with these overrides.
     */
    @Override
    public int getOnoff() {
        return onoff;
    }

    @Override
    public void setOnoff(int onoff) {
        this.onoff = onoff;
    }
}
