/*
 * Java binding to a native service client whose operations are all native methods. It declares
 * status codes and field limits, and an Init that makes one synchronous native call and may start
 * a thread that resolves a server host and passes the address back through a second native call.
 * Two private handlers forward login and message events to a static MessageCallback. Most
 * operations come as a public overload pair, an int device ID and a String unique ID, each handing
 * its arguments unchanged to a private native method.
 */
package com.arcsoft.upns;

import java.net.InetAddress;

public class UPNS {
	
	/**
	 * Zero is success and the positive codes up to 10000 sit here. The negative codes below run
	 * from -1 to -53 with no value used twice, so a new one needs -54 or lower.
	 */
	public static final int UPNS_SUCCESS								= 0;			// 调用成功
	public static final int UPNS_ERR_INVALIDARG						= 1;
	public static final int UPNS_ERR_CONFIGFILE						= 2;			// 读取配置文件错误
	public static final int UPNS_ERR_UNINIT							= 3;			//还没有初始化
	public static final int UPNS_ERR_NETWORK							= 4;			// 网络错误
	public static final int UPNS_ERR_TOOLARGEFILE						= 7;			// 文件大小超过限制
	public static final int UPNS_ERR_SECRETVERIFY						= 8;
	public static final int UPNS_ERR_NEEDCOREAPIPARAMS					= 9;			// Dev_UniqueID、Dev_OSType、Dev_Name、Dev_Type等参数为空
	public static final int UPNS_ERR_UNEXPECTED						= 10000;

	/**
	 * The trailing + (-1) moves each written number down by one: -1 + (-1) is -2 here, while
	 * UPNS_ERR_USERVERIFY on the next line is written plainly as -1.
	 */
	public static final int UPNS_ERR_SERVERSYSTEM						= -1 + (-1);	// 服务器错误
	public static final int UPNS_ERR_USERVERIFY						= -1;			// 用户验证失败

	/**
	 * Evaluates to -4, while UPNS_ERR_WRONGPROKEY below is -3, so line order is not numeric order;
	 * likewise UPNS_ERR_INVALIDPASSWORD is -6 and UPNS_ERR_INVALIDACCOUNT is -5.
	 */
	public static final int UPNS_ERR_PROKEYNOTFOUND					= -3 + (-1);	// ProductKey未找到(1成功,0 失败)
	public static final int UPNS_ERR_WRONGPROKEY						= -2 + (-1);	// ProductKey有误
	public static final int UPNS_ERR_INVALIDPASSWORD					= -5 + (-1);	// 密码错误
	public static final int UPNS_ERR_INVALIDACCOUNT					= -4 + (-1);	// 账号不存在
	public static final int UPNS_ERR_INVALIDDEVTOKEN					= -6 + (-1);	// 无效的DevToken
	public static final int UPNS_ERR_OSVERSION							= -7 + (-1);	// 无效的OSVersion

	public static final int UPNS_ERR_DEVREMARK							= -8 + (-1);
	public static final int UPNS_ERR_SRCDEVID							= -9 + (-1);	// 无效的发送设备ID
	public static final int UPNS_ERR_SRCDEVTYPENOTMATCH				= -10 + (-1);	// 发送设备与调用接口不匹配
	public static final int UPNS_ERR_DSTDEVID							= -11 + (-1);
	public static final int UPNS_ERR_DSTDEVTYPENOTMATCH				= -12 + (-1);
	public static final int UPNS_ERR_INVALIDDEVID						= -13 + (-1);	// 无效的DevID
	public static final int UPNS_ERR_DEVTYPENOTMATCH					= -14 + (-1);	// 设备类型与调用接口不匹配
	public static final int UPNS_ERR_INVALIDMESSAGE					= -15 + (-1);	// 消息内容为空
	/**
	 * Written without the offset, so -17 falls between UPNS_ERR_INVALIDMESSAGE (-16) and
	 * UPNS_ERR_MSGJSONFORMAT (-17 + (-1) = -18).
	 */
	public static final int UPNS_ERR_NOSUBSCRIPTION					= -17;

