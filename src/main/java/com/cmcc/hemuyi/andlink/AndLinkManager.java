/*
 * Wraps the AndLinkAPI singleton in static calls that the rest of the app uses for devices, modes,
 * strategies, scene templates, push registration and message settings. Most public methods follow
 * the same path: they run init() on first use, make one AndLinkAPI call that returns a string,
 * parse it with Ret_AndLinkInfo.parse and log its ret code. Each then returns the ret code, a
 * model parsed from sData, the raw sData, the whole Ret_AndLinkInfo, or a SimpleMessage holding
 * ret and resultMsg. The only shared state is the isInit flag and the server URL, which is read
 * once.
 */
package com.cmcc.hemuyi.andlink;

import android.content.Context;
import android.text.TextUtils;

import cn.privarex.andlinksdk.AndLinkAPI;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.ServerConfig;
import com.arcsoft.privarex.StoragePaths;
import com.arcsoft.privarex.andlink.AndLinkCallback;
import com.arcsoft.privarex.andlink.model.AndLinkDeviceTypeInfo;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.andlink.bean.AndLinkDeviceRegisterStatus;
import com.cmcc.hemuyi.andlink.bean.AndLinkModeInfo;
import com.cmcc.hemuyi.andlink.bean.SceneTemplateInfo;

