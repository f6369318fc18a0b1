package com.cmcc.hemuyi.iot.db.tables;

import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.utils.PreferenceHelper;
import com.cmcc.hemuyi.iot.db.DbManagers;
import com.cmcc.hemuyi.iot.http.bean.AndLinkSceneBean;

import java.util.ArrayList;
import java.util.List;

import org.c.d.a.a_2;
import org.c.d.a.b_2;
import org.c.d.c.d_2;

/**
 * Description: iot情景信息
 *
 */
@b_2(a = "home_scene",b = "")
public class HomeScene {

    /** 唯一id*/
    @a_2(a = "id",b = "NOT NULL",c = true,d = true)
    private int id;
    /** 用户id*/
    @a_2(a = "userId")
    private long userId;
    /** 情景id*/
    @a_2(a = "sceneId")
    private String sceneId;
    /** 情景名称*/
    @a_2(a = "sceneName")
    private String sceneName;
    /** 情景模板id*/
    @a_2(a = "sceneTemplateId")
    private String sceneTemplateId;
    /** 显示顺序号*/
    @a_2(a = "index")
    private int index;
    /** 情景开启图标*/
    @a_2(a = "iconOnUrl")
    private String iconOnUrl;
    /** 情景关闭图标*/
    @a_2(a = "iconOffUrl")
    private String iconOffUrl;

    public HomeScene() {
    }

    public HomeScene(long userId, String sceneId, String sceneName,
            String sceneTemplateId, int index, String iconOnUrl,
            String iconOffUrl) {
        this.userId = userId;
        this.sceneId = sceneId;
        this.sceneName = sceneName;
        this.sceneTemplateId = sceneTemplateId;
        this.index = index;
        this.iconOnUrl = iconOnUrl;
        this.iconOffUrl = iconOffUrl;
    }

    /**
     * 封装情景数据
     */
    public static ArrayList<HomeScene> parser(
            ArrayList<AndLinkSceneBean> Scenes) {
        ArrayList<HomeScene> homeScenes = new ArrayList<>();
        if (Scenes != null) {
            // Every parsed scene is tagged with the stored user id, which is 0 when none has been
            // saved.
            long userId = PreferenceHelper.getInstance(IPCamApplication.getContext(),
                    "GeneralInfo")
                    .getLong("com.cmcc.hemuyi.userId", 0L);

            // A null list gives an empty result rather than null, and the scenes keep the order
            // given.
            for (int i = 0; i < Scenes.size(); i++) {
                AndLinkSceneBean andLinkSceneBean = Scenes.get(i);
                homeScenes.add(new HomeScene(userId, andLinkSceneBean.getSceneId(),
                        andLinkSceneBean.getSceneName(),
                        andLinkSceneBean.getSceneTemplateId(),
                        andLinkSceneBean.getIndex(), andLinkSceneBean.getIconOnUrl(),
                        andLinkSceneBean
                        .getIconOffUrl()));
            }
        }
        return homeScenes;
    }

    /**
     * 按index排序查询当前用户的全部情景
     */
    public static List<HomeScene> findAllSortIndex(){
        // The same preference key as parser, so queries see only rows written under the current
        // user.
        long userId = PreferenceHelper.getInstance(IPCamApplication.getContext(),
                "GeneralInfo")
                .getLong("com.cmcc.hemuyi.userId", 0L);
        org.c.a_2 iotDb = DbManagers.getIotDb();
        List<HomeScene> homeScenes = null;
        try {
            homeScenes = iotDb.c(HomeScene.class)
                    .a("userId","=",userId)
                    .a("index")
                    .g();
        } catch (org.c.e.b_2 ex) {
            ex.printStackTrace();
        }
        // A failed query leaves the list null; callers always get a list, empty on error or no
        // rows.
        if (homeScenes == null) {
            return new ArrayList<>();
        }
        return homeScenes;
    }

    /**
     * 根据sceneId删除情景
     */
    public static boolean deleteDbScene(String sceneId) {
        org.c.a_2 iotDb = DbManagers.getIotDb();
        int delete = 0;
        try {
            // Deletes every row with this scene id across all users, since userId is not in the
            // condition.
            delete = iotDb.a(HomeScene.class,
                    d_2.a("sceneId", "=", sceneId));
        } catch (org.c.e.b_2 ex) {
            ex.printStackTrace();
        }
        // Returns true only when nothing was deleted, including when the delete threw; a
        // successful delete of one or more rows gives false.
        if (delete == 0) {
            return true;
        }
        return false;
    }

    public int getId() {
        return id;
    }

    public long getUserId() {
        return userId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public String getSceneTemplateId() {
        return sceneTemplateId;
    }

    public int getIndex() {
        return index;
    }

    public String getIconOnUrl() {
        return iconOnUrl;
    }

    public String getIconOffUrl() {
        return iconOffUrl;
    }

}
