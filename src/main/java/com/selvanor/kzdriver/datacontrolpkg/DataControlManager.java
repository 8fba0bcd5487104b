/*
 * Hands out IDataControl objects through a lazily made single instance. createDataControl passes
 * false, so DataControl takes KzHttpClient's default client, and it also keeps the context.
 * createNewDataControl passes true, so DataControl asks createHttpClient instead.
 */
package com.selvanor.kzdriver.datacontrolpkg;

import android.content.Context;

public class DataControlManager {
	
	IDataControl dataControl; 
	
	Context mContext;
	static DataControlManager instance = null;
	
	public static DataControlManager getInstance() {

		if (null == instance) {
			instance = new DataControlManager();
		}
		return instance;
	}
	
	public IDataControl createDataControl(Context context) {
		mContext = context;
		return new DataControl( false, context );
	}
	public IDataControl createNewDataControl(Context context) {
		return new DataControl( true, context );
	}
}
