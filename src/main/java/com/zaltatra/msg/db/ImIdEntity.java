package com.zaltatra.msg.db;

import java.io.Serializable;

/**
 * Entity with the local row id (xutils id column "id", auto increment).
 */
public class ImIdEntity implements Serializable {
	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