	public static final int UPNS_ERR_MSGJSONFORMAT						= -17 + (-1);	// MSGJSONFORMAT_PUBLISH
	public static final int UPNS_ERR_MSGJSONCONTEXT					= -18 + (-1);	// MSGJSONCONTEXT_PUBLISH
	public static final int UPNS_ERR_INVALIDMSGID						= -19 + (-1);	// 无效的消息ID
	public static final int UPNS_ERR_INVALDDEVUID						= -20 + (-1);	// 无效的DevUID
	public static final int UPNS_ERR_INVALIDEMAIL						= -22;
	public static final int UPNS_ERR_INVALIDDEVNAME					= -23;
	public static final int UPNS_ERR_EMAILJSONFORMAT					= -23 + (-1);	// EMAILJSONFORMAT
	public static final int UPNS_ERR_EMAILJSONCONTEXT					= -24 + (-1);	// EMAILJSONCONTEXT
	public static final int UPNS_ERR_WRONGTIMEZONEOFFSET				= -25 + (-1);
	public static final int UPNS_ERR_INVALIDOLDEMAIL					= -26 + (-1);	// 编辑邮件的旧邮箱地址未找到
	public static final int UPNS_ERR_INVALIDNEWMAIL					= -27 + (-1);	// 添加邮箱地址或编辑邮件的新邮箱地址已经存在
	public static final int UPNS_ERR_NOTENABLEALLEMAIL					= -28 + (-1);	// 未启用接收所有邮件功能
	public static final int UPNS_ERR_NOEMAILRECEIVER					= -29 + (-1);
	public static final int UPNS_ERR_INVALIDLOCALE						= -30 + (-1);	// 无效的Locale

	public static final int UPNS_ERR_INVALIDCOREAPIDEVID				= -31 + (-1);	// 无效的设备ID
	public static final int UPNS_ERR_DEVUIDNOTFOUND				= -32 + (-1);	// 设备UID未找到
	/**
	 * Plain -34; UPNS_ERR_InvalidEmailType below is -35 and UPNS_ERR_InvalidTimeZoneID is -36, the
	 * reverse of their line order.
	 */
	public static final int UPNS_ERR_MessageOutofLength				= -34;
	
	public static final int UPNS_ERR_InvalidTimeZoneID					= -35 + (-1);
	public static final int UPNS_ERR_InvalidEmailType					= -34 + (-1);
	/**
	 * From here the codes are written directly and descend by one per line, ending at -53.
	 */
	public static final int UPNS_ERR_FORBIDSETTZOFFSET					= -37;
	public static final int UPNS_ERR_INVALIDRELATEDITEMID				= -38;
	public static final int UPNS_ERR_QuartzType						= -39;
	public static final int UPNS_ERR_UnsupportedQuartzType				= -40;
	public static final int UPNS_ERR_QuartzSwitch						= -41;
	public static final int UPNS_ERR_QuartzID							= -42;
	public static final int UPNS_ERR_QuartzOffAddSchedule				= -43;
	public static final int UPNS_ERR_OffAllDay							= -44;
	public static final int UPNS_ERR_FromHour							= -45;
	public static final int UPNS_ERR_FromMinute						= -46;
	public static final int UPNS_ERR_ToHour							= -47;
	public static final int UPNS_ERR_ToMinute							= -48;
	public static final int UPNS_ERR_WeekDays							= -49;
	public static final int UPNS_ERR_ScheduleID						= -50;
	public static final int UPNS_ERR_SameHourMinute					= -51;
	public static final int UPNS_ERR_QuartzIdScheduleIdMismatch		= -52;
	public static final int UPNS_ERR_QuartzScheduleCountExceedLimit	= -53;

