// Stand-in for the com.xc.lib xUtils-style DB library: checked database error.
package com.xc.lib.xutils.exception;

public class DbException extends Exception {
	public DbException(String message) {
		super(message);
	}

	public DbException(Throwable cause) {
		super(cause);
	}
}
