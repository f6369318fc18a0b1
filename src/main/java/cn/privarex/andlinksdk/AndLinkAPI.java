/*
 * Forwards calls to the andlink native library through one object per process. The library is
 * loaded when the class is initialised, getInstance creates the single instance, and its
 * constructor obtains a native handle. Every public instance method except Destroy first throws
 * IllegalStateException once destroyed is set, then passes that handle and its arguments to the
 * matching native method. Methods that return String hand back the native result unchanged; the
 * Java side keeps no copies of URL, app id or log level. Destroy releases the handle, but the
 * singleton stays in place and unusable afterwards.
 */
package cn.privarex.andlinksdk;

public class AndLinkAPI {
    private static final String TAG = AndLinkAPI.class.getSimpleName();
    /**
     * volatile lets the unlocked read in getInstance see a fully built object; without it, another
     * thread could see the reference before the constructor's writes.
     */
    private static volatile AndLinkAPI instance = null;
    static
    {
        // This runs at class initialisation, before any native method can be called; if the
        // library can't be loaded, initialisation fails and no instance can be made.
        System.loadLibrary("andlink");
    }

    /**
     * Native handle from nativeConstruct. It is non-zero once the constructor returns, never
     * reassigned, and the first argument of every other native call.
     */
    private long nativePtr;
    /**
     * Set only by Destroy and never cleared, so destruction is one-way for this instance. volatile
     * so a call on another thread after Destroy sees it and throws.
     */
    private volatile boolean destroyed  ;

    /**
     * Private, so getInstance is the only way in. A zero handle aborts with RuntimeException;
     * because instance is assigned only after this returns, it stays null and a later getInstance
     * tries again.
     */
    private AndLinkAPI()
    {
        nativePtr = nativeConstruct();
        if(nativePtr == 0)
            throw new RuntimeException("Can't create AndLinkAPI object");
        destroyed = false;
    }
    /**
     * The first null check skips the lock once the instance exists; the second, under the class
     * lock, keeps two racing threads from both constructing. instance is never reset, so after
     * Destroy this keeps returning the destroyed object.
     */
    public static  AndLinkAPI getInstance() {
        if (instance == null) {
            synchronized (AndLinkAPI.class) {
                if (instance == null) {
                    instance = new AndLinkAPI();
                }
            }
        }
        return instance;
    }
    /**
     * Same as Init(host, ""): the empty string is sent as the password argument.
     */
    public void Init(String host) {
        // This guard, repeated in each method below, reads the volatile flag so that a Destroy
        // completed on any thread stops the released handle from reaching native code.
        if(destroyed)
            throw new IllegalStateException();
        nativeInit(nativePtr, host, "");
    }
    /**
     * host and bksPassword go through as given; no null or empty check is made here.
     */
    public void Init(String host, String bksPassword) {
        if(destroyed)
            throw new IllegalStateException();
        nativeInit(nativePtr, host, bksPassword);
    }
    /**
     * A second call skips nativeDestroy, so the native object is released at most once, also when
     * threads call it at the same time.
     */
    public synchronized void Destroy(){
        if (!destroyed) {
           // destroyed is set only after nativeDestroy returns, so if nativeDestroy throws, the
           // flag stays false and a later Destroy calls it again.
           nativeDestroy(nativePtr);
            destroyed=true;
        }
    }
    public String getVersion() {
        if(destroyed)
            throw new IllegalStateException();
        return nativeGetVersion(nativePtr);
    }
    public void setLogLevel(int level){
        if(destroyed)
            throw new IllegalStateException();
        // No range check is made here; any int reaches the native setter.
        nativeSetLogLevel(nativePtr, level);
    }
    public int getLogLevel() {
        if(destroyed)
            throw new IllegalStateException();
        return nativeGetLogLevel(nativePtr);
    }
    public void setUrl(String Url) {
        if(destroyed)
            throw new IllegalStateException();
        nativeSetUrl(nativePtr, Url);
    }
    public String getUrl() {
        if(destroyed)
            throw new IllegalStateException();
        // Each getter reads back from the native object, since this class stores none of these
        // values itself.
        return nativeGetUrl(nativePtr);
    }
    public void setAppId(String appid){
        if(destroyed)
            throw new IllegalStateException();
        nativeSetAppId(nativePtr,appid);
    };
    public String getAppId(){
        if(destroyed)
            throw new IllegalStateException();
        return nativeGetAppId(nativePtr);
    };
    /*********************************************物模型添加开始*****************************************************/
    /**
     * 添加物模型
     * @param modelName                 物模型名字标识（code)
     * @param modelDesc                 模型标识描述
     * @param modelParamsDef            模型参数配置定义
     * @param modelExtInfo              模型扩展信息
     */
    public String addModel(String modelName,String modelDesc,String modelParamsDef,String modelExtInfo){
        if(destroyed)
            throw new IllegalStateException();
       // All four strings are forwarded as given; nothing is validated on the Java side, so empty
       // or null values reach native code.
       return nativeAddModel(nativePtr, modelName,modelDesc,modelParamsDef,modelExtInfo);
    }