	/**
	 * No method in this class checks any of these limits before passing data to native code.
	 */
	public static final int MAXLEN_COREAPIDEVNAME = 50;
	public static final int MAXLEN_COREAPIDEVID = 50;
	public static final int MAXLEN_DEVUID = 64;					// 设备UID最大长度
	public static final int MAXLEN_DEVICETOKEN = 256;			// DeviceToken最大长度
	public static final int MAXLEN_DEVICENAME = 256;			// Device Name最大长度
	public static final int MAXLEN_DEVICEREMARK = 256;			// Remark最大长度
	public static final int MAXLEN_MESSAGEID = 48;				// 消息ID长度
	public static final int MAXLEN_TEMPLATEKEY = 64;			// 模板KEY长度
	/**
	 * 24 * 3600 evaluates to 86400.
	 */
	public static final int MAXTIMEOUT_PNMESSAGE = 24 * 3600;	// 消息超时时间
	public static final int MAXLEN_PNMESSAGE = 4 * 1024;		// 消息正文长度
	public static final int MAXLEN_PNMESSAGE_IOS = 220;			// IOS消息正文长度
	public static final int MAXLEN_EMAILADRESS = 256;					// 邮箱地址
	public static final int MAXLEN_EMAILTYPE = 32;
	/**
	 * 1024 * 1024 evaluates to 1048576, the largest limit here; every other MAXLEN_ value is 4096
	 * or less.
	 */
	public static final int MAXLEN_EMAILIMAGE = 1024 * 1024;	// 邮件关联的图片
	public static final int MAXLEN_TIMEZONEID = 32;
	public static final int MAXLEN_LOCALE = 16;					// Locale最大长度
	public static final int MAXLEN_OSVERSION = 128;				// OSVersion最大长度

	// 评估使用登录保活
	public static final int Login_LogOnBase = 10000; 
	/**
	 * Login codes share numbers with UPNS_ERR_ codes without matching their meaning.
	 * Login_InvalidArg and UPNS_ERR_INVALIDARG are both 1, but Login_NotInit is 2 while
	 * UPNS_ERR_UNINIT is 3, and Login_Fail and Login_Timeout equal UPNS_ERR_USERVERIFY and
	 * UPNS_ERR_SERVERSYSTEM, so read an int against the family that produced it.
	 */
	public static final int Login_OK = 0;
	public static final int Login_InvalidArg = 1;
	public static final int Login_NotInit = 2;
	public static final int Login_HasLogined = 3;

	public static final int Login_NotSupportLogOn = 99;
	public static final int Login_Timeout = -2;
	public static final int Login_Fail = -1;
	
	public static final int Subs_Default = 0;
	public static final int Subs_SetAll = 1;
	public static final int Subs_CancelAll = 2;
	/**
	 * Dev_MsgDuplex (3) equals Dev_MsgSend | Dev_MsgReceive (1 | 2).
	 */
	public static final int Dev_MsgSend = 1;
	public static final int Dev_MsgReceive = 2;
	public static final int Dev_MsgDuplex = 3;
	public static final int Img_Null = 0;
	public static final int Img_JPG = 1;
	public static final int Img_PNG = 2;
	/**
	 * The Email_ constants are Strings, the same type as the EmailType parameter of GetEmailList.
	 */
	public static final String Email_Common = "common";
	public static final String Email_Motion = "motion";
	public static final String Email_Offline = "offline";
	public static final int TimeOption_ByClient = 1;
	public static final int TimeOption_ByServer = 2;
	public static final int OS_Android = 2;
	public static final int OS_Android_NoGP = 8;
	public static final int OS_Android_CHN = 9;
	public static final int OS_XinGe = 10;

	// 回调消息结构
	static private MessageCallback cbMessage = null;
	//广播设备登录登出消息给APP   LoginResult与Login_*常量对应
	private void JNICBUserEvent(String UID, int LoginResult) {
		// cbMessage is static, so one handler serves every UPNS instance; while it is null the
		// event is dropped without any signal.
		if(cbMessage != null) {
			cbMessage.HandleUserEvent(UID,LoginResult);
		}
	}
	
	//当设备API把服务器的消息传递给APP客户端
	private void JNICBMessageEvent(String Msg, String StrUserUIDFrom) {
		if(cbMessage != null) {
			cbMessage.HandleMessageEvent(Msg,StrUserUIDFrom);
		}
	}
	
