/*
 * Integer codes for a customer call's outcome: missed, answered or rejected.
 */
package com.selvanor.kzdriver.datacontrolpkg;

public class CustomerCallType {
	public final static int Call_Missed=0;//未接来电
	public final static int Call_Get=1;//已接来电
	public final static int Call_Reject=2;//拒接来电
}
