package com.dorretra.entity;

import java.io.Serializable;

/**
* 描述：帖子的评论或点赞(evalType "0"评论,"1"点赞)
*/ 
public class User implements Serializable {
	private static final long serialVersionUID = 6310928455128803391L;
	private String name;
	private String evalType;
	/** 评论内容 */
	private String postEvaluations;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getEvalType() {
		return evalType;
	}
	public void setEvalType(String evalType) {
		this.evalType = evalType;
	}
	public String getPostEvaluations() {
		return postEvaluations;
	}
	public void setPostEvaluations(String postEvaluations) {
		this.postEvaluations = postEvaluations;
	}
}
