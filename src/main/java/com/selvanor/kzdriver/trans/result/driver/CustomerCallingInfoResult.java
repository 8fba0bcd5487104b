/*
 * Collects the call records from the CallRecord array of a successful response into a list of
 * CustomerCallingInfo that getCustomerCallingInfos returns. The list starts empty and stays empty
 * when the status is not Success. Entries are parsed one by one in array order.
 */
package com.selvanor.kzdriver.trans.result.driver;

import android.content.Context;

import com.selvanor.kzdriver.trans.KzHttpPost.JsonResult;
import com.selvanor.kzdriver.trans.restpkg.globaldef.ResultEnum;
import com.selvanor.kzdriver.trans.result.WebResult;
import com.selvanor.kzdriver.trans.result.info.CustomerCallingInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 说明：司机呼叫客户的历史记录
 */
public class CustomerCallingInfoResult extends WebResult{

	private List<CustomerCallingInfo> infos = new ArrayList<CustomerCallingInfo>();
	/**
	 * Unlike sibling results, failures here set this.result to ParseError rather than jr.result.
	 */
	public CustomerCallingInfoResult(JsonResult jr, Context context) {
		super(jr, context);
		try {
			if (jr.result == ResultEnum.Success) {
				JSONArray jaCallRecord = jr.jsonObject
						.getJSONArray("CallRecord");
				if (jaCallRecord != null) {
					// Each record is added only after its parse call returns. If parsing fails at
					// some index, the list keeps only the complete records before it and the loop
					// stops.
					for (int i = 0; i < jaCallRecord.length(); i++) {
						CustomerCallingInfo info =new CustomerCallingInfo();
						info.parse(jaCallRecord.getJSONObject(i));
						infos.add(info);
					}
				}  else {
					result = ResultEnum.ParseError;
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
			result = ResultEnum.ParseError;
		}
	}
	
	public List<CustomerCallingInfo> getCustomerCallingInfos(){
		return infos;
	}
}