    /**
     * 更新物模型
     * @param modelId                 物模型id
     * @param modelName               物模型名字标识（code)
     * @param modelDesc               模型标识描述
     * @param modelParamsDef          模型参数配置定义
     * @param modelExtInfo            模型扩展信息
     * @param model_templet_code      模板code
     */
    public String updateModel(String modelId,String modelName,String modelDesc,String modelParamsDef,String modelExtInfo,String model_templet_code){
        if(destroyed)
            throw new IllegalStateException();
       // Six strings follow the handle in the same order as declared here.
       return nativeUpdateModel(nativePtr, modelId,modelName,modelDesc,modelParamsDef,modelExtInfo,model_templet_code);
    }

    /**
     * 查询物模型
     * @param modelId               物模型id
     * @param modelName             物模型标示
     */
    public String queryModel(String modelId,String modelName){
        if(destroyed)
            throw new IllegalStateException();
        // Either identifier may be null here; the Java side does not require one of them to be
        // set.
        return nativeQueryModel(nativePtr, modelId,modelName);
    }

    /**
     * 删除模型
     * @param modelId              物模型id
     */
    public String deleteModel(String modelId){
        if(destroyed)
            throw new IllegalStateException();
        return nativeDeleteModel(nativePtr,modelId);
    }
    /*********************************************物模型添加结束*****************************************************/

    /**
     * 根据条件查询设备列表
     * @param modelProperty             设备属性json字符串
     * @param deviceName                设备名称
     * @param page                      请求页数
     * @param pageSize                  每页显示数
     * @param owner_device_Front        1、不带物模型属性设备信息 2、带物模型属性设备信息
     */
    public String queryDeviceList4Page(String modelProperty,String deviceName,int page,int pageSize,int owner_device_Front){
        if(destroyed)
            throw new IllegalStateException();
        // page, pageSize and owner_device_Front are passed as ints with no range check, so zero or
        // negative values reach native code unchanged.
        return nativeQueryDeviceList4Page(nativePtr, modelProperty,deviceName,page,pageSize,owner_device_Front);
    }

    /**
     * 更新已注册设备信息
     * @param deviceId              设备id
     * @param deviceName            设备名字标识
     * @param deviceReamrk          设备备注
     */
    public String updateDeviceInfo(String deviceId,String deviceName, String deviceReamrk){
        if(destroyed)
            throw new IllegalStateException();
        return nativeUpdateDeviceInfo(nativePtr, deviceId,deviceName,deviceReamrk);
    }

    /**
     * 删除设备
     * @param deviceId              设备id
     */
    public String deleteDeviceInfo(String deviceId){
        if(destroyed)
            throw new IllegalStateException();
        return nativeDeleteDeviceInfo(nativePtr,deviceId);
    }
    /**
     * 新建策略接口
     * @param model_name         模板名称
     * @param strategy_type      策略类型：0触发策略；1定时策略
     * @param logic              逻辑关系
     * @param execution          策略执行动作
     * @param model_name2        模板名称
     * @param model_code         模板code
     * @param trigger            触发表达式
     * @param expression         时间表达式
     * @param model_templet_code 物模型code
     * @param app_id             应用id
     * @param repeat_flag        重复标志
     * @param local_time         本地时间
     */
    public String addStrategy(String model_name, int strategy_type, String logic, String execution, String model_name2,
                              String model_code, String trigger, String expression, String model_templet_code,
                              String app_id, String repeat_flag,int sceneIcon, String local_time) {
        if(destroyed)
            throw new IllegalStateException();
        // sceneIcon, not listed in the doc above, is the twelfth of the 13 arguments after the
        // handle, between repeat_flag and local_time, exactly as nativeAddStrategy declares them.
        return nativeAddStrategy(nativePtr, model_name, strategy_type, logic, execution, model_name2,
                model_code, trigger, expression, model_templet_code,
                app_id, repeat_flag, sceneIcon,local_time);
    }

