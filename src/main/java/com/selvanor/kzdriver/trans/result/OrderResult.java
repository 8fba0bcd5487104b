package com.selvanor.kzdriver.trans.result;

import android.content.Context;

import com.selvanor.kzdriver.trans.KzHttpPost.JsonResult;
import com.selvanor.kzdriver.trans.restpkg.globaldef.ResultEnum;
import com.selvanor.kzdriver.trans.result.info.OrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class  OrderResult extends WebResult{
	OrderInfo mOrderInfo = new OrderInfo();
	public OrderResult() {
		super();
		result = ResultEnum.Success;
		
	}
	/**
	 * On success only, OrderInfo is read; a missing key sets jr.result to ParseError but
	 * this.result keeps the value copied by the super constructor.
	 */
	public OrderResult(JsonResult jr, Context context) {
		super(jr, context);
		try {
			if (jr.result == ResultEnum.Success) {
				JSONObject jo = jr.jsonObject.getJSONObject("OrderInfo");
				if(jo!=null)mOrderInfo.parse(jo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			jr.result = ResultEnum.ParseError;
		}
		
	}

	public OrderInfo getOrderInfo(){
		return mOrderInfo;
	}
}