import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AndLinkManager {
    private static final String TAG = "AndLinkManager";

    /**
     * Read once when the class loads, so a later change to the server config is not seen by init
     * or by the SDK.
     */
    private static final String url = ServerConfig.getHoaServer();

    /**
     * Every public method checks this before its SDK call. Only init sets it, and it never goes
     * back to false, so init runs again only if it is called directly.
     */
    private static boolean isInit = false;

    /**
     * Order matters: Init receives the HOA server address and storage path before the URL and
     * callback are set.
     */
    public static void init() {
        AndLinkAPI.getInstance().setLogLevel(5);
        AndLinkAPI.getInstance().Init(url, StoragePaths.getBasePath(true));
        AndLinkAPI.getInstance().setUrl(url);
        AndLinkAPI.getInstance().setAndLinkAPICb(new AndLinkCallback());
        // The flag is set only after all four SDK calls return. If one of them throws, the flag
        // stays false and the next public call retries init.
        isInit = true;
        Logger.debug(TAG, String.format("init=[%s]", isInit));
    }

    public static List<AndLinkDeviceInfo> queryDeviceList(String proto, String gatewayDID, int direction) {
        if (!isInit) {
            init();
        }
        // Sends 1 and 1000 as the paging arguments and makes no other call, so this asks for a
        // single page of at most 1000 entries.
        String result = AndLinkAPI.getInstance().queryDeviceList4Page(proto, gatewayDID, 1, 1000, direction);
        Ret_AndLinkInfo ret_AndLinkInfo = Ret_AndLinkInfo.parse(result);
        Logger.debug(TAG, String.format("queryDeviceList result.ret=[%s]", ret_AndLinkInfo.ret));
        // The ret code is only logged here. The caller sees the outcome only through what
        // AndLinkDeviceInfo.parse makes of sData.
        return AndLinkDeviceInfo.parse(ret_AndLinkInfo.sData);
    }

    public static List<AndLinkDeviceTypeInfo> getDeviceTypeList() {
        if (!isInit) {
            init();
        }
        String result = AndLinkAPI.getInstance().getDeviceTypeList();
        Ret_AndLinkInfo ret_AndLinkInfo = Ret_AndLinkInfo.parse(result);
        Logger.debug(TAG, String.format("getDeviceTypeList result.ret=[%s]", ret_AndLinkInfo.ret));
        return AndLinkDeviceTypeInfo.parse(ret_AndLinkInfo.sData);
    }

    public static int updateDeviceInfo(String deviceId, String newName, String iconUrl) {
        if (!isInit) {
            init();
        }
        String result = AndLinkAPI.getInstance().updateDeviceInfo(deviceId, newName, iconUrl);
        Ret_AndLinkInfo ret_AndLinkInfo = Ret_AndLinkInfo.parse(result);
        Logger.debug(TAG, String.format("updateDeviceInfo result.ret=[%s]", ret_AndLinkInfo.ret));
        // Returns the raw ret code. The meaning of each code is left to the caller.
        return ret_AndLinkInfo.ret;
    }

    public static int zigbeeDeviceBind(String bindCode, String bindCodeType) {
        if (!isInit) {
            init();
        }
        String result = AndLinkAPI.getInstance().zigbeeDeviceBind(bindCode, bindCodeType);
        Ret_AndLinkInfo ret_AndLinkInfo = Ret_AndLinkInfo.parse(result);
        Logger.debug(TAG, String.format("zigbeeDeviceBind result.ret=[%s]", ret_AndLinkInfo.ret));
        return ret_AndLinkInfo.ret;
    }

    public static int deleteDeviceInfo(String deviceId) {
        if (!isInit) {
            init();
        }
        String result = AndLinkAPI.getInstance().deleteDeviceInfo(deviceId);
        Ret_AndLinkInfo ret_AndLinkInfo = Ret_AndLinkInfo.parse(result);
        Logger.debug(TAG, String.format("deleteDeviceInfo result.ret=[%s]", ret_AndLinkInfo.ret));
        return ret_AndLinkInfo.ret;
    }

    public static int controlDevice(String deviceId, String action) {
        if (!isInit) {
            init();
        }
        // The serial number comes from a new Random seeded with the current time in milliseconds.
        // nextInt(0x7FFFFFFF) gives a value from 0 to 0x7FFFFFFE, which is sent as its decimal
        // string; for example, 123456 becomes "123456".
        Random random = new Random(System.currentTimeMillis());
        int id = random.nextInt(0x7FFFFFFF);
        String serialNum = String.valueOf(id);
        String result = AndLinkAPI.getInstance().controlDevice(serialNum, deviceId, action);
        Ret_AndLinkInfo ret_AndLinkInfo = Ret_AndLinkInfo.parse(result);
        Logger.debug(TAG, String.format("controlDevice result.ret=[%s]", ret_AndLinkInfo.ret));
        return ret_AndLinkInfo.ret;
    }

    public static AndLinkDeviceRegisterStatus queryDeviceRegisterStatus(String deviceId) {
        if (!isInit) {
            init();
        }
        // The SDK's isDeviceRegister call answers this query, and its sData is turned into an
        // AndLinkDeviceRegisterStatus.
        String result = AndLinkAPI.getInstance().isDeviceRegister(deviceId);
        Ret_AndLinkInfo ret_AndLinkInfo = Ret_AndLinkInfo.parse(result);
        Logger.debug(TAG, String.format("queryDeviceRegisterStatus result.ret=[%s]", ret_AndLinkInfo.ret));
        return AndLinkDeviceRegisterStatus.parse(ret_AndLinkInfo.sData);
    }

    public static int deviceUpgrade(String deviceId) {
        if (!isInit) {
            init();
        }
        String result = AndLinkAPI.getInstance().deviceUpgrade(deviceId);
        Ret_AndLinkInfo ret_AndLinkInfo = Ret_AndLinkInfo.parse(result);
        Logger.debug(TAG, String.format("device upgrade result.ret=[%s]", ret_AndLinkInfo.ret));
        return ret_AndLinkInfo.ret;
    }

    public static DeviceUpgradeResult queryDeviceUpgrade(String deviceId) {
        if (!isInit) {
            init();
        }
        String result = AndLinkAPI.getInstance().queryDeviceUpgrade(deviceId);
        Ret_AndLinkInfo ret_AndLinkInfo = Ret_AndLinkInfo.parse(result);
        Logger.debug(TAG, String.format("query device upgrade result.ret=[%s]", ret_AndLinkInfo.ret));
        // DeviceUpgradeResult.parse returns null when sData is empty or is not valid JSON, so
        // callers must check for null.
        return DeviceUpgradeResult.parse(ret_AndLinkInfo.sData);
    }
    //----------------------------------------任务接口---------------------------------------------

    public static List<AndLinkModeInfo> queryMode(String mode, String homeId) {
        if (!isInit) {
            init();
        }
        // AndLinkModeManager calls this with two empty strings to fill its cache, and with a mode
        // id plus an empty homeId to fetch a single mode.
        String result = AndLinkAPI.getInstance().queryModel(mode, homeId);
        Ret_AndLinkInfo ret_AndLinkInfo = Ret_AndLinkInfo.parse(result);
        Logger.debug(TAG, String.format("queryMode result.ret = [%s]", ret_AndLinkInfo.ret));
        return AndLinkModeInfo.parse(ret_AndLinkInfo.sData);
    }

    public static SimpleMessage updateMode(String id, String name, String icon, String userErasable, String onOff, String homeId) {
        if (!isInit) {
            init();
        }
        String result = AndLinkAPI.getInstance().updateModel(id, name, icon, userErasable, onOff, homeId);
        Ret_AndLinkInfo ret_AndLinkInfo = Ret_AndLinkInfo.parse(result);
        Logger.debug(TAG, String.format("queryMode result.ret = [%s]", ret_AndLinkInfo.ret));
        // Keeps the server's resultMsg next to the code, so callers can show the message as well
        // as test the result.
        return new SimpleMessage(ret_AndLinkInfo.ret, ret_AndLinkInfo.resultMsg);
    }

    /**
     * @param alarmTimeBegin     告警发生的开始时间
     * @param alarmTimeEnd       告警发生的结束时间
     * @param processTimeBegin   处理时间的开始时间
     * @param processTimeEnd     处理时间的结束时间
     * @param direction          翻页方向
     * @param pageSize           每页条数
     */
    public static String queryStrategyData(String alarmTimeBegin, String alarmTimeEnd, String processTimeBegin, String processTimeEnd, int direction, int pageSize) {
        if (!isInit) {
            init();
        }
        String result = AndLinkAPI.getInstance().queryStrategyList4Page(alarmTimeBegin, alarmTimeEnd, processTimeBegin, processTimeEnd, direction, pageSize);
        Ret_AndLinkInfo ret_AndLinkInfo = Ret_AndLinkInfo.parse(result);
        Logger.debug(TAG, String.format("queryStrategyList result.ret = [%s]", ret_AndLinkInfo.ret));
        // Returns sData unparsed, and the ret code is only logged, so the caller must parse the
        // page and detect failure itself.
        return ret_AndLinkInfo.sData;
    }

    /**
     * @param description 任务描述
     * @param strategyBasicTyoe 任务基本类型
     * @param state 开关状态
     * @param executionCiricle 创建定时任务参数，循环周期
     * @param execuionTimeGap 创建定时任务参数，执行间隔
     * @param repeatCount 执行次数
     * @param executionTime 执行时间
     * @param caller 告警自定义文本内容
     * @param prmKindInfo 参数详情
     * @param triggerSet 触发条件
     * @param execuionSet 执行动作
     * @param strategyType 主动任务策略类型
     * @param spaceInfo 用户所属空间信息
     * */
    public static SimpleMessage addStrategy(String description, int strategyBasicTyoe, String state, String executionCiricle,
                                  String execuionTimeGap, String repeatCount, String executionTime, String caller,
                                  String prmKindInfo, String triggerSet, String execuionSet, int strategyType,
                                  String spaceInfo) {
        if (!isInit) {
            init();
        }
        // Arguments go to the SDK in the same order as this method's parameters, with caller
        // placed between executionTime and prmKindInfo.
        String result = AndLinkAPI.getInstance().addStrategy(description, strategyBasicTyoe, state, executionCiricle,
                execuionTimeGap, repeatCount, executionTime, caller, prmKindInfo, triggerSet, execuionSet, strategyType, spaceInfo);
        Ret_AndLinkInfo ret_AndLinkInfo = Ret_AndLinkInfo.parse(result);
        Logger.debug(TAG, String.format("addStrategy result.ret = [%s]", ret_AndLinkInfo.ret));
        return new SimpleMessage(ret_AndLinkInfo.ret, ret_AndLinkInfo.resultMsg);
    }

    /**
     * @param strategyId 要更新的任务的ID
     * @param strategyBasicTyoe 任务基本类型
     * @param description 任务描述
     * @param state 开关状态
     * @param executionCiricle 创建定时任务参数，循环周期
     * @param execuionTimeGap 创建定时任务参数，执行间隔
     * @param repeatCount 执行次数
     * @param executionTime 执行时间
     * @param triggerSet 触发条件
     * @param execuionSet 执行动作
     * @param strategyType 主动任务策略类型
     * @param spaceInfo 用户所属空间信息
     * */
    public static SimpleMessage updateStrategy(String strategyId, int strategyBasicTyoe, String description,
                                               String state, String executionCiricle, String execuionTimeGap, String repeatCount,
                                               String executionTime, String triggerSet, String execuionSet,
                                               int strategyType, String spaceInfo) {
        if (!isInit) {
            init();
        }
        // In this SDK call strategyBasicTyoe comes before description, which is not the order
        // addStrategy uses. It also takes no caller or prmKindInfo argument.
        String result = AndLinkAPI.getInstance().updateStrategy(strategyId, strategyBasicTyoe, description, state,
                executionCiricle, execuionTimeGap, repeatCount, executionTime, triggerSet, execuionSet,
                strategyType, spaceInfo);
        Ret_AndLinkInfo ret_AndLinkInfo = Ret_AndLinkInfo.parse(result);
        Logger.debug(TAG, String.format("updateStrategy result.ret = [%s]", ret_AndLinkInfo.ret));
        return new SimpleMessage(ret_AndLinkInfo.ret, ret_AndLinkInfo.resultMsg);
    }

    /**
     * 删除指定的任务
     * @param strategyId 要删除的任务ID
     * */
    public static SimpleMessage deleteStrategy(String strategyId) {
        if (!isInit) {
            init();
        }
        String result = AndLinkAPI.getInstance().deleteStrategy(strategyId);
        Ret_AndLinkInfo ret_AndLinkInfo = Ret_AndLinkInfo.parse(result);
        Logger.debug(TAG, String.format("deleteStrategy result.ret = [%s]", ret_AndLinkInfo.ret));
        return new SimpleMessage(ret_AndLinkInfo.ret, ret_AndLinkInfo.resultMsg);
    }

    /**
     * 查询场景模板
     * @param templateId 查询指定模板的ID
     * */
    public static List<SceneTemplateInfo.Group> querySceneTemplate(String templateId) {
        if (!isInit) {
            init();
        }
        String result = AndLinkAPI.getInstance().querySceneTemplate(templateId);
        Ret_AndLinkInfo ret_AndLinkInfo = Ret_AndLinkInfo.parse(result);
        Logger.debug(TAG, String.format("querySceneTemplate result.ret = [%s]", ret_AndLinkInfo.ret));
        // Only the template groups parsed from sData are returned. The ret code goes to the log
        // alone.
        return SceneTemplateInfo.parseTemplateGroups(ret_AndLinkInfo.sData);
    }

    /**
     * 场景列表内容更新操作
     * @param deviceDid 设备ID
     * @param controlContent 设备控制属性内容
     * */
    public static SimpleMessage updateDeviceControlList(String deviceDid, String controlContent) {
        if (!isInit) {
            init();
        }
        String result = AndLinkAPI.getInstance().updateDeviceControlList(deviceDid, controlContent);
        Ret_AndLinkInfo ret_AndLinkInfo = Ret_AndLinkInfo.parse(result);
        Logger.debug(TAG, String.format("updateDeviceControlList result.ret = [%s]", ret_AndLinkInfo.ret));
        return new SimpleMessage(ret_AndLinkInfo.ret, ret_AndLinkInfo.resultMsg);
    }

    /**
     * 注册极光推送
     * @param registerId 注册码
     * */
    public static int jpushAppRegister(Context context, String registerId) {
        if (!isInit) {
            init();
        }
        // Sends the fixed platform string "android", the push register id, the id from
        // DeviceUtils.getDeviceId, and four empty strings for the other SDK parameters.
        String result = AndLinkAPI.getInstance().jpushAppRegister("android", registerId, DeviceUtils.getDeviceId(context), "", "", "", "");
        Ret_AndLinkInfo ret_AndLinkInfo = Ret_AndLinkInfo.parse(result);
        Logger.debug(TAG, String.format("jpushAppRegister result.ret = [%s]", ret_AndLinkInfo.ret));
        return ret_AndLinkInfo.ret;
    }

    /**
     * 删除注册信息
     * */
    public static int deleteAppPushId(Context context) {
        if (!isInit) {
            init();
        }
        // Uses the same DeviceUtils.getDeviceId value that jpushAppRegister sends, so this removes
        // the entry stored under that id.
        String udid = DeviceUtils.getDeviceId(context);
        String result = AndLinkAPI.getInstance().deleteAppPushId(udid);
        Ret_AndLinkInfo ret_AndLinkInfo = Ret_AndLinkInfo.parse(result);
        Logger.debug(TAG, String.format("deleteAppPushId result.ret = [%s]", ret_AndLinkInfo.ret));
        return ret_AndLinkInfo.ret;
    }

    /**
     * 查询消息免扰设置
     * */
    public static Ret_AndLinkInfo queryUserPersonlizeSetting() {
        if (!isInit) {
            init();
        }
        String result = AndLinkAPI.getInstance().queryUserPersonlizeSetting();
        Ret_AndLinkInfo ret_AndLinkInfo = Ret_AndLinkInfo.parse(result);
        Logger.debug(TAG, String.format("deleteAppPushId result.ret = [%s]", ret_AndLinkInfo.ret));
        // Returns the whole parsed object, so the caller reads the settings from sData itself.
        return ret_AndLinkInfo;
    }

    /**
     * @param level 推送等级
     * */
    public static int updateUserPersonlizeSetting(int level) {
        if (!isInit) {
            init();
        }
        String result = AndLinkAPI.getInstance().updateUserPersonlizeSetting(level);
        Ret_AndLinkInfo ret_AndLinkInfo = Ret_AndLinkInfo.parse(result);
        Logger.debug(TAG, String.format("updateUserPersonlizeSetting result.ret = [%s]", ret_AndLinkInfo.ret));
        return ret_AndLinkInfo.ret;
    }

    /**
     * 查询用户是否有未读消息
     * */
    public static Ret_AndLinkInfo queryUnReadMessage() {
        if (!isInit) {
            init();
        }
        String result = AndLinkAPI.getInstance().queryUnReadMessage();
        Ret_AndLinkInfo ret_AndLinkInfo = Ret_AndLinkInfo.parse(result);
        Logger.debug(TAG, String.format("queryUnReadMessage result.ret = [%s]", ret_AndLinkInfo.ret));
        // Reads "flag" from sData. For example, {"flag":0} gives 0, and {} also gives 0 because
        // optInt falls back to 0 for a missing key.
        if (!TextUtils.isEmpty(ret_AndLinkInfo.sData)) {
            try {
                JSONObject jsonObject = new JSONObject(ret_AndLinkInfo.sData);
                ret_AndLinkInfo.flag = jsonObject.optInt("flag");
            } catch (JSONException e) {
                // Text that is not valid JSON sets flag to 1, the same value used when sData is
                // empty.
                ret_AndLinkInfo.flag = 1;
                e.printStackTrace();
            }
        } else {
            // Empty or null sData also sets flag to 1.
            ret_AndLinkInfo.flag = 1;
        }
        return ret_AndLinkInfo;
    }

    /**
     * A plain holder pairing the ret code with the server message. Several mode, strategy and
     * scene calls return it.
     */
    public static class SimpleMessage {
        public int resultCode;
        public String resultMsg;

        public SimpleMessage(int code, String msg) {
            this.resultCode = code;
            this.resultMsg = msg;
        }
    }
}
