/*
 * Holds one content item for a home or discovery list. Basic fields cover the image, link, title,
 * validity window, push time, regional targeting, sort order and publish state. Message fields
 * cover the content with like, read and share counts and the like status. All fields are private
 * with plain getters and setters and no checks, so codes such as type or isPush are stored exactly
 * as given, and times are kept as strings.
 */
package com.cmcc.hemuyi.iot.http.bean;

import java.io.Serializable;

public class DiscoveryBean implements Serializable{

	/**
	 * Fixed serialization id: serialized instances stay readable after class changes only while
	 * this value is unchanged.
	 */
	private static final long serialVersionUID = 4592142807848518990L;

	//基本属性
	private String discoverId;
	private String imgUrl;
	private String linkUrl;
	private String title;
	private String validTime;//开始时间
	private String invalidTime;//结束时间
	private String pushTime;//带有日期与时间的推送时间串
	private String userAreaType;//地区分类
	private String province;//地区Code
	/**
	 * provinceType, sort, type, isPush, operate and isPublish are boxed Integers that stay null
	 * until set, so unboxing them needs a null check.
	 */
	private Integer provinceType;//地区附加标识(0:专区，1：全国推送，2：定地市)
	private Integer sort;//序号
	private Integer type;//类型（0:首页,1:发现）
	private Integer isPush;//推送(0为推送，1为不推送)
	private Integer operate;//查询条件(查询三个月的记录(1:今天,2:三天,3:一周,4:一个月,5:三个月))
	private Integer isPublish;//发布(0已发布，1待发布)

	//消息属性
	private String discoverContent;//内容
	/**
	 * The four counters start at 0 rather than null, so a freshly built bean reads 0 until a
	 * setter replaces the value.
	 */
	private Integer thumbUpAmount = 0;//点赞数
	private Integer readAmount = 0;//阅读数
	private Integer sharedAmount = 0;//分享数
	private Integer thumbUpStatus = 0;//点赞的状态(0:未点赞，    1：已点赞)


	public String getDiscoverId() {
		return discoverId;
	}

	public void setDiscoverId(String discoverId) {
		this.discoverId = discoverId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getValidTime() {
		return validTime;
	}

	public void setValidTime(String validTime) {
		this.validTime = validTime;
	}

	public String getInvalidTime() {
		return invalidTime;
	}

	public void setInvalidTime(String invalidTime) {
		this.invalidTime = invalidTime;
	}

	public String getPushTime() {
		return pushTime;
	}

	public void setPushTime(String pushTime) {
		this.pushTime = pushTime;
	}

	public String getUserAreaType() {
		return userAreaType;
	}

	public void setUserAreaType(String userAreaType) {
		this.userAreaType = userAreaType;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public Integer getProvinceType() {
		return provinceType;
	}

	public void setProvinceType(Integer provinceType) {
		this.provinceType = provinceType;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getIsPush() {
		return isPush;
	}

	public void setIsPush(Integer isPush) {
		this.isPush = isPush;
	}

	public Integer getOperate() {
		return operate;
	}

	public void setOperate(Integer operate) {
		this.operate = operate;
	}

	public Integer getIsPublish() {
		return isPublish;
	}

	public void setIsPublish(Integer isPublish) {
		this.isPublish = isPublish;
	}

	public String getDiscoverContent() {
		return discoverContent;
	}

	public void setDiscoverContent(String discoverContent) {
		this.discoverContent = discoverContent;
	}

	public Integer getThumbUpAmount() {
		return thumbUpAmount;
	}

	/**
	 * Null is accepted here and overwrites the starting 0.
	 */
	public void setThumbUpAmount(Integer thumbUpAmount) {
		this.thumbUpAmount = thumbUpAmount;
	}

	public Integer getReadAmount() {
		return readAmount;
	}

	public void setReadAmount(Integer readAmount) {
		this.readAmount = readAmount;
	}

	public Integer getSharedAmount() {
		return sharedAmount;
	}

	public void setSharedAmount(Integer sharedAmount) {
		this.sharedAmount = sharedAmount;
	}

	public Integer getThumbUpStatus() {
		return thumbUpStatus;
	}

	public void setThumbUpStatus(Integer thumbUpStatus) {
		this.thumbUpStatus = thumbUpStatus;
	}

}
