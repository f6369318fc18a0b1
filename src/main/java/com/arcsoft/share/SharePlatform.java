/*
 * Enumerates the share targets that ShareManager dispatches on with identity comparisons.
 */
package com.arcsoft.share;

public enum SharePlatform {
	WeiXin,
	WeiXin_Timeline,
	Weibo,
	QQ,
	QZone,
	Douban,
	WeiXin_Pengyouquan
}