	// 从conf文件中读取参数，用于android上自动初始化
	// return:
	//     失败 - null
	// 成功- String对象，该对象内包含所需数据
	final native String AnalyzeConfFile( java.lang.String confPath,   java.lang.String arg);
	/**
	 * Init calls this twice. The first call passes every setting with SCMUrl null; the second,
	 * from the background thread, passes only SCMUrl, set to a resolved address, with every other
	 * argument null or false.
	 */
	final native int InitNative(final String confPath, final String Version,  final String InitAppID, final String ProductKey,  final String SysPrefName,  final boolean IsTest,  final String LogFile,  final boolean bWriteLog, final String Secret,  final String SysLan, final String SCMUrl);
	
	// 初始化；bResolveServer为true时，在后台线程从配置文件解析upns_pnserver的IP地址并传给InitNative
	public int Init(String confPath,  String Version,  String InitAppID, String ProductKey,  String SysPrefName,  boolean IsTest,  String LogFile,  boolean bWriteLog, String Secret,  String SysLan, boolean bResolveServer) {
		int Init_Ret = InitNative(confPath, Version, InitAppID, ProductKey, SysPrefName,IsTest,LogFile,bWriteLog,Secret,SysLan,null);
		// Resolution starts only after a successful first call; any other result, or
		// bResolveServer false, returns at once with no thread started.
		if(Init_Ret == UPNS_SUCCESS && bResolveServer){
				// The thread is started and never joined, so Init returns before resolution
				// finishes and its result does not cover the second InitNative call.
				new Thread() {
					public void run() {
						// Any exception, such as an unknown host or an interrupted sleep, ends the
						// thread silently and skips the second InitNative call.
						try {
							// Each loop pass sleeps 100 ms, reads again, then tests i-- < 0. That
							// test first holds when i is -1, on the twelfth pass, so the thread
							// gives up after about 1.2 s and at most 13 reads.
							int i = 10;
							String strName = AnalyzeConfFile(confPath,"upns_pnserver");
							// 配置未就绪时有限次重试
							while(strName == null)
							{
								// Unqualified sleep is Thread.sleep, reachable because the
								// anonymous class extends Thread.
								sleep(100);
								strName = AnalyzeConfFile(confPath,"upns_pnserver");
								if(i-- < 0)
									return;
							}
							InetAddress addr;
							// getByName accepts a host name or a literal address and may block on
							// a DNS lookup, which runs here instead of on Init's caller.
							addr = InetAddress.getByName(strName);
							String host = addr.getHostAddress();
							// Its return value is ignored, so nothing reports whether this second
							// call succeeded.
							InitNative(null,null, null, null, null,false,null ,false,null,null, host);
						} catch (Exception e) {

						}
					}
				}.start();			
		}
		// Only the first InitNative result reaches the caller.
		return Init_Ret;
	};
	/*
	错误码列表
	0	 	调用成功  
	1		Invalid parameter(参数无效)
	2		读取配置文件错误
	3		未进行初始化
	4		网络错误
	7		文件大小超出限制
	8		API验证失败
	9		不存在预置参数
	*/
	//获取SDK版本号——Android
	public native String GetSDKVersion();
	
	/**
	 * Overload pattern used from here on: the int form addresses a device by numeric ID and the
	 * String form by unique ID, each forwarding to its private native counterpart. A null literal
	 * argument resolves to the String form, since int cannot be null.
	 */
	public Ret_GetSubscriptionList GetSubscriptionList(int DID) {
		return GetSubscriptionListByDID(DID);
	}
	public Ret_GetSubscriptionList GetSubscriptionList(String UID) {
		return GetSubscriptionListByUID(UID);
	}
	
	//获取服务器给的返回TOKEN
	public native String  GetReturnToken();
	//设置超时时间
	 public native void SetTimeout(int iTimeoutSec);

	 private native Ret_GetSubscriptionList GetSubscriptionListByDID(int DevID);

