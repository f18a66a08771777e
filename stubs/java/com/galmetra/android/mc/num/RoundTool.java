// Stand-in for the maker's UI/util library (com.galmetra.android.mc): decimal rounding.
package com.galmetra.android.mc.num;

import java.math.BigDecimal;

public class RoundTool {

	/**
	 * 按 roundingMode（BigDecimal.ROUND_*）保留 scale 位小数；NaN、无穷大原样返回。
	 */
	public static float roundFloat(float value, int scale, int roundingMode) {
		if (Float.isNaN(value) || Float.isInfinite(value)) {
			return value;
		}
		return new BigDecimal(Float.toString(value)).setScale(scale, roundingMode).floatValue();
	}
}
