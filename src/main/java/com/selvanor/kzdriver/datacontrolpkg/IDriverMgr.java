package com.selvanor.kzdriver.datacontrolpkg;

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

/**
 * Every call carries loginName and password; the interface keeps no session. Service status uses 0
 * off duty, 1 temporarily off and 2 on duty, and a reason only applies to the temporary-off
 * change. call_type in driver_calling_report takes CustomerCallType values, with call_time and
 * call_duration in milliseconds. Query time bounds are boxed Long, while driver_finish_report's
 * begin_time is a primitive long. Lists of record ids travel as a single String. DataControl
 * builds the implementation, DriverMgr, around its HTTP client.
 */
public interface IDriverMgr {

	/**
	 * 司机登录
	 * @param loginName 登录名
	 * @param password 登录密码
	 * @param imei 物理ID
	 * @return DriverInfoResult
	 */
	public DriverInfoResult driver_login( String loginName, String password, String imei );

	/**
	 * 司机退出
	 * @param loginName 登录名
	 * @param password 登录密码
	 * @return WebResult
	 */
	public WebResult driver_logout( String loginName, String password );

	/**
	 * 通知服务器司机的位置信息
	 * @param loginName 登录名
	 * @param password 登录密码
	 * @param x 经度
	 * @param y 纬度
	 * @param address 地址信息
	 * @return WebResult
	 */
	public WebResult driver_report_position( String loginName, String password, double x, double y, String address );
	
	/**
	 * 修改司机账号密码
	 * @param loginName 登录名
	 * @param password 登录密码
	 * @param newPassword 新密码
	 * @return WebResult
	 */
	public WebResult driver_change_password( String loginName, String password, String newPassword );
	
	/**
	 * 修改司机账号绑定的手机号
	 * @param loginName 登录名
	 * @param password 登录密码
	 * @param new_telephone 新绑定的手机号
	 * @return WebResult
	 */
	public WebResult driver_change_telephone( String loginName, String password, String new_telephone );
	/**
	 * 修改司机的邮箱
	 * @param loginName 登录名
	 * @param password 登录密码
	 * @param email 新邮箱
	 * @return WebResult
	 */
	public WebResult driver_change_email(String loginName,String password,String email);
	
	/**
	 * 修改当前司机的服务状态
	 * @param loginName 登录名
	 * @param password 登录密码
	 * @param status 司机（0：未上班，1：暂时下班，2：正常正班）
	 */
	public WebResult driver_change_service_status( String loginName, String password, int status );
	
	/**
	 * 修改当前司机的服务状态(理由)
	 * @param loginName 登录名
	 * @param password 登录密码
	 * @param status 司机（0：未上班，1：暂时下班，2：正常正班）
	 * @param reason 暂时下班的理由（临时下班时才有理由）
	 */
	public WebResult driver_change_service_status_from_working(
			String loginName, String password, int status, String reason);
	
	/**
	 * 查询司机所在的服务信息
	 * @param loginName 登录名
	 * @param password 登录密码
	 * @return DriverInfoResult
	 */
	public DriverInfoResult driver_personal_information( String loginName, String password );

	/**
	 * 查询用户的订单报单状态
	 * @param loginName 登录名
	 * @param password 登录密码
	 * @return DrivingRecordResult
	 */
	public DrivingRecordResult driver_query_order_need_report(String loginName, String password);
	
	/**
	 * 查询用户服务相关信息
	 * @param loginName 登录名
	 * @param password 登录密码
	 * @param type 查询订单的类型（trans::OrderType::ALL(全部) trans::OrderType::FINISH(完成) trans::OrderType::CANCEL(取消)）
	 * @param start_time 统计信息的起始时间
	 * @param end_time 统计信息的终止时间
	 * @param page_number 数据分页，分页开始值
	 * @param page_size 数据分页，分页截至值
	 * @param get_type 获取记录的方式（0：只获取数据库中没有的数据，1获取全部的数据）
	 * @return DrivingRecordResult
	 */
	public DrivingRecordResult driver_query_record( String loginName, String password, int type, Long start_time,
			Long end_time, int page_number, int page_size, int get_type );

	/**
	 * 查询报单记录
	 * @param loginName 登录名
	 * @param password 登录密码
	 * @param type 查询订单的类型（trans::OrderType::ALL(全部) trans::OrderType::FINISH(完成) trans::OrderType::CANCEL(取消)）
	 * @param start_time 统计信息的起始时间
	 * @param end_time 统计信息的终止时间
	 * @param page_number 数据分页，分页开始值
	 * @param page_size 数据分页，分页截至值
	 * @return BillInfoResult
	 */
	public BillInfoResult driver_get_billinfo( String loginName, String password, int type, Long start_time, Long end_time,
			int page_number, int page_size );

	/**
	 * 获取客户的电话单据记录
	 * @param loginName 登录名
	 * @param password 登录密码
	 * @return CustomerCallingInfoResult
	 */
	public CustomerCallingInfoResult driver_query_calling_record_uncheck( String loginName, String password );

	/**
	 * 标识电话记录为已查看
	 * @param loginName 登录名
	 * @param password 登录密码
	 * @param record_list 标识记录id列表
	 * @param reason 销单原因
	 * @return WebResult
	 */
	public WebResult driver_cancle_calling_record( String loginName, String password, String record_list, String reason );

	/**
	 * 根据客户的id获取客户的vip信息（卡号，和卡上显示的吗）
	 * @param loginName 登录名
	 * @param password 登录密码
	 * @param customer_id customer_id 客户手机号码
	 * @return VIPCardResult
	 */
	public VIPCardResult get_customer_VIPCardInfo( String loginName, String password, String customer_id );

