/*
 * Pins PriceFormatter.formatPrice under the US locale. Thousands get commas (1234567.891 becomes
 * 1,234,567.89), extra decimals are cut rather than rounded (1.999 becomes 1.99), and trailing
 * zeros are dropped (1500.0 becomes 1,500).
 */
package mn.ralvivo.tv.payment;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Locale;

public class PriceFormatterTest {
    @Test
    public void groupsThousandsAndCutsToTwoDecimals() {
        // The previous default locale is restored in finally so that later tests keep their own
        // locale.
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            assertEquals("1,234,567.89", PriceFormatter.formatPrice(1234567.891));
            assertEquals("1.99", PriceFormatter.formatPrice(1.999));
            assertEquals("9.9", PriceFormatter.formatPrice(9.9));
            assertEquals("1,500", PriceFormatter.formatPrice(1500.0));
            assertEquals("0", PriceFormatter.formatPrice(0.0));
        } finally {
            Locale.setDefault(saved);
        }
    }
}
