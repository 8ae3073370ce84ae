/*
 * Maps numeric error codes to localized messages taken from the app's string resources, and
 * returns an empty string for any code that has no case. The class has one static lookup, which
 * needs a Context to resolve resources. Nothing is stored between calls, so every lookup goes
 * through Context.getString again.
 */
package mn.ralvivo.tv.common;

import android.content.Context;

import com.ralvivo.smarttv.R;

/**
 * Holds no state; callers use the static lookup without creating an instance.
 */
public final class ErrorMessages {

    /**
     * Matches errorCode against exact values. Each recognized code returns the string resource
     * whose name ends in the same number, so 1005 yields R.string.errorcode_1005. The text comes
     * from the Context's current resource configuration, so the same code can read differently
     * under another locale. An unmatched code gives an empty string, never null.
     */
    public static String getErrorMessage(Context context, int errorCode) {
        // Recognized codes fall into groups: 1000 through 1063 without gaps, then 1065 and 1069,
        // 2000 through 2011, then 2014, and the single values 3000, 6005 and 6009. Any other
        // value, including zero and negatives, reaches default.
        switch (errorCode) {
            // Every case returns directly, so no case falls through into the next. To add a code,
            // add a case and a string resource named errorcode_ plus the number. If the resource
            // does not exist, the R reference fails to compile.
            case 1000:
                return context.getString(R.string.errorcode_1000);

            case 1001:
                return context.getString(R.string.errorcode_1001);

            case 1002:
                return context.getString(R.string.errorcode_1002);

            case 1003:
                return context.getString(R.string.errorcode_1003);

            case 1004:
                return context.getString(R.string.errorcode_1004);

            case 1005:
                return context.getString(R.string.errorcode_1005);

            case 1006:
                return context.getString(R.string.errorcode_1006);

            case 1007:
                return context.getString(R.string.errorcode_1007);

            case 1008:
                return context.getString(R.string.errorcode_1008);

            case 1009:
                return context.getString(R.string.errorcode_1009);

            case 1010:
                return context.getString(R.string.errorcode_1010);

            case 1011:
                return context.getString(R.string.errorcode_1011);

            case 1012:
                return context.getString(R.string.errorcode_1012);

            case 1013:
                return context.getString(R.string.errorcode_1013);

            case 1014:
                return context.getString(R.string.errorcode_1014);

            case 1015:
                return context.getString(R.string.errorcode_1015);

            case 1016:
                return context.getString(R.string.errorcode_1016);

            case 1017:
                return context.getString(R.string.errorcode_1017);

            case 1018:
                return context.getString(R.string.errorcode_1018);

            case 1019:
                return context.getString(R.string.errorcode_1019);

            case 1020:
                return context.getString(R.string.errorcode_1020);

            case 1021:
                return context.getString(R.string.errorcode_1021);

            case 1022:
                return context.getString(R.string.errorcode_1022);

            case 1023:
                return context.getString(R.string.errorcode_1023);

            case 1024:
                return context.getString(R.string.errorcode_1024);

            case 1025:
                return context.getString(R.string.errorcode_1025);

            case 1026:
                return context.getString(R.string.errorcode_1026);

            case 1027:
                return context.getString(R.string.errorcode_1027);

            case 1028:
                return context.getString(R.string.errorcode_1028);

            case 1029:
                return context.getString(R.string.errorcode_1029);

            case 1030:
                return context.getString(R.string.errorcode_1030);

            case 1031:
                return context.getString(R.string.errorcode_1031);

            case 1032:
                return context.getString(R.string.errorcode_1032);

            case 1033:
                return context.getString(R.string.errorcode_1033);

            case 1034:
                return context.getString(R.string.errorcode_1034);

            case 1035:
                return context.getString(R.string.errorcode_1035);

            case 1036:
                return context.getString(R.string.errorcode_1036);

            case 1037:
                return context.getString(R.string.errorcode_1037);

            case 1038:
                return context.getString(R.string.errorcode_1038);

            case 1039:
                return context.getString(R.string.errorcode_1039);

            case 1040:
                return context.getString(R.string.errorcode_1040);

            case 1041:
                return context.getString(R.string.errorcode_1041);

            case 1042:
                return context.getString(R.string.errorcode_1042);

            case 1043:
                return context.getString(R.string.errorcode_1043);

            case 1044:
                return context.getString(R.string.errorcode_1044);

            case 1045:
                return context.getString(R.string.errorcode_1045);

            case 1046:
                return context.getString(R.string.errorcode_1046);

            case 1047:
                return context.getString(R.string.errorcode_1047);

            case 1048:
                return context.getString(R.string.errorcode_1048);

            case 1049:
                return context.getString(R.string.errorcode_1049);

            case 1050:
                return context.getString(R.string.errorcode_1050);

            case 1051:
                return context.getString(R.string.errorcode_1051);

            case 1052:
                return context.getString(R.string.errorcode_1052);

            case 1053:
                return context.getString(R.string.errorcode_1053);

            case 1054:
                return context.getString(R.string.errorcode_1054);

            case 1055:
                return context.getString(R.string.errorcode_1055);

            case 1056:
                return context.getString(R.string.errorcode_1056);

            case 1057:
                return context.getString(R.string.errorcode_1057);

            case 1058:
                return context.getString(R.string.errorcode_1058);

            case 1059:
                return context.getString(R.string.errorcode_1059);

            case 1060:
                return context.getString(R.string.errorcode_1060);

            case 1061:
                return context.getString(R.string.errorcode_1061);

            case 1062:
                return context.getString(R.string.errorcode_1062);

            case 1063:
                return context.getString(R.string.errorcode_1063);

            // 1064 has no case, so it goes to default and yields an empty string; the same holds
            // for 1066 through 1068.
            case 1065:
                return context.getString(R.string.errorcode_1065);

            case 1069:
                return context.getString(R.string.errorcode_1069);

            // The second group starts here; 2012 and 2013 have no case of their own and so give an
            // empty string.
            case 2000:
                return context.getString(R.string.errorcode_2000);

            case 2001:
                return context.getString(R.string.errorcode_2001);

            case 2002:
                return context.getString(R.string.errorcode_2002);

            case 2003:
                return context.getString(R.string.errorcode_2003);

            case 2004:
                return context.getString(R.string.errorcode_2004);

            case 2005:
                return context.getString(R.string.errorcode_2005);

            case 2006:
                return context.getString(R.string.errorcode_2006);

            case 2007:
                return context.getString(R.string.errorcode_2007);

            case 2008:
                return context.getString(R.string.errorcode_2008);

            case 2009:
                return context.getString(R.string.errorcode_2009);

            case 2010:
                return context.getString(R.string.errorcode_2010);

            case 2011:
                return context.getString(R.string.errorcode_2011);

            case 2014:
                return context.getString(R.string.errorcode_2014);

            // 3000 stands alone; 3001 and the values after it are unmatched.
            case 3000:
                return context.getString(R.string.errorcode_3000);

            // Both 6000-range codes stand alone; neighbours such as 6006 through 6008 are
            // unmatched.
            case 6005:
                return context.getString(R.string.errorcode_6005);

            case 6009:
                return context.getString(R.string.errorcode_6009);

            // Unmatched codes only break out of the switch, which sends control to the single
            // fallback return after it.
            default:
                break;
        }
        // Because the fallback is an empty string rather than null, callers can show or join the
        // result without a null check. They must test isEmpty to tell that no message was found.
        return "";
    }
}
