/*
 * Constructing an AppData writes two fixed preference values, one taken from a string resource,
 * and registers an AlarmReceiver for the system's once-a-minute time tick broadcast.
 */
package com.talvivia.nanhang.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zaltatra.commonlib.utils.LocalPreference;
import com.talvivia.nanhang.R;
import com.talvivia.nanhang.service.AlarmReceiver;

public class AppData {
	
	private void registerTimeTicker(Context context){
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
		AlarmReceiver reveiver = new AlarmReceiver();
		// Each construction registers a new receiver on the given context, and the receiver is not
		// kept, so it cannot be unregistered from here.
		context.registerReceiver(reveiver, intentFilter);
	}
	
	public AppData(Context context) {
		LocalPreference lp = LocalPreference.getInstance(context);

		lp.setInt("st2", 3);
		lp.setString("key2", Utils.getStringForRes(context, R.string.pp));
		
		registerTimeTicker(context);
	}

}
