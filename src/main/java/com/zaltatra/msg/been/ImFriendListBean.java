/*
 * Wraps the friend list reply, adding the list of friends to the error code inherited from
 * ImNetBaseBean.
 */
package com.zaltatra.msg.been;

import java.util.List;

/**
 * Friend list reply: {"error":0,"datas":[ImFriendBeans...]}.
 */
public class ImFriendListBean extends ImNetBaseBean {
	private static final long serialVersionUID = 1L;
	/**
	 * Null when the reply has no "datas" key.
	 */
	private List<ImFriendBeans> datas;

	public List<ImFriendBeans> getDatas() {
		return datas;
	}
}
