/*
 * Declares an Android service that does no work and refuses binding by returning null from onBind.
 */
package com.alrenix.publicnumber.checkupdate;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CheckUpdateService extends Service{



	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	

}
