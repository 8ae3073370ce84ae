/*
 * Builds a display string by splitting the default-locale number text at its decimal point,
 * grouping the integer part, and appending up to two fraction digits, cut off rather than rounded.
 */
package mn.ralvivo.tv.payment;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public final class PriceFormatter {

	// Groups the integer part and keeps at most two decimals
	public static String formatPrice(Double price) {
		String roundedPrice = "";
		String formattedPrice = "";
		NumberFormat formatter = NumberFormat.getInstance();
		formatter.setGroupingUsed(false);
		roundedPrice = formatter.format(price);
		int i = roundedPrice.indexOf(".");
		int m = 3;
		if (roundedPrice.contains(".")) {
			if (roundedPrice.substring(i).length() < 3) {
				m = roundedPrice.substring(i).length();
			}
			// Example: 1234567.891 formats ungrouped as "1234567.891" in a locale using '.'. The
			// fraction is cut to ".89", giving "1,234,567.89"; 12.5 keeps ".5".
			formattedPrice = roundedPrice.substring(i).substring(0, m);
			roundedPrice = roundedPrice.substring(0, i);
		}
		long n = Long.valueOf(roundedPrice);
		DecimalFormat df = new DecimalFormat("###,###,###,###,###,###");

		return df.format(n) + formattedPrice;
	}
}
