/*
 * Result record for a message-count query: status code, count, error text.
 */
package com.arcsoft.upns;

public class Ret_GetMessageCount {
	public int    iRetCode;
	public int    iCount;			// 推送消息总数
	public String strError;		// 错误字符串
	public String strDetail;
}
