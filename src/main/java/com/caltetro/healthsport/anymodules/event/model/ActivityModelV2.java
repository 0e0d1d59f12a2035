/*
 * A plain serializable bean for one activity card: who posted it, when and where, join rules,
 * engagement counts and the viewer's own flags such as joined, liked and sign-up allowed. It has
 * no parsing or logic; every field is read and written through its getter and setter, and unset
 * fields keep Java defaults of null, 0 or false. Java serialization also writes user and item, so
 * BaseUserModel and EventItem must be serializable for it to succeed.
 */
package com.caltetro.healthsport.anymodules.event.model;

import com.caltetro.healthsport.anymodules.event.publish.model.EventItem;
import com.caltetro.healthsport.model.BaseUserModel;

import java.io.Serializable;

public class ActivityModelV2 implements Serializable {
	/**
	 * 活动类型
	 * applySportApply-my-create:我的活动，代报名的
	 * applySportApply-my-publish:我的活动，已发布的
	 * /hdxmSportApply-activity-club:学校组织的活动
	 *  applySportActivity-my-reply:我的役动，参与的
	 * /applySportActivity-create:创建活动
	 * /hdxmSportActivity-list-club:同校活动列表
	 */
	private String activityType;
	/**
	 * id
	 */
	private String id;
	/**
	 * 用户相关信息
	 */
	private BaseUserModel user;
	/**
	 * 口号
	 */
	private String slogan;
	/**
	 * 时间
	 */
	private String activityTime;
	/**
	 * 地点
	 */
	private String activityPlace;
	/**
	 * 活动介绍
	 */
	private String activityIntro;
	/**
	 * 报名限制
	 */
	private String memberLimit;
	/**
	 * 参与范围
	 */
	private String joinScope;
	/**
	 * 活动标签
	 */
	private String activityTag;
	/**
	 * 备注
	 */
	private String marks;
	/**
	 * 活动发布时间 创建时间 例如：(活动)5月前发布
	 */
	private String createTime;

	/**
	 * Has no description of its own; like the other counters it is an int that starts at 0 and is
	 * not derived from them here.
	 */
	private int hotCount;
	/**
	 * 动态条数
	 */
	private int trendCount;
	/**
	 * 点赞人次
	 */
	private int zanCount;
	/**
	 * 分享次数
	 */
	private int shareCount;

	/**
	 * 活动封面图(可能没有)
	 */
	private String faceOne;

	/**
	 * 地图地址（有没有存疑）
	 */
	private String location;

	/**
	 * 是否允许报名
	 */
	private boolean isAllowSign;
	/**
	 * 是否开放 状态
	 */
	private String status;

	/**
	 * A plain flag with no derived meaning in this class; its accessor pair is isMap and setMap.
	 */
	private boolean isMap;
	/**
	 * 是否报名 空值后台自动处理
	 */

	public boolean isActivityOptype() {
		return activityOptype;
	}

	/**
	 * Stored as a boolean, so only two states exist; the field's note names sign-up and cancel as
	 * those states.
	 */
	public void setActivityOptype(boolean activityOptype) {
		this.activityOptype = activityOptype;
	}
	/**
	 * 1：报名  l:取消报名
	 */
	private boolean activityOptype;
	/**
	 * 是否点赞 空值后台自动处理
	 */
	private boolean zaned;

	/**
	 * 是否已报名
	 */
	private boolean hasJoined;

	/**
	 * 关联活动
	 */
	private EventItem item;

	/**
	 * 活动图片
	 */
	private String images;

	public BaseUserModel getUser() {
		return user;
	}

	public void setUser(BaseUserModel user) {
		this.user = user;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * item links this card to an EventItem and is shared by reference, not copied.
	 */
	public EventItem getItem() {
		return item;
	}

	public void setItem(EventItem item) {
		this.item = item;
	}

	public String getSlogan() {
		return slogan;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	public String getActivityTime() {
		return activityTime;
	}

	public void setActivityTime(String activityTime) {
		this.activityTime = activityTime;
	}

	public String getActivityPlace() {
		return activityPlace;
	}

	public void setActivityPlace(String activityPlace) {
		this.activityPlace = activityPlace;
	}

	public String getMemberLimit() {
		return memberLimit;
	}

	public void setMemberLimit(String memberLimit) {
		this.memberLimit = memberLimit;
	}

	public String getJoinScope() {
		return joinScope;
	}

	public void setJoinScope(String joinScope) {
		this.joinScope = joinScope;
	}

	public String getMarks() {
		return marks;
	}

	public void setMarks(String marks) {
		this.marks = marks;
	}

	public String getActivityIntro() {
		return activityIntro;
	}

	public void setActivityIntro(String activityIntro) {
		this.activityIntro = activityIntro;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}


	public int getHotCount() {
		return hotCount;
	}

	public void setHotCount(int hotCount) {
		this.hotCount = hotCount;
	}

	public int getTrendCount() {
		return trendCount;
	}

	public void setTrendCount(int trendCount) {
		this.trendCount = trendCount;
	}

	public int getZanCount() {
		return zanCount;
	}

	public void setZanCount(int zanCount) {
		this.zanCount = zanCount;
	}

	public int getShareCount() {
		return shareCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	/**
	 * images is one String, not a list; splitting it into separate pictures is up to whoever reads
	 * it.
	 */
	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getFaceOne() {
		return faceOne;
	}

	public void setFaceOne(String faceOne) {
		this.faceOne = faceOne;
	}

	/**
	 * The field is isAllowSign but the accessors are isAllowSign and setAllowSign, so bean-style
	 * tools see a property named allowSign while field-based mapping uses isAllowSign.
	 */
	public boolean isAllowSign() {
		return isAllowSign;
	}

	public void setAllowSign(boolean allowSign) {
		isAllowSign = allowSign;
	}

	/**
	 * Stored as given, with no check against the type strings listed on the field.
	 */
	public String getActivityType() {
		return activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	/**
	 * status is free text, separate from the isAllowSign flag; nothing here keeps the two
	 * consistent.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isMap() {
		return isMap;
	}

	public void setMap(boolean map) {
		isMap = map;
	}
	public boolean isZaned() {
		return zaned;
	}

	public void setZaned(boolean zaned) {
		this.zaned = zaned;
	}

	public String getActivityTag() {
		return activityTag;
	}

	public void setActivityTag(String activityTag) {
		this.activityTag = activityTag;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * The accessor pair is isHasJoined and setHasJoined, so bean-style tools see the property
	 * hasJoined.
	 */
	public boolean isHasJoined() {
		return hasJoined;
	}

	public void setHasJoined(boolean hasJoined) {
		this.hasJoined = hasJoined;
	}

}
