/*
 * Names the integer codes for kinds of bill operation and maps each one to a Chinese display label
 * through getDescription.
 */
package com.selvanor.kzdriver.trans.restpkg.globaldef;

//0:[人工充值]
//1:[银行转账]
//2:[信息费]
//3:[提取]
//7:[推广收入]
//8:[长途提成]
//9:[发票扣税]
//10.商户成功介绍商户奖励
//11.老业务员成功介绍新业务员
//12.司机介绍成功成为新的服务员
//13.您推荐的人员成功介绍了新店铺
//14.司机成果介绍了一个新店铺
//15.给用过积分卡消费的司机返基本信息费
public class BillOperateType {
    public static final int RECHANGE_BY_MAN           =  0;
    public static final int RECHANGE_BY_BANK          =  1;
    public static final int CHANGE_FOR_SYSTEM_MESSAGE =  2;
    public static final int DRAW_MONEY                =  3;
    /**
     * The codes skip from 3 to 7, so 4, 5 and 6 have no constant.
     */
    public static final int INVITE_REWARD             =  7;
    public static final int INTRA_SYS_FEE             =  8;
    public static final int TAX                       =  9;
    public static final int SHOP_EXT_NEW_SHOP         = 10;
    public static final int PERSON_EXT_NEW_PERSON     = 11;
    public static final int DRIVER_EXT_NEW_PERSON     = 12;
    public static final int PERSON_EXT_NEW_SHOP       = 13;
    public static final int DRIVER_EXT_NEW_SHOP       = 14;
    public static final int VIP_SCORE_CONSUME         = 15;
    /**
     * Maps a code to its label through a switch and never returns null. Any code without a case,
     * including 4, 5, 6 or a negative value, gets "其它类型" ("other type"). For example,
     * getDescription(9) returns "发票扣税" (invoice tax deduction), and getDescription(5) returns
     * "其它类型". The labels for 12 and 13 are shorter than the header comment's wording, so the
     * returned strings follow the switch, not that comment.
     */
    public static String getDescription(int type){
        String description = "";
        switch (type){
            case RECHANGE_BY_MAN:
                description = "人工充值";
                break;
            case RECHANGE_BY_BANK:
                description = "银行转账";
                break;
            case CHANGE_FOR_SYSTEM_MESSAGE:
                description = "信息费";
                break;
            case DRAW_MONEY:
                description = "提取";
                break;
            case INVITE_REWARD:
                description = "推广收入";
                break;
            case INTRA_SYS_FEE:
                description = "长途提成";
                break;
            case TAX:
                description = "发票扣税";
                break;
            case SHOP_EXT_NEW_SHOP:
                description = "商户成功介绍商户奖励";
                break;
            case PERSON_EXT_NEW_PERSON:
                description = "老业务员成功介绍新业务员";
                break;
            case DRIVER_EXT_NEW_PERSON:
                description = "司机介绍新业务员";
                break;
            case PERSON_EXT_NEW_SHOP:
                description = "推广人员介绍新店铺";
                break;
            case DRIVER_EXT_NEW_SHOP:
                description = "司机介绍新店铺";
                break;
            case VIP_SCORE_CONSUME:
                description = "VIP积分卡消费返信息费";
                break;
            default:
                description = "其它类型";
                break;
        }
        return description;
    }
}
