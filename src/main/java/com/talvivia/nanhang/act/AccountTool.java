/*
 * Binds an XPreference to the store named "account" for the given context.
 */
package com.talvivia.nanhang.act;

import android.content.Context;

import com.talvivia.nanhang.widget.XPreference;

public class AccountTool extends XPreference {

	public AccountTool(Context mContext) {
		super("account", mContext);
	}
}