    /**
     * 更新策略接口
     * @param model_id          场景ID
     * @param strategy_type     策略类型：0触发策略；1定时策略
     * @param logic             逻辑关系
     * @param execution         策略执行动作
     * @param model_name        模板名称
     * @param model_code        模板code
     * @param trigger           触发表达式
     * @param expression        时间表达式
     * @param app_id            应用id
     * @param repeat_flag       重复标志
     * @param local_time        本地时间
     */
    public String updateStrategy(String model_id, int strategy_type, String logic, String execution, String model_name,
                                 String model_code, String trigger, String expression,
                                 String app_id, String repeat_flag,int sceneIcon, String local_time) {
        if(destroyed)
            throw new IllegalStateException();
        // Unlike addStrategy, there is no second name and no model_templet_code; twelve arguments
        // follow the handle, with sceneIcon eleventh.
        return nativeUpdateStrategy(nativePtr, model_id, strategy_type, logic, execution, model_name,
                model_code, trigger, expression,
                app_id, repeat_flag, sceneIcon,local_time);
    }


    /**
     * 查询策略列表接口
     * @param app_id                应用ID
     * @param strategy_type         策略类型：0触发策略；1定时策略
     * @param strategy_name_likes   策略名称关键字
     * @param device_types          支持的设备类型：0普通设备，1zigbee子设备，2虚拟设备
     * @param page                  请求页数
     * @param pageSize              每页显示数
     */
    public String queryStrategyList4Page(String app_id, String strategy_type, String strategy_name_likes,
                                         String device_types, int page, int pageSize) {
        if(destroyed)
            throw new IllegalStateException();
        // strategy_type and device_types are Strings here, while addStrategy and updateStrategy
        // take strategy_type as an int, so 0 is passed as "0".
        return  nativeQueryStrategyList4Page(nativePtr,
                app_id, strategy_type, strategy_name_likes,
                device_types, page, pageSize);
    }

    /**
     * 删除策略接口
     * @param model_id              场景id
     */
    public String deleteStrategy(String model_id){
        if(destroyed)
            throw new IllegalStateException();
        // The native parameter is called strategyId; it receives model_id by position.
        return nativeDeleteStrategy(nativePtr,model_id);
    }
    /**
     * 查询通知列表接口
     * @param device_id          设备id
     * @param page               请求页数
     * @param pageSize           每页显示数
     */
    public String queryNoticeList4Page(String device_id, String is_read, int page, int pageSize){
        if(destroyed)
            throw new IllegalStateException();
        // is_read, not in the doc above, is the second string. The native declaration names these
        // two data and result, but binding is by position, so device_id and is_read arrive there
        // in that order.
        return nativeQueryNoticeList4Page(nativePtr, device_id,is_read,page,pageSize);

    }

    /**
     * 控制反馈服务
     */
    public String controlResultService(String clientInfo){
        if(destroyed)
            throw new IllegalStateException();
        // clientInfo goes through as one string; it is not parsed on the Java side.
        return nativeControlResultService(nativePtr, clientInfo);
    }

    public String zigbeeDeviceBind(String deviceId,String subDeviceCode){
        if(destroyed)
            throw new IllegalStateException();
        // deviceId and subDeviceCode are forwarded in that order, and the native result comes back
        // unchanged.
        return nativeZigbeeDeviceBind(nativePtr,deviceId, subDeviceCode);
    }

    /***
     * 控制设备接口
     * @param model_id          物模型id
     * @param temp_id           模板id
     * @param device_param      设备参数
     */
    public String controlDevice(String model_id,String temp_id,String device_param){
        if(destroyed)
            throw new IllegalStateException();
        return nativeControlDevice(nativePtr,model_id,temp_id,device_param);

    }
    /**
     * 添加非智能设备
     * @param device_type                 设备类型：2虚拟设备；1智能设备
     * @param device_model_code           物模型标示
     * @param top_icon                    顶部图片
     * @param bottom_icon                 底部图片
     * @param device_color                设备状态颜色
     * @param device_address              设备地址
     * @param device_name                 设备名称
     * @param device_cfg                  设备配置
     * @param device_status               设备状态
     * @param extend                      扩展属性
     */
    public String unintelligentDevice(String device_type, String device_model_code, String top_icon,String bottom_icon,String device_color,
                                      String device_address,String device_name,String device_cfg,String device_status,String extend){
        if(destroyed)
            throw new IllegalStateException();
        // Ten strings follow the handle in declared order. device_type is a String here although
        // its doc lists numeric codes, so 2 is passed as "2".
        return nativeUnintelligentDevice(nativePtr,
                device_type,  device_model_code,  top_icon, bottom_icon,device_color,
                device_address,  device_name,  device_cfg,  device_status,  extend);
    }

