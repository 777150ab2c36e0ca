package com.zaltatra.msg.been;

import java.io.Serializable;

/**
 * Base of the server replies: "error" 0 means success.
 */
public class ImNetBaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int error;

	public int getError() {
		return error;
	}
}