	private native Ret_GetSubscriptionList GetSubscriptionListByUID(  java.lang.String DevUniqueID);

	//评估使用登录保活
	public native int LoginLogOn(long AppID, int OSType, int Dev_Type, java.lang.String LoginName, boolean LogIn);

	/**
	 * Takes the same AppID and LogIn flag as LoginLogOn but no login name, and has no return value
	 * to report an outcome.
	 */
	public native void LogoutLogOn(long AppID, boolean LogIn);

	public native Result SetSubscribeType(int DevID, int SubscribeType);

	public native Result EnableMessage(int DevID, boolean bEnable);

	/**
	 * Returns its own Ret_EnableSubscription type, while SetSubscribeType and EnableMessage above
	 * return the generic Result.
	 */
	public native Ret_EnableSubscription EnableSubscription(int DevID, int SubscribeType, boolean bEnable);

	/**
	 * Takes part of RegisterDevice's argument set (name, remark, time zone, locale, OS version,
	 * other) for a device already known by its int ID.
	 */
	public native Result EditDeviceInfo(int DevID, java.lang.String DevName, java.lang.String DevRemark,
										TimeZoneSetting	timeZoneSetting, java.lang.String Locale, java.lang.String OSVersion, java.lang.String Other);


	/**
	 * Only the unique-ID form exists here; there is no int overload.
	 */
	public native Ret_GetDeviceList GetDeviceList(java.lang.String DevUniqueID);


	
	public Result AddEmails(int DID, String EmailAddress, boolean bDefault) {
		return AddEmailsByDevID(DID, EmailAddress, bDefault);
	}
	public Result AddEmails(String UID, String EmailAddress, boolean bDefault) {
		return AddEmailsByUniID(UID, EmailAddress, bDefault);
	}
	public Result RemoveEmails(int DID, String EmailAddress) {
		return RemoveEmailsByDevID(DID, EmailAddress);
	}
	public Result RemoveEmails(String UID, String EmailAddress) {
		return RemoveEmailsByUniID(UID, EmailAddress);
	}
	/**
	 * EmailAddress selects the entry to change and NewEmailAddress replaces it;
	 * UPNS_ERR_INVALIDOLDEMAIL (-27) and UPNS_ERR_INVALIDNEWMAIL (-28) carry comments describing
	 * these two cases.
	 */
	public Result EditEmail(int DID, String EmailAddress, String NewEmailAddress, boolean bEnable ,boolean bDefault) {
		return EditEmailByDevID(DID,EmailAddress,NewEmailAddress,bEnable, bDefault);
	}
	public Result EditEmail(String UID, String EmailAddress, String NewEmailAddress, boolean bEnable , boolean bDefault) {
		return EditEmailByUniID(UID,EmailAddress,NewEmailAddress, bEnable, bDefault);
	}
	public Ret_GetEmailList GetEmailList(int DID, String EmailType) {
		return GetEmailListByDevID(DID, EmailType);
	}
	public Ret_GetEmailList GetEmailList(String UID, String EmailType) {
		return GetEmailListByUniID(UID, EmailType);
	}
	public Result EnableAllEmail(int DID, boolean bEnabled) {
		return EnableAllEmailByDevID(DID, bEnabled);
	}
	public Result EnableAllEmail(String UID, boolean bEnabled) {
		return EnableAllEmailByUniID(UID, bEnabled);
	}
	/**
	 * Both enable values are ints, unlike the boolean flag of EnableAllEmail, and nothing on the
	 * Java side restricts their range.
	 */
	public Result EnableNotiAndEmail(int DID, int NotificationEnable , int EmailEnable) {
		return EnableNotiAndEmailByDevID(DID, NotificationEnable, EmailEnable);
	}
	public Result EnableNotiAndEmail(String UID, int NotificationEnable , int EmailEnable) {
		return EnableNotiAndEmailByUniID(UID, NotificationEnable, EmailEnable);
	}
	public Ret_AllEmailAvailable IsAllEmailAvailable(int DID) {
		return IsAllEmailAvailableByDevID(DID);
	}
	public Ret_AllEmailAvailable IsAllEmailAvailable(String UID) {
		return IsAllEmailAvailableByUniID(UID);
	}
	/**
	 * Forwards to NGetDevRelatedItemListByDID and NGetDevRelatedItemListByUID.
	 */
	public Ret_GetRelatedItemList GetDeviceRelatedItemList(int DID) {
		return NGetDevRelatedItemListByDID(DID);
	}
	public Ret_GetRelatedItemList GetDeviceRelatedItemList(String UID) {
		return NGetDevRelatedItemListByUID(UID);
	}
	public Ret_EnableQuartz EnableQuartz(int DID, String ScheduleID, boolean bEnabled) {
		return EnableQuartzDevID(DID, ScheduleID, bEnabled);
	}
	public Ret_EnableQuartz EnableQuartz(String UID, String ScheduleID, boolean bEnabled) {
		return EnableQuartzUniID(UID, ScheduleID, bEnabled);
	}
	/**
	 * The QrtzSchedItem reaches native code as the same object reference; no copy is made in Java.
	 */
	public Ret_QrtzSchedAddOrEdit QrtzSchedAddOrEdit(int DID, QrtzSchedItem AddInfo) {
		return QrtzSchedAddOrEditDevID(DID, AddInfo);
	}
	public Ret_QrtzSchedAddOrEdit QrtzSchedAddOrEdit(String UID, QrtzSchedItem AddInfo) {
		return QrtzSchedAddOrEditUniID(UID, AddInfo);
	}
	public Ret_GetQrtzSchedList GetQrtzSchedList(int DID, int Type, String ScheduleID) {
		return GetQrtzSchedListDevID(DID, Type, ScheduleID);
	}
	public Ret_GetQrtzSchedList GetQrtzSchedList(String UID, int Type, String ScheduleID) {
		return GetQrtzSchedListUniID(UID, Type, ScheduleID);
	}
	public Result QrtzSchelDelete(int DID, int Type, String ScheduleID) {
		return QrtzSchelDeleteDevID(DID, Type, ScheduleID);
	}
	public Result QrtzSchelDelete(String UID, int Type, String ScheduleID) {
		return QrtzSchelDeleteUniID(UID, Type, ScheduleID);
	}
	public Ret_GetMessageCount GetMessageCount(int DID) {
		return GetMessageCountDevID(DID);
	}
	public Ret_GetMessageCount GetMessageCount(String UID) {
		return GetMessageCountUniID(UID);
	}
	
