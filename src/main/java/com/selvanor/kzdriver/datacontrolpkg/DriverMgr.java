/*
 * Sends each driver action to a server as a POST of named values and wraps the reply in a typed
 * result object. Every public method builds a fresh KzHttpPost on the shared HttpClient, adds its
 * values, calls Execute with an endpoint path, and passes the reply and the stored Context to a
 * result constructor. Most methods first call setAuthenticateInfo, which adds the credential,
 * software version and device identifier fields and returns false when the user name or password
 * is null or empty. In that case no request is sent and the method returns null. driver_login and
 * driver_logout add their credential fields themselves, so they always send a request.
 */
package com.selvanor.kzdriver.datacontrolpkg;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.selvanor.kzdriver.systempkg.SysSetupUtils;
import com.selvanor.kzdriver.trans.KzHttpPost;
import com.selvanor.kzdriver.trans.result.OrderResult;
import com.selvanor.kzdriver.trans.result.SystemCurrentUseScoreResult;
import com.selvanor.kzdriver.trans.result.VIPCardResult;
import com.selvanor.kzdriver.trans.result.WebResult;
import com.selvanor.kzdriver.trans.result.driver.AccountIncomeResult;
import com.selvanor.kzdriver.trans.result.driver.BillInfoResult;
import com.selvanor.kzdriver.trans.result.driver.CustomerCallingInfoResult;
import com.selvanor.kzdriver.trans.result.driver.DriverInfoResult;
import com.selvanor.kzdriver.trans.result.driver.DrivingRecordResult;
import com.selvanor.kzdriver.trans.result.driver.NoticeResult;
import com.selvanor.kzdriver.trans.result.info.OrderReportInfo;

import org.apache.http.client.HttpClient;

/**
 * Holds no per-request state beyond the two constructor arguments; each call builds and discards
 * its own post object.
 */
public class DriverMgr implements IDriverMgr{
	
	/**
	 * Shared by every KzHttpPost this class creates; it is supplied by the caller and never
	 * replaced here.
	 */
	HttpClient  mHttpClient = null;
	/**
	 * Used for package lookups and the device identifier, and handed to every result constructor.
	 */
	Context context = null;
	
	public DriverMgr(HttpClient httpclient,Context context) {
		this.mHttpClient = httpclient;
		this.context = context;
	}