	/**
	 * 根据客户的vip卡（卡号，和卡上显示的吗）
	 * @param loginName 登录名
	 * @param password 登录密码
	 * @param card_no 客户VIP卡号
	 * @return VIPCardResult
	 */
	public VIPCardResult get_customer_VIPCardInfo_ByCardNo( String loginName, String password, String card_no );

	/**
	 * 根据权限获取订单信息
	 * @param loginName 登录名
	 * @param password 登录密码
	 * @return OrderResult
	 */
	public OrderResult driver_get_order( String loginName, String password );
	
	/**
	 * 接收订单
	 * @param loginName 登录名
	 * @param password 登录密码
	 * @param order_id order_id 订单ID
	 * @return WebResult
	 */
	public WebResult driver_accept_order( String loginName, String password, String order_id );
	
	/**
	 * 拒绝接收订单
	 * @param loginName 登录名
	 * @param password 登录密码
	 * @param order_id order_id 订单ID
	 * @param remark 拒绝备注
	 * @return WebResult
	 */
	public WebResult driver_reject_order( String loginName, String password, String order_id, String remark );

	/**
	 * 完成根据权限订单
	 * @param loginName 登录名
	 * @param password 登录密码
	 * @param order_id order_id 订单ID
	 * @param appointment_id 预约ID
	 * @param onboard_fare 车费
	 * @return WebResult
	 */
	public WebResult driver_finish( String loginName, String password, String order_id, String appointment_id,
			float onboard_fare );

	/**
	 * 绑定司机设备IMEI
	 * @param loginName 登录名
	 * @param password 登录密码
	 * @param imei 设备IMEI
	 * @param check_code 绑定验证码
	 * @return DriverInfoResult
	 */
	public DriverInfoResult driver_bind_IMEI( String loginName, String password, String imei, String check_code );

	/**
	 * 查询系统消息
	 * @param loginName 登录名
	 * @param password 登录密码
	 * @param type 查询订单的类型
	 * @param start_time 统计信息的起始时间 
	 * @param end_time 统计信息的终止时间 
	 * @param page_number 数据分页，分页开始值 
	 * @param page_size 数据分页，分页截至值 
	 * @return NoticeResult
	 */
	public NoticeResult driver_system_message(String loginName, String password,int type,
			Long start_time, Long end_time, int page_number, int page_size);

	/**
	 * 司机完成订单后上报订单信息
	 * @param loginName 登录名
	 * @param password 登录密码
	 * @param begin_time 开始时间
	 * @param report_info 上报信息内容
	 * @return WebResult
	 */
	public WebResult driver_finish_report( String loginName, String password, long begin_time,
			OrderReportInfo report_info );

	/**
	 * 创建订单并且取消来电记录（自己创建）提高后台处理的效率
	 * @param loginName 登录名
	 * @param password 密码
	 * @param ids 来电记录id列表
	 * @param calling_time 来电时间
	 * @param start_time 开始时间
	 * @param end_time 结束时间
	 * @param start_address 开始位置
	 * @param end_address 结束位置
	 * @param customer_name 客户姓名
	 * @param customer_phone 客户电话
	 * @return WebResult
	 */
	public WebResult driver_create_order_and_cancle_record( String loginName, String password, String ids,
			String calling_time, String start_time, String end_time, String start_address,
			String end_address, String customer_name, String customer_phone );
	
	/**
	 * 创建订单并且完成订单信息（自己创建）提高后台处理的效率
	 * @param loginName 登录名
	 * @param password 登录密码
	 * @param record_order_id 订单号
	 * @param report_info 上报信息
	 * @return WebResult
	 */
	public WebResult driver_create_order_and_report_order( String loginName, String password, String record_order_id,
			 OrderReportInfo report_info );
	
	/**
	 * 获取订单的详情信息
	 * @param loginName 登录名
	 * @param password 登录密码
	 * @param order_id 订单ID
	 * @return OrderResult
	 */
	public OrderResult driver_get_order_by_id( String loginName, String password, String order_id );
	
	/**
	 * 司机填写订单信息
	 * @param loginName 登录名
	 * @param password 登录密码
	 * @param report_info 上报信息
	 * @return WebResult
	 */
	public WebResult driver_order_report( String loginName, String password, OrderReportInfo report_info );
	
	/**
	 * 查询司机的收入
	 * @param loginName 登录名
	 * @param password 登录密码
	 * @param year 前端选择的时间，年份
	 * @param month 前端选择的时间，月份
	 * @param type 统计类型
	 * @return AccountIncomeResult
	 */
	public AccountIncomeResult driver_get_account_income( String loginName, String password, int year,int month,int type );
	
	/**
	 * 服务器统计后台积分配置信息集合，便于 前台处理.
	 * @param loginName 登录名
	 * @param password 登录密码
	 * @return SystemCurrentUseScoreResult
	 */
	public SystemCurrentUseScoreResult get_Current_SystemConfigScore( String loginName, String password );
	
	/**
	 * 司机拨打电话，上报本次通话信息到服务器
	 * @param loginName 登录名	司机id 
	 * @param password 登录密码
	 * @param caller_telphone 来电手机号码
	 * @param call_type 呼叫类型  0-未接；1-接听；2-拒接；
	 * @param call_time 呼叫时间 (毫秒)
	 * @param call_duration 通话时长 (毫秒)
	 * @return WebResult
	 */
	public WebResult driver_calling_report( String loginName, String password, String caller_telphone,
			int call_type,long call_time, long call_duration );
}
