package com.dorretra.entity;

import java.io.Serializable;
import java.util.List;

/**
* 描述：帖子,帖子类型也用此类(typeId,typeName,typeflag)
*/ 
public class Post implements Serializable {
	private static final long serialVersionUID = -2938457718829475812L;
	private String postId;
	private String userId;
	private String typeId;
	private String typeName;
	private String title;
	private String content;
	private String communityId;
	private String postTime;
	private String status;
	private String countClick;
	private String countComment;
	private String photo;
	private String petName;
	/** 服务器返回的点赞标记 */
	private String isClick;
	/** 图片地址 */
	private List<String> image1;
	private List<User> postEvaluations;
	/** 帖子类型是否被选中 */
	private boolean typeflag;
	/** 本地点赞后置为true */
	private boolean click;
	private boolean deleteflag;

	public String getPostId() {
		return postId;
	}
	public void setPostId(String postId) {
		this.postId = postId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getTypeId() {
		return typeId;
	}
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}
	public String getPostTime() {
		return postTime;
	}
	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCountClick() {
		return countClick;
	}
	public void setCountClick(String countClick) {
		this.countClick = countClick;
	}
	public String getCountComment() {
		return countComment;
	}
	public void setCountComment(String countComment) {
		this.countComment = countComment;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getPetName() {
		return petName;
	}
	public void setPetName(String petName) {
		this.petName = petName;
	}
	public String getIsClick() {
		return isClick;
	}
	public void setIsClick(String isClick) {
		this.isClick = isClick;
	}
	public List<String> getImage1() {
		return image1;
	}
	public void setImage1(List<String> image1) {
		this.image1 = image1;
	}
	public List<User> getPostEvaluations() {
		return postEvaluations;
	}
	public void setPostEvaluations(List<User> postEvaluations) {
		this.postEvaluations = postEvaluations;
	}
	public boolean isTypeflag() {
		return typeflag;
	}
	public void setTypeflag(boolean typeflag) {
		this.typeflag = typeflag;
	}
	public boolean isClick() {
		return click;
	}
	public void setClick(boolean click) {
		this.click = click;
	}
	public boolean isDeleteflag() {
		return deleteflag;
	}
}
