/*
 * Builds the driver manager over an HTTP client. The constructor flag picks the client: true asks
 * KzHttpClient.createHttpClient, false takes getDefaultHttpClient. That client and the context go
 * to DriverMgr, and getDriverManager returns that same manager on every call.
 */
package com.selvanor.kzdriver.datacontrolpkg;

import android.content.Context;

import com.selvanor.kzdriver.trans.KzHttpClient;

import org.apache.http.client.HttpClient;

public class DataControl implements IDataControl {

	HttpClient mHttpClient;
	IDriverMgr mDriverMgr;

	DataControl(boolean isNew, Context context) {
		if (isNew) {
			mHttpClient = KzHttpClient.createHttpClient();
		} else {
			mHttpClient = KzHttpClient.getDefaultHttpClient();
		}

		mDriverMgr = new DriverMgr( mHttpClient, context );
	}

	@Override
	public IDriverMgr getDriverManager() {
		return mDriverMgr;
	}

}
