/*
 * Maps one row of the home_scene table, a scene that belongs to one user, and offers static
 * helpers around it. parser turns scene beans into rows tagged with the current user's id, which
 * it reads from the GeneralInfo preferences. findAllSortIndex reads that user's rows back in
 * display order, and deleteDbScene removes rows by scene id. All database access goes through
 * DbManagers.getIotDb, and the user id falls back to 0 when none has been stored.
 */
package com.cmcc.hemuyi.iot.db.tables;

import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.cmcc.hemuyi.iot.db.DbManagers;
import com.cmcc.hemuyi.iot.http.bean.AndLinkSceneBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * Description: iot情景信息
 *
 */
@Table(name = "home_scene",onCreated = "")
public class HomeScene {

    /** 唯一id*/
    @Column(name = "id",property = "NOT NULL",isId = true,autoGen = true)
    private int id;
    /** 用户id*/
    @Column(name = "userId")
    private long userId;
    /** 情景id*/
    @Column(name = "sceneId")
    private String sceneId;
    /** 情景名称*/
    @Column(name = "sceneName")
    private String sceneName;
    /** 情景模板id*/
    @Column(name = "sceneTemplateId")
    private String sceneTemplateId;
    /** 显示顺序号*/
    @Column(name = "index")
    private int index;
    /** 情景开启图标*/
    @Column(name = "iconOnUrl")
    private String iconOnUrl;
    /** 情景关闭图标*/
    @Column(name = "iconOffUrl")
    private String iconOffUrl;

    public HomeScene() {
    }

    /**
     * Fills every column except id.
     */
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
        // A null input yields this empty list rather than null.
        ArrayList<HomeScene> homeScenes = new ArrayList<>();
        if (Scenes != null) {
            // Read once before the loop, so every scene in the batch gets the same user id, or 0
            // if none is stored.
            long userId = PrefsHelper.open(IPCamApplication.getContext(),
                    "GeneralInfo")
                    .getLong("com.cmcc.hemuyi.userId", 0L);

            for (int i = 0; i < Scenes.size(); i++) {
                AndLinkSceneBean andLinkSceneBean = Scenes.get(i);
                // Copies fields one to one in input order; the bean's index is kept as given, not
                // renumbered.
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
        // Same preference key as parser, so the query finds the rows parser tagged for this user.
        long userId = PrefsHelper.open(IPCamApplication.getContext(),
                "GeneralInfo")
                .getLong("com.cmcc.hemuyi.userId", 0L);
        org.xutils.DbManager iotDb = DbManagers.getIotDb();
        List<HomeScene> homeScenes = null;
        try {
            // Ascending by index, so a scene stored with index 1 comes before one with index 3.
            homeScenes = iotDb.selector(HomeScene.class)
                    .where("userId","=",userId)
                    .orderBy("index")
                    .findAll();
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
        // Covers both a failed query, which leaves homeScenes null, and a null result, so callers
        // always get a list.
        if (homeScenes == null) {
            return new ArrayList<>();
        }
        return homeScenes;
    }

    /**
     * 根据sceneId删除情景
     */
    public static boolean deleteDbScene(String sceneId) {
        org.xutils.DbManager iotDb = DbManagers.getIotDb();
        int delete = 0;
        try {
            // Matches on sceneId alone, so matching rows are removed for every user, not just the
            // current one.
            delete = iotDb.delete(HomeScene.class,
                    WhereBuilder.b("sceneId", "=", sceneId));
        } catch (org.xutils.ex.DbException ex) {
            ex.printStackTrace();
        }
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
