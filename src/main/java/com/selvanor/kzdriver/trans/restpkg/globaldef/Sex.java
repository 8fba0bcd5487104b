/*
 * Codes for gender, and a helper that turns a numeric gender string into a Chinese label.
 */
package com.selvanor.kzdriver.trans.restpkg.globaldef;

public class Sex {
    public static final int male = 0;
    public static final int female = 1;
    public static final int all = 2;
    /**
     * "0" gives "男" (male) and "1" gives "女" (female). Anything else, including "2" (all),
     * non-numeric text or null, which parseInt rejects with NumberFormatException, gives "未知"
     * (unknown). A parse failure prints its stack trace before the fallback. The string is parsed
     * again for the female check.
     */
    public static String getGenderStr(String gender){
        try {
            if(Integer.parseInt(gender) == Sex.male){
                return "男";
            }else if (Sex.female == Integer.parseInt(gender)){
                return "女";
            }
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return "未知";
    }
}
