/*
 * Turns a string into a lowercase ASCII search key using pinyin4j. Each CJK character in U+4E00 to
 * U+9FA5 is replaced by its first pinyin reading, written without tones and with ü as "v". Other
 * characters are kept as they are. The result is lowercased, and then every character that is not
 * an ASCII letter or digit is removed.
 */
package mn.ralvivo.tv.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public final class PinyinUtil {

    public static String toPinyin(String str) {

        char[] charArray = str.toCharArray();
        String[] pingyinArray = new String[charArray.length];
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        defaultFormat.setVCharType(HanyuPinyinVCharType.WITH_V);

        String pinyinName = "";
        int count = charArray.length;
        try {
            for (int i = 0; i < count; i++) {
                // 判断能否为汉字字符

                if (Character.toString(charArray[i]).matches(
                        "[\\u4E00-\\u9FA5]+")) {
                    // 将汉字的几种全拼都存到pingyinArray数组中
                    pingyinArray = PinyinHelper.toHanyuPinyinStringArray(
                            charArray[i], defaultFormat);
                    // 取出该汉字的第一种拼音
                    pinyinName += pingyinArray[0];
                } else {
                    // Characters outside the CJK range are appended unchanged here; spaces,
                    // punctuation and other scripts are only dropped by the final filter.
                    pinyinName += Character.toString(charArray[i]);
                }
            }

            // The output format asks for uppercase, and it is lowercased here, so the result is
            // all lowercase: "中国 TV!" becomes "ZHONGGUO TV!", then "zhongguo tv!".
            pinyinName = pinyinName.toLowerCase();

        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        // The filter removes the space and "!", so the example gives "zhongguotv". If a format
        // exception interrupts the loop, the partial, un-lowercased text is filtered and returned.
        return pinyinName.replaceAll("[^0-9a-zA-Z]","");
    }


}