	//注册设备
	 public native  Ret_RegisterDevice RegisterDevice(java.lang.String DevUniqueID, int DevType, int OSType, java.lang.String DevName, java.lang.String DevRemark, java.lang.String DevToken,  
											int SubscribeType, java.lang.String AppVersion, java.lang.String DevModel,
								TimeZoneSetting timeZoneSetting, java.lang.String Locale, java.lang.String OSVersion, java.lang.String Other) ;



	 private native Ret_GetMessageCount GetMessageCountDevID(int DeviceID);

	 private native Ret_GetMessageCount GetMessageCountUniID(  java.lang.String DevUniqueID);

	  /**
	   * Addresses the device by int ID only; MsgID is not checked against MAXLEN_MESSAGEID (48)
	   * here.
	   */
	  public native  Ret_QueryMessage QueryMessage(int DeviceID, java.lang.String MsgID);



	 /**
	  * The JSON text and nTimeout go to native code as given; neither MAXLEN_PNMESSAGE nor
	  * MAXTIMEOUT_PNMESSAGE is applied in Java.
	  */
	 public native  Ret_PublishMessage PublishOneMessage(java.lang.String JsonPublishMessage, int DevType, long nFromAppID, java.lang.String szCustomKey, int nTimeout);

	

	
	/**
	 * Private natives behind the email wrappers, one ByDevID and one ByUniID per operation.
	 */
	private native Result AddEmailsByDevID(int DevID, java.lang.String EmailAddress, boolean bDefault);