    public String querySceneTemplate(String app_id){
        if(destroyed)
            throw new IllegalStateException();
        return nativeQuerySceneTemplate(nativePtr,app_id);

    }

    public String jpushAppRegister(String push_device_id,String mobile_id,String app_id,String appVersion,String push_device_type,
                                   String push_app_id,String extra){
        if(destroyed)
            throw new IllegalStateException();
        // Seven strings follow the handle in declared order; none is checked on the Java side.
        return  nativeJpushAppRegister (nativePtr, push_device_id,mobile_id,app_id,appVersion,push_device_type,  push_app_id,  extra);

    }

    public String deleteAppPushId(String push_app_id){
        if(destroyed)
            throw new IllegalStateException();
        return  nativeDeleteAppPushId(nativePtr,push_app_id);

    }


    public String setNoticRead(String id,String deviceId){
        if(destroyed)
            throw new IllegalStateException();
        return  nativeSetNoticRead(nativePtr,id,deviceId);

    }

    public String queryIsRelationStrategy(String deviceId,String param_key){
        if(destroyed)
            throw new IllegalStateException();
        return  nativeQueryIsRelationStrategy(nativePtr,deviceId,param_key);

    }

    public String queryDeviceParamValueHistory(String device_id,String param_key,String temp_id,String tags_values,int page ,String request_time  ){
        if(destroyed)
            throw new IllegalStateException();
        // page is the only int, and unlike the other paged calls there is no page size argument.
        return  nativeQueryDeviceParamValueHistory(nativePtr, device_id,param_key,temp_id,tags_values,page,request_time );

    }

    public String updateDeviceControlList(String img_url, String device_action ){
        if(destroyed)
            throw new IllegalStateException();
        return  nativeUpdateDeviceControlList(nativePtr, img_url,  device_action );

    }

    public String getDeviceTypeList(){
        if(destroyed)
            throw new IllegalStateException();
        // These no-argument calls send only the handle and return the native String unchanged.
        return  nativeGetDeviceTypeList(nativePtr );

    }

    public String queryUnReadMessage(){
        if(destroyed)
            throw new IllegalStateException();
        return  nativeQueryUnReadMessage(nativePtr );

    }

    public String queryNewestMessage(){
        if(destroyed)
            throw new IllegalStateException();
        return  nativeQueryNewestMessage(nativePtr );

    }

    public String queryUserPersonlizeSetting(){
        if(destroyed)
            throw new IllegalStateException();
        return  nativeQueryUserPersonlizeSetting(nativePtr );

    }

    public String updateUserPersonlizeSetting(int msg_receive){
        if(destroyed)
            throw new IllegalStateException();
        // msg_receive is forwarded as an int with no range check.
        return  nativeUpdateUserPersonlizeSetting(nativePtr ,msg_receive);

    }

    public String deviceUpgrade(String paramsJson){
        if(destroyed)
            throw new IllegalStateException();
        // paramsJson is passed as a plain string; it is not parsed or validated here.
        return nativeDeviceUpgrade(nativePtr,paramsJson);
    }
    public String queryDeviceUpgrade(String deviceId){
        if(destroyed)
            throw new IllegalStateException();
        return nativeQueryDeviceUpgrade(nativePtr,deviceId);
    }
    public String isDeviceRegister(String gateWayId){
        if(destroyed)
            throw new IllegalStateException();
        // The answer comes back as the native String, not a boolean, so callers have to interpret
        // it.
        return nativeIsDeviceRegister(nativePtr,gateWayId);
    }
    public void setAndLinkAPICb(IAndLinkAPICb cb){
        if(destroyed)
            throw new IllegalStateException();
        // cb goes to native code together with the handle, and null is not rejected here; how long
        // it is kept is not decided in this class.
        nativeSetAndLinkAPICb(nativePtr,cb);
    }

    /**
     * JNI binds each of these by name and signature, so renaming one or changing its parameter
     * types needs the matching change in the library. Parameter names need not match the callers:
     * host arrives as dataserver and appid as className, because only position and type matter.
     */
    private native long nativeConstruct();
    private native void nativeDestroy(long nativePtr);
    private native void nativeInit(long nativePtr,String dataserver, String bksPassword);
    private native String nativeGetVersion(long nativePtr);

