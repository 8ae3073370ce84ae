/*
 * Defines integer result codes as public static final int constants: 0 for success, -1 for
 * failure, 1, and numbered groups starting at 1000, 2000, 3000, 4000 and 6000. Each value equals
 * the number in its constant name, so a logged code such as 2014 maps straight to ERRORCODE_2014.
 * These are compile-time constants, so they are copied into every class that uses them. A changed
 * value only takes effect once those classes are recompiled.
 */
package com.tellato.xmedia.elements;

/**
 * No two constants share a value, so any mix of them can serve as case labels in one switch
 * statement without a duplicate-label compile error.
 */
public class XMediaErrorCode {
	/**
	 * Success is the only zero value and failure the only negative one, and every other code is
	 * positive. A test such as code < 0 therefore singles out CODE_FAILURE, while code !=
	 * CODE_SUCCESS catches every other code.
	 */
	public static final int CODE_SUCCESS = 0;
	public static final int CODE_FAILURE = -1;
	/**
	 * ERRORCODE_1 is positive 1, distinct from CODE_FAILURE at -1, so a check against one never
	 * matches the other.
	 */
	public static final int ERRORCODE_1 = 1;

	/**
	 * The 1000 group runs from 1000 to 1065 and then 1067 and 1068, 68 constants in all; a
	 * received 1066 matches no name here.
	 */
	public static final int ERRORCODE_1000 = 1000;
	public static final int ERRORCODE_1001 = 1001;
    public static final int ERRORCODE_1002 = 1002;
    public static final int ERRORCODE_1003 = 1003;
    public static final int ERRORCODE_1004 = 1004;
    public static final int ERRORCODE_1005 = 1005;
    public static final int ERRORCODE_1006 = 1006;
    public static final int ERRORCODE_1007 = 1007;
    public static final int ERRORCODE_1008 = 1008;
    public static final int ERRORCODE_1009 = 1009;
    public static final int ERRORCODE_1010 = 1010;
    public static final int ERRORCODE_1011 = 1011;
    public static final int ERRORCODE_1012 = 1012;
    public static final int ERRORCODE_1013 = 1013;
    public static final int ERRORCODE_1014 = 1014;
    public static final int ERRORCODE_1015 = 1015;
    public static final int ERRORCODE_1016 = 1016;
    public static final int ERRORCODE_1017 = 1017;
    public static final int ERRORCODE_1018 = 1018;
    public static final int ERRORCODE_1019 = 1019;
    public static final int ERRORCODE_1020 = 1020;
    public static final int ERRORCODE_1021 = 1021;
    public static final int ERRORCODE_1022 = 1022;
    public static final int ERRORCODE_1023 = 1023;
    public static final int ERRORCODE_1024 = 1024;
    public static final int ERRORCODE_1025 = 1025;
    public static final int ERRORCODE_1026 = 1026;
    public static final int ERRORCODE_1027 = 1027;
    public static final int ERRORCODE_1028 = 1028;
    public static final int ERRORCODE_1029 = 1029;
    public static final int ERRORCODE_1030 = 1030;
    public static final int ERRORCODE_1031 = 1031;
    public static final int ERRORCODE_1032 = 1032;
    public static final int ERRORCODE_1033 = 1033;
    public static final int ERRORCODE_1034 = 1034;
    public static final int ERRORCODE_1035 = 1035;
    public static final int ERRORCODE_1036 = 1036;
    public static final int ERRORCODE_1037 = 1037;
    public static final int ERRORCODE_1038 = 1038;
    public static final int ERRORCODE_1039 = 1039;
    public static final int ERRORCODE_1040 = 1040;
    public static final int ERRORCODE_1041 = 1041;
    public static final int ERRORCODE_1042 = 1042;
    public static final int ERRORCODE_1043 = 1043;
    public static final int ERRORCODE_1044 = 1044;
    public static final int ERRORCODE_1045 = 1045;
    public static final int ERRORCODE_1046 = 1046;
    public static final int ERRORCODE_1047 = 1047;
    public static final int ERRORCODE_1048 = 1048;
    public static final int ERRORCODE_1049 = 1049;
    public static final int ERRORCODE_1050 = 1050;
    public static final int ERRORCODE_1051 = 1051;
    public static final int ERRORCODE_1052 = 1052;
    public static final int ERRORCODE_1053 = 1053;
    public static final int ERRORCODE_1054 = 1054;
    public static final int ERRORCODE_1055 = 1055;
    public static final int ERRORCODE_1056 = 1056;
    public static final int ERRORCODE_1057 = 1057;
    public static final int ERRORCODE_1058 = 1058;
    public static final int ERRORCODE_1059 = 1059;
    public static final int ERRORCODE_1060 = 1060;
    public static final int ERRORCODE_1061 = 1061;
    public static final int ERRORCODE_1062 = 1062;
    public static final int ERRORCODE_1063 = 1063;
    public static final int ERRORCODE_1064 = 1064;
    public static final int ERRORCODE_1065 = 1065;
    public static final int ERRORCODE_1067 = 1067;
    public static final int ERRORCODE_1068 = 1068;
	
    /**
     * The 2000 group covers 2000 to 2011 plus 2014, thirteen constants; 2012 and 2013 have no
     * name.
     */
    public static final int ERRORCODE_2000 = 2000;
    public static final int ERRORCODE_2001 = 2001;
    public static final int ERRORCODE_2002 = 2002;
    public static final int ERRORCODE_2003 = 2003;
    public static final int ERRORCODE_2004 = 2004;
    public static final int ERRORCODE_2005 = 2005;
    public static final int ERRORCODE_2006 = 2006;
    public static final int ERRORCODE_2007 = 2007;
    public static final int ERRORCODE_2008 = 2008;
    public static final int ERRORCODE_2009 = 2009;
    public static final int ERRORCODE_2010 = 2010;
    public static final int ERRORCODE_2011 = 2011;
    public static final int ERRORCODE_2014 = 2014;

    /**
     * 3000 is the only constant in its group.
     */
    public static final int ERRORCODE_3000 = 3000;

    /**
     * Six constants, 4000 to 4005, with no gaps.
     */
    public static final int ERRORCODE_4000 = 4000;
    public static final int ERRORCODE_4001 = 4001;
    public static final int ERRORCODE_4002 = 4002;
    public static final int ERRORCODE_4003 = 4003;
    public static final int ERRORCODE_4004 = 4004;
    public static final int ERRORCODE_4005 = 4005;

    /**
     * Nine constants, 6000 to 6008; no 5000 group is declared, so any code from 5000 to 5999
     * matches no name here.
     */
    public static final int ERRORCODE_6000 = 6000;
    public static final int ERRORCODE_6001 = 6001;
    public static final int ERRORCODE_6002 = 6002;
    public static final int ERRORCODE_6003 = 6003;
    public static final int ERRORCODE_6004 = 6004;
    public static final int ERRORCODE_6005 = 6005;
    public static final int ERRORCODE_6006 = 6006;
    public static final int ERRORCODE_6007 = 6007;
    public static final int ERRORCODE_6008 = 6008;
}