	/**
	 * Sends the login form without the emptiness check of setAuthenticateInfo, so null or empty
	 * credentials still reach the server. The IMEINO value comes from the caller rather than from
	 * SysSetupUtils. The request also carries a set of android.os.Build fields that describe the
	 * device.
	 */
	@Override
	public DriverInfoResult driver_login(String username, String password,String IMEINO) {

		KzHttpPost httppost = new KzHttpPost(mHttpClient);
		
		httppost.AddValue("UserName", username);
		httppost.AddValue("Password", password);
		// DESV is the fixed literal None here, in setAuthenticateInfo and in driver_logout.
		httppost.AddValue("DESV", "None");
		
		httppost.AddValue("IMEINO", IMEINO);
		httppost.AddValue("SoftVersion", getLocalVersionName(context));
		
		httppost.AddValue("Build_Product", Build.PRODUCT);
		httppost.AddValue("Build_CPU_ABI", Build.CPU_ABI);
		httppost.AddValue("Build_TAGS", Build.TAGS);
		// This value is always the literal 1 and is not read from Build.
		httppost.AddValue("Build_VERSION_CODES_BASE", "1");
		httppost.AddValue("Build_MODEL", Build.MODEL);
		// Build.VERSION.SDK is the API level as a string.
		httppost.AddValue("Build_SDK", Build.VERSION.SDK);
		
		httppost.AddValue("Build_VERSION_RELEASE", Build.VERSION.RELEASE);
		httppost.AddValue("Build_DEVICE", Build.DEVICE);
		httppost.AddValue("Build_DISPLAY", Build.DISPLAY);
		httppost.AddValue("Build_BRAND", Build.BRAND);
		httppost.AddValue("Build_BOARD", Build.BOARD);
		httppost.AddValue("Build_FINGERPRINT", Build.FINGERPRINT);
		httppost.AddValue("Build_ID", Build.ID);
		httppost.AddValue("Build_MANUFACTURER", Build.MANUFACTURER);
		httppost.AddValue("Build_USER", Build.USER);
		
        // If the package lookup throws, VersionName and VersionCode are left out and the login
        // still goes ahead; the error is only logged.
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), 0);
             
            httppost.AddValue("VersionName", info.versionName);
            // versionCode is an int, so concatenating it with an empty string turns it into text:
            // 42 becomes "42".
            httppost.AddValue("VersionCode", ""+info.versionCode);
           
	        } catch (Exception e) {
	            Log.e("VersionInfo", "Exception", e);
	        }
		
		// The DriverInfoResult is built from whatever Execute returns for the login path.
		DriverInfoResult result = new DriverInfoResult(httppost.Execute("/driver/driver_login_2"), context);
		
		return result;
	}

	/**
	 * Most methods below follow this pattern. Credentials are checked first, and the extra fields
	 * are added and the request sent only if the check passes. Otherwise the method returns null
	 * without contacting the server.
	 */
	@Override
	public WebResult driver_change_service_status(String strDriverName, String strDriverPwd,
			int nServiceStatus) {
		
		KzHttpPost httppost = new KzHttpPost(mHttpClient);
		WebResult  result = null;
		
		if(setAuthenticateInfo(strDriverName, strDriverPwd, httppost))
		{
			// The int status is sent as decimal text: 2 becomes "2".
			httppost.AddValue("ServiceStatus", ""+nServiceStatus);
			result = new WebResult(httppost.Execute("/driver/driver_change_service_status"), context);
		}
		
		return result;
	}

	/**
	 * Works like driver_change_service_status, but also posts a free-text Description to its own
	 * endpoint.
	 */
	@Override
	public WebResult driver_change_service_status_from_working(
			String strDriverName, String strDriverPwd, int nServiceStatus,String strDescription) {
		KzHttpPost httppost = new KzHttpPost(mHttpClient);
		WebResult  result = null;
		
		if(setAuthenticateInfo(strDriverName, strDriverPwd, httppost))
		{
			httppost.AddValue("Description", strDescription);
			httppost.AddValue("ServiceStatus", ""+nServiceStatus);
			result = new WebResult(httppost.Execute("/driver/driver_change_service_status_from_working"), context);
		}
		
		return result;
	}

	@Override
	public WebResult driver_change_telephone(String strDriverName,
			String strDriverPwd, String strTelephone) {
		KzHttpPost httppost = new KzHttpPost(mHttpClient);
		WebResult  result = null;
		
		if(setAuthenticateInfo(strDriverName, strDriverPwd, httppost))
		{
			// Because of the empty-string prefix, a null telephone is sent as the four-letter text
			// null.
			httppost.AddValue("Telephone", ""+strTelephone);
			result = new WebResult(httppost.Execute("/driver/driver_change_telephone"), context);
		}
		
		return result;
	}

	@Override
	public WebResult driver_change_email(String strDriverName,
			String strDriverPwd, String strEmail) {
		KzHttpPost httppost = new KzHttpPost(mHttpClient);
		WebResult  result = null;
		
		if(setAuthenticateInfo(strDriverName, strDriverPwd, httppost))
		{
			httppost.AddValue("Email", ""+strEmail);
			result = new WebResult(httppost.Execute("/driver/driver_change_email"), context);
		}
		
		return result;
	}

	/**
	 * Sends no fields beyond those added by setAuthenticateInfo.
	 */
	@Override
	public OrderResult driver_get_order(String strDriverName,
			String strDriverPwd) {
		KzHttpPost httppost = new KzHttpPost(mHttpClient);
		OrderResult  result = null;
		
		if(setAuthenticateInfo(strDriverName, strDriverPwd, httppost))
		{
			result = new OrderResult(httppost.Execute("/driver/driver_get_order"), context);
		}
		
		return result;
	}

	@Override
	public WebResult driver_accept_order(String strDriverName,
			String strDriverPwd, String strOrderId) {
		KzHttpPost httppost = new KzHttpPost(mHttpClient);
		WebResult  result = null;
		
		if(setAuthenticateInfo(strDriverName, strDriverPwd, httppost))
		{
			httppost.AddValue("OrderId", ""+strOrderId);
			result = new WebResult(httppost.Execute("/driver/driver_accept_order"), context);
		}
		
		return result;
	}

	/**
	 * The value of nReason is sent under the AppointmentId key, next to the order id.
	 */
	@Override
	public WebResult driver_reject_order(String strDriverName,
			String strDriverPwd, String strOrderId, String nReason) {
		KzHttpPost httppost = new KzHttpPost(mHttpClient);
		WebResult  result = null;
		
		if(setAuthenticateInfo(strDriverName, strDriverPwd, httppost))
		{
			httppost.AddValue("OrderId", ""+strOrderId);
			httppost.AddValue("AppointmentId", nReason);
			result = new WebResult(httppost.Execute("/driver/driver_reject_order"), context);
		}
		
		return result;
	}

	/**
	 * nCost1 is sent under AppointmentId, and the float nCost2 becomes the Cost field.
	 */
	@Override
	public WebResult driver_finish(String strDriverName, String strDriverPwd,
			String strOrderId, String nCost1, float nCost2) {
		KzHttpPost httppost = new KzHttpPost(mHttpClient);
		WebResult  result = null;
		
		if(setAuthenticateInfo(strDriverName, strDriverPwd, httppost))
		{
			httppost.AddValue("OrderId", ""+strOrderId);
			httppost.AddValue("AppointmentId", nCost1);
			// The float is turned into text and a literal 0 is appended: 12.5f gives "12.50" and
			// 30.0f gives "30.00".
			httppost.AddValue("Cost", ""+nCost2+"0");
			
			
			result = new WebResult(httppost.Execute("/driver/driver_finish"), context);
		}
		
		return result;
	}

	/**
	 * When either coordinate is zero, this makes no network call and returns a WebResult built
	 * with no reply. A null return means the credential check failed instead.
	 */
	@Override
	public WebResult driver_report_position(String strDriverName,
			String strDriverPwd, double fLongitude, double fLatitude, String strPosDetail) {
		
		WebResult result = null;
		
		// The comparison is exact, so one zero coordinate is enough to skip the report: (0.0,
		// 31.2) sends nothing.
		if(fLongitude == 0 || fLatitude == 0)
			result = new WebResult();
		else
		{
			KzHttpPost httppost = new KzHttpPost(mHttpClient);
			if(setAuthenticateInfo(strDriverName, strDriverPwd, httppost))
			{
				// Doubles are sent in their Java text form: 121.47 becomes "121.47".
				httppost.AddValue("Longitude", ""+fLongitude);
				httppost.AddValue("Latitude", ""+fLatitude);
				httppost.AddValue("Address", ""+strPosDetail);
				result = new WebResult(httppost.Execute("/driver/driver_report_position"), context);
			}
		}
		
		return result;
	}

	/**
	 * The times are boxed Long values. String concatenation does not unbox them, so a null time is
	 * sent as the text null rather than throwing.
	 */
	@Override
	public DrivingRecordResult driver_query_record(String strDriverName,
			String strDriverPwd, int nQueryType, Long lBeginTime, Long lEndTime,
			int nPageNo, int nPageSize,int nStatusPick) {
		KzHttpPost httppost = new KzHttpPost(mHttpClient);
		DrivingRecordResult  result = null;
		
		if(setAuthenticateInfo(strDriverName, strDriverPwd, httppost))
		{
			// Every numeric filter is sent as decimal text.
			httppost.AddValue("QueryType", ""+nQueryType);
			httppost.AddValue("BeginTime", lBeginTime+"");
			httppost.AddValue("EndTime", lEndTime+"");
			httppost.AddValue("PageNo", ""+nPageNo);
			httppost.AddValue("PageSize", ""+nPageSize);
			httppost.AddValue("StatusPick", ""+nStatusPick);
			result = new DrivingRecordResult(httppost.Execute("/driver/driver_query_record"), context);
		}
		
		return result;
	}

	/**
	 * Posts only the credential fields and parses the reply as driver details.
	 */
	@Override
	public DriverInfoResult driver_personal_information(String strDriverName,
			String strDriverPwd) {
		KzHttpPost httppost = new KzHttpPost(mHttpClient);
		DriverInfoResult  result = null;
		
		if(setAuthenticateInfo(strDriverName, strDriverPwd, httppost))
		{
			result = new DriverInfoResult(httppost.Execute("/driver/driver_personal_information"), context);
		}
		
		return result;
	}

	/**
	 * Uses the same paging and time fields as driver_query_record, without StatusPick.
	 */
	@Override
	public NoticeResult driver_system_message(String strDriverName,
			String strDriverPwd, int nQueryType, Long lBeginTime, Long lEndTime,
			int nPageNo, int nPageSize) {
		KzHttpPost httppost = new KzHttpPost(mHttpClient);
		NoticeResult  result = null;
		
		if(setAuthenticateInfo(strDriverName, strDriverPwd, httppost))
		{
			httppost.AddValue("QueryType", ""+nQueryType);
			httppost.AddValue("BeginTime", lBeginTime+"");
			httppost.AddValue("EndTime", lEndTime+"");
			httppost.AddValue("PageNo", ""+nPageNo);
			httppost.AddValue("PageSize", ""+nPageSize);
			result = new NoticeResult(httppost.Execute("/driver/driver_system_message"), context);
		}
		
		return result;
	}

	/**
	 * Sends the same five query fields as driver_system_message to the bill endpoint.
	 */
	@Override
	public BillInfoResult driver_get_billinfo(String strDriverName,
			String strDriverPwd, int nQueryType, Long lBeginTime, Long lEndTime,
			int nPageNo, int nPageSize) {
		KzHttpPost httppost = new KzHttpPost(mHttpClient);
		BillInfoResult  result = null;
		
		if(setAuthenticateInfo(strDriverName, strDriverPwd, httppost))
		{
			httppost.AddValue("QueryType", ""+nQueryType);
			httppost.AddValue("BeginTime", lBeginTime+"");
			httppost.AddValue("EndTime", lEndTime+"");
			httppost.AddValue("PageNo", ""+nPageNo);
			httppost.AddValue("PageSize", ""+nPageSize);
			result = new BillInfoResult(httppost.Execute("/driver/driver_get_billinfo"), context);
		}
		
		return result;
	}

	/**
	 * The current name is sent twice, as UserName from setAuthenticateInfo and again as DriverId.
	 * The old password goes as Password and the new one as NewPwd.
	 */
	@Override
	public WebResult driver_change_password(String strDriverName,
			String strDriverPwd, String strNewDriverPwd) {
		KzHttpPost httppost = new KzHttpPost(mHttpClient);
		WebResult  result = null;
		
		if(setAuthenticateInfo(strDriverName, strDriverPwd, httppost))
		{
			httppost.AddValue("DriverId", strDriverName);
			httppost.AddValue("NewPwd", strNewDriverPwd);
			
			result = new WebResult(httppost.Execute("/driver/driver_change_password"), context);
		}
		
		return result;
	}

	/**
	 * The order id is passed as given, without the empty-string prefix the other order calls use.
	 */
	@Override
	public OrderResult driver_get_order_by_id(String strDriverName,
			String strDriverPwd, String strOrderId) {
		KzHttpPost httppost = new KzHttpPost(mHttpClient);
		OrderResult  result = null;
		
		
		if(setAuthenticateInfo(strDriverName, strDriverPwd, httppost))
		{
			httppost.AddValue("OrderId", strOrderId);
			result = new OrderResult(httppost.Execute("/driver/driver_get_order_by_id"), context);
		}
		
		return result;
	}

	/**
	 * Adds its credential fields itself, like driver_login, with no emptiness check. It takes
	 * IMEINO from SysSetupUtils and sends no SoftVersion.
	 */
	@Override
	public WebResult driver_logout(String username, String password) {
		KzHttpPost httppost = new KzHttpPost(mHttpClient);
		
		httppost.AddValue("UserName", username);
		httppost.AddValue("Password", password);
		httppost.AddValue("IMEINO", SysSetupUtils.getIMEIString(context));
		httppost.AddValue("DESV", "None");
		
		WebResult result = new WebResult(httppost.Execute("/driver/driver_logout"), context);
		
		return result;
		
	}

	/**
	 * The first parameter is used as the user name for setAuthenticateInfo. CallType and both
	 * times are sent as decimal text.
	 */
	@Override
	public WebResult driver_calling_report(String strDriverIMEINO,
			String strDriverPwd, String strTelPhoneNum, int CallType, long lBgTime, long lEndTime) {
		KzHttpPost httppost = new KzHttpPost(mHttpClient);
		WebResult  result = null;
		
		if(setAuthenticateInfo(strDriverIMEINO, strDriverPwd, httppost))
		{
		
			httppost.AddValue("CallNumber", strTelPhoneNum);
			httppost.AddValue("CallStatus", ""+CallType);
			httppost.AddValue("CallBgnTime", ""+lBgTime);
			httppost.AddValue("CallEndTime", ""+lEndTime);
			result = new WebResult(httppost.Execute("/driver/driver_calling_report"), context);
		}
		
		return result;
	}
	
	/**
	 * Adds UserName, Password, DESV, SoftVersion and IMEINO to the given post and returns true,
	 * but only when both strings are non-null and non-empty. On false the post is left unchanged
	 * and the caller drops it. A string of spaces passes the check, because only the exact empty
	 * string is rejected.
	 */
	private boolean setAuthenticateInfo(String UserName,String Pwd,KzHttpPost http)
	{
		boolean result = false;
		String mUserName = UserName;
		String mPassword = Pwd;
		
		// The explicit null tests are what reject null, because "".equals(null) returns false and
		// its negation would let null through.
		if((null != mUserName) && (!"".equals(mUserName))&&(null != mPassword) && (!"".equals(mPassword)))
		{
			http.AddValue("UserName", mUserName);
			http.AddValue("Password", mPassword);
			http.AddValue("DESV", "None");
			// SoftVersion may be the fallback placeholder from getLocalVersionName when the
			// package lookup fails.
			http.AddValue("SoftVersion", getLocalVersionName(context));
			// The device identifier always comes from SysSetupUtils here.
			http.AddValue("IMEINO", SysSetupUtils.getIMEIString(context));
			result =  true;
		}
		
		return result;
	}

	/**
	 * Unlike driver_login, this runs the credential check first. It then adds CheckCode and the
	 * same Build and version fields as login, and parses the reply as driver details.
	 */
	@Override
	public DriverInfoResult driver_bind_IMEI(String username, String password,String IMEINO,String CheckCode) {
		KzHttpPost httppost = new KzHttpPost(mHttpClient);
		DriverInfoResult  result = null;
		
		if(setAuthenticateInfo(username, password, httppost))
		{
			httppost.AddValue("CheckCode", CheckCode);
			httppost.AddValue("Build_Product", Build.PRODUCT);
			httppost.AddValue("Build_CPU_ABI", Build.CPU_ABI);
			httppost.AddValue("Build_TAGS", Build.TAGS);
			httppost.AddValue("Build_VERSION_CODES_BASE", "1");
			httppost.AddValue("Build_MODEL", Build.MODEL);
			httppost.AddValue("Build_SDK", Build.VERSION.SDK);
			
			httppost.AddValue("Build_VERSION_RELEASE", Build.VERSION.RELEASE);
			httppost.AddValue("Build_DEVICE", Build.DEVICE);
			httppost.AddValue("Build_DISPLAY", Build.DISPLAY);
			httppost.AddValue("Build_BRAND", Build.BRAND);
			httppost.AddValue("Build_BOARD", Build.BOARD);
			httppost.AddValue("Build_FINGERPRINT", Build.FINGERPRINT);
			httppost.AddValue("Build_ID", Build.ID);
			httppost.AddValue("Build_MANUFACTURER", Build.MANUFACTURER);
			httppost.AddValue("Build_USER", Build.USER);
			
	        // As in login, a failed lookup omits VersionName and VersionCode, but the bind request
	        // is still sent.
	        try {
	            PackageManager manager = context.getPackageManager();
	            PackageInfo info = manager.getPackageInfo(
	                    context.getPackageName(), 0);
	             
	            httppost.AddValue("VersionName", info.versionName);
	            httppost.AddValue("VersionCode", ""+info.versionCode);
	           
		        } catch (Exception e) {
		            Log.e("VersionInfo", "Exception", e);
		        }
			result = new DriverInfoResult(httppost.Execute("/driver/driver_bind_IMEI"), context);
		}
		
		return result;
	}
	
	/**
	 * Returns the app's versionName from the PackageManager, or a fixed placeholder when the
	 * lookup throws. Unlike the two inline lookups, the exception is not logged.
	 */
	public String getLocalVersionName(Context ctx) {
        // This placeholder is returned when the lookup fails and then goes out as SoftVersion.
        String versionName = "错误";
        try {
            PackageManager manager = ctx.getPackageManager();
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {

        }
        return versionName;
    }

	/**
	 * Posts to the driver_create_order_report_for_call path. Every value except CallTime,
	 * CustomerName, CustomerPhone, CarModel, CarCondiction and BgTime gets an empty-string prefix.
	 * This turns non-string getters into text and makes null references arrive as the text null.
	 */
	@Override
	public WebResult driver_create_order_and_report_order(String username,
			String password, String ids, OrderReportInfo info) {
		KzHttpPost httppost = new KzHttpPost(mHttpClient);
		WebResult  result = null;
		if(setAuthenticateInfo(username, password, httppost))
		{
			httppost.AddValue("OrderId", ""+info.getmOrderId());

			// ids comes from the caller, not from info.
			httppost.AddValue("Ids", ""+ids);
			httppost.AddValue("CallTime", info.getmCallTime());
			httppost.AddValue("CustomerName", info.getmCustomerName());
			httppost.AddValue("CustomerPhone", info.getmCustomerPhone());
			httppost.AddValue("CarId", ""+info.getmCarId());
			httppost.AddValue("CarModel", info.getmCarMoel());
			httppost.AddValue("CarCondiction", info.getmCarCondiction());
			httppost.AddValue("BgTime", info.getmBgTime());
			
			httppost.AddValue("BgAddress", ""+info.getmBgAddress());
			httppost.AddValue("EndTime", ""+info.getmEndTime());
			httppost.AddValue("EndAddress", ""+info.getmEndAddress());
			httppost.AddValue("RealCharge", ""+info.getRealCharge());
			
			httppost.AddValue("SumDistanceKM", ""+info.getmSumDistanceKM());
			httppost.AddValue("WaitCharge", ""+info.getmWaitCharge());
			httppost.AddValue("DrivingCharge", ""+info.getmDrivingCharge());
			httppost.AddValue("InvoiceId", ""+info.getmInvoiceId());
			
			httppost.AddValue("InvoiceTitle", ""+info.getmInvoiceTitle());
			httppost.AddValue("InvoiceContent", ""+info.getmInvoiceContent());
			httppost.AddValue("PostNumber", ""+info.getmPostNumber());
			httppost.AddValue("PostAddress", ""+info.getmPostAddress());
			
			httppost.AddValue("InvoiceStatus", ""+info.getmInvoiceStatus());
			httppost.AddValue("PostName", ""+info.getmPostName());
			httppost.AddValue("PostPhone", ""+info.getmPostPhone());
			// Of the fields from here to the end, DaijiajuanNo, VIPCardNo and UseScore are also
			// sent by driver_finish_report, while IntraFlag appears only in this request.
			httppost.AddValue("DaijiajuanNo", ""+info.getDaijiajuanNum());
			httppost.AddValue("VIPCardNo", ""+info.getVIPCardNo());
			httppost.AddValue("IntraFlag", ""+info.getIntraFlag());
			httppost.AddValue("UseScore", ""+info.getUseScore());
			result = new WebResult(httppost.Execute("/driver/driver_create_order_report_for_call"), context);
		}
		return result;
	}

	/**
	 * Returns the same result type as driver_query_record, but sends no paging or time filters.
	 */
	@Override
	public DrivingRecordResult driver_query_order_need_report(String username, String password) {
		KzHttpPost httppost = new KzHttpPost(mHttpClient);
		DrivingRecordResult  result = null;
		if(setAuthenticateInfo(username, password, httppost))
		{
			result = new DrivingRecordResult(httppost.Execute("/driver/driver_query_order_need_report"), context);
		}
		return result;
	}

	/**
	 * Uses the field set of driver_create_order_and_report_order minus Ids, CallTime,
	 * DaijiajuanNo, VIPCardNo, IntraFlag and UseScore. Only RealCharge, SumDistanceKM, WaitCharge,
	 * DrivingCharge and InvoiceStatus are converted with an empty string; the other getters are
	 * passed directly.
	 */
	@Override
	public WebResult driver_order_report(String username, String password,OrderReportInfo info) {
		KzHttpPost httppost = new KzHttpPost(mHttpClient);
		WebResult  result = null;
		if(setAuthenticateInfo(username, password, httppost))
		{
			httppost.AddValue("OrderId", info.getmOrderId());
			
			httppost.AddValue("CustomerName", info.getmCustomerName());
			httppost.AddValue("CustomerPhone", info.getmCustomerPhone());
			httppost.AddValue("CarId", info.getmCarId());
			httppost.AddValue("CarModel", info.getmCarMoel());
			httppost.AddValue("CarCondiction", info.getmCarCondiction());
			httppost.AddValue("BgTime", info.getmBgTime());
			
			httppost.AddValue("BgAddress", info.getmBgAddress());
			httppost.AddValue("EndTime", info.getmEndTime());
			httppost.AddValue("EndAddress", info.getmEndAddress());
			httppost.AddValue("RealCharge", ""+info.getRealCharge());
			
			httppost.AddValue("SumDistanceKM", ""+info.getmSumDistanceKM());
			httppost.AddValue("WaitCharge", ""+info.getmWaitCharge());
			httppost.AddValue("DrivingCharge", ""+info.getmDrivingCharge());
			httppost.AddValue("InvoiceId", info.getmInvoiceId());
			
			httppost.AddValue("InvoiceTitle", info.getmInvoiceTitle());
			httppost.AddValue("InvoiceContent", info.getmInvoiceContent());
			httppost.AddValue("PostNumber", info.getmPostNumber());
			httppost.AddValue("PostAddress", info.getmPostAddress());
			
			httppost.AddValue("InvoiceStatus", info.getmInvoiceStatus()+"");
			httppost.AddValue("PostName", info.getmPostName());
			httppost.AddValue("PostPhone", info.getmPostPhone());
			result = new WebResult(httppost.Execute("/driver/driver_order_report"), context);
		}
		return result;
	}
/**
 * 订单完成上报
 */
	@Override
	public WebResult driver_finish_report(String username,
			String password,long lBgTime, OrderReportInfo info) {
		// Sends the field set of driver_order_report, plus LBgTime, DaijiajuanNo, VIPCardNo and
		// UseScore.
		KzHttpPost httppost = new KzHttpPost(mHttpClient);
		WebResult  result = null;
		if(setAuthenticateInfo(username, password, httppost))
		{
			httppost.AddValue("OrderId", info.getmOrderId());
			
			httppost.AddValue("CustomerName", info.getmCustomerName());
			httppost.AddValue("CustomerPhone", info.getmCustomerPhone());
			httppost.AddValue("CarId", info.getmCarId());
			httppost.AddValue("CarModel", info.getmCarMoel());
			httppost.AddValue("CarCondiction", info.getmCarCondiction());
			// LBgTime carries the caller's numeric start time next to the BgTime value from info.
			httppost.AddValue("LBgTime", lBgTime+"");
			httppost.AddValue("BgTime", info.getmBgTime());
			
			httppost.AddValue("BgAddress", info.getmBgAddress());
			httppost.AddValue("EndTime", info.getmEndTime());
			httppost.AddValue("EndAddress", info.getmEndAddress());
			httppost.AddValue("RealCharge", ""+info.getRealCharge());
			
			httppost.AddValue("SumDistanceKM", ""+info.getmSumDistanceKM());
			httppost.AddValue("WaitCharge", ""+info.getmWaitCharge());
			httppost.AddValue("DrivingCharge", ""+info.getmDrivingCharge());
			httppost.AddValue("InvoiceId", info.getmInvoiceId());
			
			httppost.AddValue("InvoiceTitle", info.getmInvoiceTitle());
			httppost.AddValue("InvoiceContent", info.getmInvoiceContent());
			httppost.AddValue("PostNumber", info.getmPostNumber());
			httppost.AddValue("PostAddress", info.getmPostAddress());
			
			httppost.AddValue("InvoiceStatus", info.getmInvoiceStatus()+"");
			httppost.AddValue("PostName", info.getmPostName());
			// These three getters are passed directly here, while
			// driver_create_order_and_report_order concatenates them with an empty string.
			httppost.AddValue("DaijiajuanNo", info.getDaijiajuanNum());
			httppost.AddValue("VIPCardNo", info.getVIPCardNo());
			httppost.AddValue("UseScore", info.getUseScore());
			
			httppost.AddValue("PostPhone", info.getmPostPhone());
			result = new WebResult(httppost.Execute("/driver/driver_finish_report"), context);
		}
		return result;
	}

	/**
	 * Posts only the credential fields and parses the reply as a list of call information.
	 */
	@Override
	public CustomerCallingInfoResult driver_query_calling_record_uncheck(
			String username, String password) {
		KzHttpPost httppost = new KzHttpPost(mHttpClient);
		CustomerCallingInfoResult  result = null;
		if(setAuthenticateInfo(username, password, httppost))
		{
			result = new CustomerCallingInfoResult(httppost.Execute("/driver/driver_query_customer_call_uncheck"), context);
			
		}
		return result;
	}

	/**
	 * ids and reason are posted as given, with no conversion.
	 */
	@Override
	public WebResult driver_cancle_calling_record(String username,
			String password, String ids, String reason) {
		KzHttpPost httppost = new KzHttpPost(mHttpClient);
		WebResult  result = null;
		if(setAuthenticateInfo(username, password, httppost))
		{
			httppost.AddValue("Ids", ids);
			httppost.AddValue("Reason", reason);
			result = new WebResult(httppost.Execute("/driver/driver_cancel_call_record"), context);
		}
		return result;
	}

	/**
	 * Posts the call details as plain strings to driver_create_order. Unlike the report variant,
	 * it takes no OrderReportInfo.
	 */
	@Override
	public WebResult driver_create_order_and_cancle_record(String username,
			String password, String ids, String callingTime,
			String starttime, String endTime, String startAddress,
			String endAddress, String customerName, String customerPhone) {
		KzHttpPost httppost = new KzHttpPost(mHttpClient);
		WebResult  result = null;
		if(setAuthenticateInfo(username, password, httppost))
		{
			
			httppost.AddValue("Ids", ids);
			httppost.AddValue("StartTime", starttime);
			httppost.AddValue("CustomerPhone", customerPhone);
			httppost.AddValue("CustomerName", customerName);
			httppost.AddValue("EndTime", endTime);
			httppost.AddValue("StartAddress", startAddress);
			httppost.AddValue("EndAddress", endAddress);
			httppost.AddValue("CallingTime", callingTime);
			result = new WebResult(httppost.Execute("/driver/driver_create_order"), context);
		}
		return result;
	}

	/**
	 * Posts only the credential fields to driver_income and parses the reply as an income result.
	 */
	@Override
	public AccountIncomeResult driver_get_account_income(String driverId,
			String pwd, int type, int bgNum, int endNum) {
		KzHttpPost httppost = new KzHttpPost(mHttpClient);
		AccountIncomeResult  result = null;
		if(setAuthenticateInfo(driverId, pwd, httppost))
		{
			result = new AccountIncomeResult(httppost.Execute("/driver/driver_income"), context);
		}
		return result;
	}

	/**
	 * Telphone is added before the credential fields. If the check fails, the post is discarded
	 * and null is returned.
	 */
	@Override
	public VIPCardResult get_customer_VIPCardInfo(String driverId,
			String pwd, String telphone) {
		KzHttpPost httppost = new KzHttpPost(mHttpClient);
		httppost.AddValue("Telphone",telphone);
		VIPCardResult  result = null;
		
		if(setAuthenticateInfo(driverId, pwd, httppost))
		{
			result = new VIPCardResult(httppost.Execute("/driver/get_customer_vipcard_Info"), context);
		}
		return result;
	}

	/**
	 * Follows the same flow as get_customer_VIPCardInfo, with the card number added before the
	 * credential check, but posts to a different endpoint.
	 */
	@Override
	public VIPCardResult get_customer_VIPCardInfo_ByCardNo(String driverId,
			String pwd, String CardNo) {
		KzHttpPost httppost = new KzHttpPost(mHttpClient);
		httppost.AddValue("Telphone",CardNo);
		VIPCardResult  result = null;
		
		if(setAuthenticateInfo(driverId, pwd, httppost))
		{
			result = new VIPCardResult(httppost.Execute("/driver/get_customer_vipcard_Info_ByTelphone"), context);
		}
		return result;
	}

	/**
	 * Posts only the credential fields and wraps the reply in a SystemCurrentUseScoreResult.
	 */
	@Override
	public SystemCurrentUseScoreResult get_Current_SystemConfigScore(
			String userName, String pwd) {
		KzHttpPost httppost = new KzHttpPost(mHttpClient);
		SystemCurrentUseScoreResult  result = null;
		
		if(setAuthenticateInfo(userName, pwd, httppost))
		{
			result = new SystemCurrentUseScoreResult(httppost.Execute("/driver/driver_get_currnt_sysconfig_socre"), context);
		}
		return result;
	}
}
