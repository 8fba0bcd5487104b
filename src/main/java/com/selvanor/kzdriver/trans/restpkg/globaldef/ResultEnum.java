/*
 * Result codes shared with the server, and a lookup that turns a code into a Chinese message for
 * the user. KzHttpPost copies the server's "result" field into JsonResult.result when it parses
 * one. Otherwise it sets Error, NetworkError, ParseError or SOCKET_TIME_OUT itself. Zero means
 * success, and every failure code is negative.
 */
package com.selvanor.kzdriver.trans.restpkg.globaldef;

public class ResultEnum {
    /**
     * Success is 0 and every failure is negative. Values -30 to -33 have no constant.
     */
    public  static  final int   Success              =  0;
    public  static  final int   Error                =  -1;
    public  static  final int   UserNameError        =  -2;
    public  static  final int   PasswordError        =  -3;
    public  static  final int   NetworkError         =  -4;
    public  static  final int   EmailError           =  -5;
    public  static  final int   PhoneError           =  -6;
    public  static  final int   CheckCodeError       =  -7;
    public  static  final int   ParseError           =  -8;
    public  static  final int   DbError              =  -9;
    public  static  final int   IMEIError            =  -10;
    public  static  final int   NoData               =  -11;
    public  static  final int   EmailInUse           =  -12;
    public  static  final int   MobileInUse          =  -13;
    public  static  final int   UserNotExists        =  -14;
    public  static  final int   GPSStatusError       =  -15;
    public  static  final int   PasswordDecodeError  =  -16;
    public  static  final int   ServiceStatusError   =  -17;
    public  static  final int   OrderIdError         =  -18;
    public  static  final int   PasswordCodeError    =  -19;
    public  static  final int   LOGIN_CONTROLL_FAILED      =  -20;
    public  static  final int   OriginalPwdError           =  -21;
    public  static  final int   CheckCodeOutDate=  -22;
    public  static  final int   usernameOrPasswordError=  -23;
    public  static  final int   NeedRebind=  -24;
    public  static  final int   UnavailableIMEI=  -25;
    public  static  final int   Datalost=  -26;
    public  static  final int   BIND_REDO_ERROR=  -27;
    public  static  final int   BgSvrTimeError=  -28;
    /**
     * From here the codes jump from -29 to -34.
     */
    public  static  final int   DriverLoginDeny=  -29;
    public static final int VipNoNotExists = -34;
    public static final int VipScoreLess = -35;
    public static final int FreeTicketNoExists = -36;
    public static final int FreeTicketUsed = -37;
    public static final int FreeTicketUse = -38;                    //处在使用状态
    public static final int ScoreGreaterCharge = -39;
    public static final int NoUsedOtherVIPCard = -40;
    public static final int ConsumeScoreTooMuch = -41;
    /**
     * Set on the device, not by the server; KzHttpPost uses it when a connection or read times
     * out.
     */
    public static final int SOCKET_TIME_OUT  =  -1000;
    /**
     * Maps a code to a message through a switch and never returns null. Codes without a case, such
     * as FreeTicketUse (-38), or any positive value, return an empty string, so callers should
     * expect blank text. For example, getErrorInformation(-8) returns "数据解析错误" (data parse error).
     * Error (-1) is shown as a network error, even though KzHttpPost uses it for any failure it
     * does not classify. FreeTicketNoExists and FreeTicketUsed share the same "invalid coupon"
     * text, so the message alone cannot tell them apart.
     */
    public static final String getErrorInformation(int resultCode){
        String errorInfo = "";
        switch (resultCode){
            case Error:
                errorInfo = "网络错误";
                break;
            case UserNameError:
                errorInfo = "用户名错误";
                break;
            case PasswordError:
                errorInfo = "密码错误";
                break;
            case NetworkError:
                errorInfo = "网络连接中断";
                break;
            case EmailError:
                errorInfo = "电子邮件地址错误";
                break;
            case PhoneError:
                errorInfo = "手机号码错误";
                break;
            case CheckCodeError:
                errorInfo = "验证码错误";
                break;
            case ParseError:
                errorInfo = "数据解析错误";
                break;
            case DbError:
                errorInfo = "数据库故障";
                break;
            case IMEIError:
                errorInfo = "绑定验证失败，需要重新获取验证码绑定当前手机电话卡!";
                break;
            case NoData:
                errorInfo = "没有数据";
                break;
            case EmailInUse:
                errorInfo = "电子邮件地址已经被注册";
                break;
            case MobileInUse:
                errorInfo = "手机号码已经被注册";
                break;
            case UserNotExists:
                errorInfo = "用户不存在";
                break;
            case GPSStatusError:
                errorInfo = "GPS状态故障";
                break;
            case PasswordDecodeError:
                errorInfo = "密码解码错误";
                break;
            case ServiceStatusError:
                errorInfo = "司机的状态错误";
                break;
            case OrderIdError:
                errorInfo = "订单错误";
                break;
            case PasswordCodeError:
                errorInfo = "密码加密错误";
                break;
            case SOCKET_TIME_OUT:
                errorInfo = "连接超时";
                break;
            case LOGIN_CONTROLL_FAILED:
                errorInfo = "有别的设备登录该账号！";
                break;
            case OriginalPwdError:
                errorInfo = "原密码错误";
                break;
            case CheckCodeOutDate:
                errorInfo = "验证码已过期!";
                break;
            case usernameOrPasswordError:
                errorInfo = "用户名或密码错误!";
                break;
            case NeedRebind:
                errorInfo = "需要重新绑定手机电话卡!";
                break;
            case UnavailableIMEI:
                errorInfo = "您的手机标识IMEI无效";
                break;
            case Datalost:
                errorInfo = "数据传输失败,请重新尝试!";
                break;
            case BIND_REDO_ERROR:
                errorInfo = "当前电话卡已经绑定了一个账号!";
                break;
            case BgSvrTimeError:
                errorInfo = "服务的开始时间错误！";
                break;
            case DriverLoginDeny:
                errorInfo = "禁止登陆";
                break;
            case VipScoreLess:
                errorInfo = "消费积分不足，请充值!";
                break;
            case VipNoNotExists:
                errorInfo = "该手机号码暂未绑定会员卡";
                break;
            case FreeTicketNoExists:
                errorInfo = "无效优惠券";
                break;
            case FreeTicketUsed:
                errorInfo = "无效优惠券";
                break;
            case ScoreGreaterCharge:
                errorInfo = "消费积分不能多于代加费";
                break;
            case NoUsedOtherVIPCard:
                errorInfo = "该会员卡已被别人使用!";
                break;
            case ConsumeScoreTooMuch:
                errorInfo = "该时段可抵扣";
                break;
            case Success               :
                errorInfo = "成功";break;
            default :
                errorInfo = "";
                break;

        }

        return errorInfo;
    }
}
