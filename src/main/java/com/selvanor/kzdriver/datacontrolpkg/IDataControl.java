/*
 * Exposes the driver manager held by a data control object.
 */
package com.selvanor.kzdriver.datacontrolpkg;

public interface IDataControl {
	
	public IDriverMgr getDriverManager();

}
