/*
 * Holds numeric result codes as public int constants, each named after its own value.
 */
package com.wellara.faceshop.profile.codes;

/**
 * Desc:结果返回码列表
 */

public class ResultCodes {

   public static final int CODE_2033 = 2033;
   public static final int CODE_2034 = 2034;
   public static final int CODE_2035= 2035;
   public static final int CODE_2036 = 2036;
   public static final int CODE_1001 = 1001;
   public static final int CODE_1002 = 1002;
   public static final int CODE_101 = 101;
   public static final int CODE_10 = 10;

}