    private native void nativeSetAndLinkAPICb(long nativePtr,IAndLinkAPICb cb);
    private native void nativeSetUrl(long nativePtr,String url);
    private native String nativeGetUrl(long nativePtr);
    private native void nativeSetLogLevel(long nativePtr,int level);
    private native int nativeGetLogLevel(long nativePtr);
    //APPID
    private native void nativeSetAppId(long nativePtr,String className);
    private native String nativeGetAppId(long nativePtr);

    //添加物模型
    private native String nativeAddModel(long nativePtr,String modelName,String modelDesc,String modelParamsDef,String modelExtInfo);
    //更新物模型
    private native String nativeUpdateModel(long nativePtr,String modelId,String modelName,String modelDesc,String modelParamsDef,String modelExtInfo,String model_templet_code);
    //查询物模型
    private native String nativeQueryModel(long nativePtr,String modelId,String modelName);
    //删除物模型
    private native String nativeDeleteModel(long nativePtr,String modelId);
    //查询设备列表
    private native String nativeQueryDeviceList4Page(long nativePtr,String modelProperty,String deviceName, int page,int pageSize,int owner_device_Front);
    //更新已注册设备信息
    private native String nativeUpdateDeviceInfo(long nativePtr,String deviceId,String deviceName,String deviceReamrk);
    //删除设备
    private native String nativeDeleteDeviceInfo(long nativePtr,String deviceId);
    //新建策略接口
    private native String nativeAddStrategy(long nativePtr,String model_name, int strategy_type, String logic, String execution, String model_name2,
                                            String model_code, String trigger, String expression, String model_templet_code,
                                            String app_id, String repeat_flag,int sceneIcon, String local_time);
    //更新策略接口
    private native String nativeUpdateStrategy(long nativePtr,String model_id, int strategy_type, String logic, String execution, String model_name,
                                               String model_code, String trigger, String expression,
                                               String app_id, String repeat_flag,int sceneIcon, String local_time);

    //查询策略列表接口
    private native String nativeQueryStrategyList4Page(long nativePtr,String app_id, String strategy_type, String strategy_name_likes,
                                                       String device_types, int page, int pageSize);
    //删除策略接口
    private native String nativeDeleteStrategy(long nativePtr,String strategyId);
    //查询通知列表接口
    private native String nativeQueryNoticeList4Page(long nativePtr,String data, String result, int page, int pageSize);
    //控制反馈接口
    private native String nativeControlResultService(long nativePtr,String clientInfo);

    private native String nativeZigbeeDeviceBind(long nativePtr,String deviceId,String subDeviceCode);
    //控制设备接口
    private native String nativeControlDevice(long nativePtr,String model_id,String temp_id,String device_param);
    //注册非智能设备
    private native String nativeUnintelligentDevice(long nativePtr,String device_type, String device_model_code, String top_icon,String bottom_icon,String device_color,
                                            String device_address,String device_name,String device_cfg,String device_status,String extend);
    //查询场景策略模型
    private native String nativeQuerySceneTemplate(long nativePtr,String app_id);

    private native String nativeJpushAppRegister(long nativePtr, String push_device_id, String mobile_id, String app_id, String appVersion,
                                                 String push_device_type, String push_app_id,  String extra);

    private native String nativeDeleteAppPushId(long nativePtr, String push_app_id );

    private native String nativeSetNoticRead(long nativePtr,  String id, String deviceId );

    private native String nativeQueryIsRelationStrategy(long nativePtr,  String deviceId, String param_key );

    private native String nativeQueryDeviceParamValueHistory(long nativePtr,  String device_id, String param_key,String temp_id,
                                                             String tags_values, int page , String request_time  );

    private native String nativeUpdateDeviceControlList(long nativePtr,  String img_url, String device_action  );

    private native String nativeGetDeviceTypeList(long nativePtr  );

    private native String nativeQueryUnReadMessage(long nativePtr   );

    private native String nativeQueryNewestMessage(long nativePtr   );

    private native String nativeQueryUserPersonlizeSetting(long nativePtr   );

    private native String nativeUpdateUserPersonlizeSetting(long nativePtr   ,int msg_receive);

    private native String nativeDeviceUpgrade(long nativePtr   ,String paramsJson);

    private native String nativeQueryDeviceUpgrade(long nativePtr   ,String deviceId);
    private native String nativeIsDeviceRegister(long nativePtr   ,String gateWayId);

}
