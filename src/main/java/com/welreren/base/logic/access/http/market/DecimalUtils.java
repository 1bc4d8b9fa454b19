/*
 * Parses a price string into a BigDecimal rounded half up to two decimal places.
 */
package com.welreren.base.logic.access.http.market;

import java.math.BigDecimal;

public class DecimalUtils {

    public static BigDecimal stringToBigDecimal(String cityPriceStr) {

        BigDecimal bg= null;
        // "12.345" becomes 12.35 and "3" becomes 3.00. A null or non-numeric string throws.
        bg = new BigDecimal(cityPriceStr).setScale(2, BigDecimal.ROUND_HALF_UP);
        return bg;
    }
}
