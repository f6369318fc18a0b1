/*
 * Holds string and int codes for modes and scenes: switch states, schedule defaults, access types,
 * condition flags, push and delay flags, delimiters and value-range kinds.
 */
package com.cmcc.hemuyi.andlink.bean;

public class AndlinkModeConstant {

    //判断本地模式开启与否的常量
    public static final String MODE_ON = "1";//开启
    public static final String MODE_OFF = "2";//关闭



    //模式开关参数
    public static final String SWITCH_STATUS_ON = "1";//开
    public static final String SWITCH_STATUS_OFF = "0";//关
    /**
     * Schedule defaults: seven '1' characters with a window from 00:00 to 23:59.
     */
    public static final String WEEK_DAY = "1111111";//全部设备开启 view 设置为1
    public static final String START_TIME = "00:00";
    public static final String END_TIME = "23:59";



    //访问类型
    public static final int ACCESS_TYPE_EXECUTE = 1;//执行型
    public static final int ACCESS_TYPE_WRITE_READ = 2;//写读型
    public static final int ACCESS_TYPE_READ_ONLY = 4;//只可读


    //创建模式时，可控设备参数，都是系统参数
    public static final String DEVICE_TYPE_PHONE = "DEVICE_TYPE_PHONE";//手机
    public static final String CONDITION_UPPER_LIMIT = "CONDITION_UPPER_LIMIT";//温度上限
    public static final String CONDITION_LOWER_LIMIT = "CONDITION_LOWER_LIMIT";//温度下限
    /**
     * Polarity differs between pairs: NEED_PUSH is "0" while NEED_DELAY is "1", so compare against
     * the named constant, never a literal.
     */
    public static final String NEED_PUSH = "0";//推送
    public static final String DONOT_PUSH = "1";//不推送
    public static final String NEED_DELAY = "1";//延时
    public static final String DONOT_DELAY = "0";//不延时
    /**
     * OPTION_CONDITION_ON is "0" and OFF is "1", the reverse of SWITCH_STATUS_ON and
     * SWITCH_STATUS_OFF.
     */
    public static final String OPTION_CONDITION_ON = "0";
    public static final String OPTION_CONDITION_OFF = "1";


    //连接其余设备分隔符
    public static final String PARAM_NAME_VALUE_DELIMITER = " --> ";
    public static final String SCENE_DEVICE_TYPE_ID_DELIMITER = ",";


    /**
     * Kinds of parameter value range, compared as strings.
     */
    public static final String PARAM_VALUE_RANGE_TYPE_ENUM = "0";//枚举型
    public static final String PARAM_VALUE_RANGE_TYPE_CONTINUOUS = "1";//连续型
    public static final String PARAM_VALUE_RANGE_TYPE_SECTION = "2";//断续型

    //参数取值范围 maximum minimum 字段
    public static final String CONDITION_RANGE_PARAM_VALUE_MAXIMUM = "maximum";
    public static final String CONDITION_RANGE_PARAM_VALUE_MINIMUM = "minimum";
}
