package com.zaltatra.msg.db;

import com.xc.lib.xutils.db.annotation.Column;

/**
 * Entity tied to an account: userId is set to the current account id by ImBaseDbDao on save.
 */
public class ImUserEntity extends ImIdEntity {
	@Column(column = "userId")
	public String userId;
}