	private native Result AddEmailsByUniID(  java.lang.String DevUniqueID,   java.lang.String EmailAddress, boolean bDefault);



	private native Ret_GetEmailList GetEmailListByDevID(int DevID, java.lang.String EmailType);



	private native Ret_GetEmailList GetEmailListByUniID(  java.lang.String DevUniqueID,   java.lang.String EmailType);



	private native Result EnableAllEmailByUniID(  java.lang.String DevUniqueID, boolean bEnabled);



	private native Result RemoveEmailsByDevID(int DevID, java.lang.String EmailAddress);



	private native Result RemoveEmailsByUniID(  java.lang.String DevUniqueID,   java.lang.String EmailAddress);



	private native Result EditEmailByDevID(int DevID, java.lang.String EmailAddressOld, java.lang.String EmailAddressNew, boolean bEnable, boolean bDefault);



	private native Result EditEmailByUniID(  java.lang.String DevUniqueID,   java.lang.String EmailAddressOld,   java.lang.String EmailAddressNew, boolean bEnable ,boolean bDefault);



	private native Result EnableAllEmailByDevID(int DevID, boolean bEnabled);

	private native Result EnableNotiAndEmailByDevID(int DevID, int NotificationEnable, int EmailEnable);

	private native Result EnableNotiAndEmailByUniID(java.lang.String DevUniqueID, int NotificationEnable, int EmailEnable);

	private native Ret_AllEmailAvailable IsAllEmailAvailableByDevID(int DevID);

	private native Ret_AllEmailAvailable IsAllEmailAvailableByUniID(java.lang.String DevUniqueID);


	/**
	 * Datalen travels beside DataStream and is never compared with DataStream.length in Java; this
	 * call exists in the int DevID form only.
	 */
	public native  Result SendEmail(int DevID, java.lang.String EmailAddress,   java.lang.String Topic, byte []  DataStream, int Datalen, int File_Type, int SourceType);



	private native  Ret_GetRelatedItemList NGetDevRelatedItemListByDID(int DevID);

	private native  Ret_GetRelatedItemList NGetDevRelatedItemListByUID(  java.lang.String DevUniqueID);

	/**
	 * RemoveRelatedItem and ToggleRelatedItem take the int device ID plus an ItemID, with no
	 * unique-ID forms.
	 */
	public native  Result RemoveRelatedItem(int DevID, int ItemID);



	public native  Result ToggleRelatedItem(int DevID, int ItemID, boolean bEnabled);








	private native Ret_EnableQuartz EnableQuartzDevID(int DevID, java.lang.String ScheduleID, boolean bEnabled);

	private native Ret_EnableQuartz EnableQuartzUniID(java.lang.String DevUniqueID, java.lang.String ScheduleID, boolean bEnabled);

	/**
	 * final on a native method's parameter has no effect on callers; the QrtzSchedItem reference
	 * is passed as is.
	 */
	private native Ret_QrtzSchedAddOrEdit QrtzSchedAddOrEditDevID(int DevID, final QrtzSchedItem AddInfo);

	private native  Ret_QrtzSchedAddOrEdit QrtzSchedAddOrEditUniID(  java.lang.String DevUniqueID, final QrtzSchedItem AddInfo2);

	private native  Result QrtzSchelDeleteDevID(int DevID, int Type, java.lang.String  ScheduleID);

	/**
	 * Only this UniID form marks Type and ScheduleID final; to callers it behaves like the DevID
	 * form.
	 */
	private native  Result QrtzSchelDeleteUniID(  java.lang.String DevUniqueID, final int Type, final java.lang.String  ScheduleID);

	private native Ret_GetQrtzSchedList GetQrtzSchedListDevID(int DevID, int Type, java.lang.String  ScheduleID);

	/**
	 * Its only caller in this class is the String overload of GetQrtzSchedList.
	 */
	private native  Ret_GetQrtzSchedList GetQrtzSchedListUniID(  java.lang.String DevUniqueID, int Type, java.lang.String  ScheduleID);




}
