/*
 * Formats amounts and numbers for the user's country. The country code, local currency unit and
 * conversion rate come from UserStatusManager on every call, so results follow status changes at
 * once. getCountryLocale feeds the generic formatters, while formatLocalPrice picks from its own
 * locale set and then rewrites the currency symbol. divideByUnit converts a raw score into an
 * amount by the country rate, and getDetailIconRes maps a selection id to a drawable.
 */
package com.zallevia.goldentime;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * 货币格式化工具类
 * 支持美国、加拿大、印度、菲律宾、印尼、巴西等6个国家
 */
public class CurrencyFormatter {

    /**
     * 获取国家特定的Locale
     */
    public static Locale getCountryLocale() {
        String countryCode = UserStatusManager.getInstance().getCountryCode();
        // Switching on a String throws NullPointerException for a null code, so the status must
        // supply a non-null code. Any code outside these six falls back to US formatting.
        switch (countryCode) {
            case "US":
                return Locale.US;
            case "CA":
                return Locale.CANADA;
            case "IN":
                return new Locale("en", "IN");
            case "PH":
                return new Locale("en", "PH");
            case "ID":
                return new Locale("in", "ID");
            case "BR":
                return new Locale("pt", "BR");
            default:
                return Locale.US;
        }
    }

    /**
     * 格式化金额显示（带货币符号）
     */
    public static String formatCurrency(double amount) {
        NumberFormat formatter = NumberFormat.getCurrencyInstance(getCountryLocale());
        // Only the maximum is capped; the currency's default minimum still applies, so 3 prints as
        // "$3.00" under Locale.US.
        formatter.setMaximumFractionDigits(2);
        return formatter.format(amount);
    }

    /**
     * 格式化金额显示（不同小数位数）
     */
    public static String formatCurrencyDigits(double amount, int fractionDigits) {
        NumberFormat formatter = NumberFormat.getCurrencyInstance(getCountryLocale());
        // If fractionDigits is below the currency's minimum, NumberFormat lowers the minimum too.
        // For example, 2.5 with 0 digits prints "$2" under Locale.US, because the default rounding
        // is HALF_EVEN.
        formatter.setMaximumFractionDigits(fractionDigits);
        return formatter.format(amount);
    }

    /**
     * 格式化大整数（带千位分隔符）
     */
    public static String formatNumber(long number) {
        NumberFormat formatter = NumberFormat.getNumberInstance(getCountryLocale());
        return formatter.format(number);
    }

    /**
     * 格式化本地货币金额（根据国家）
     */
    public static String formatLocalPrice(double price, int fractionDigits) {
        // Only ID, BR and MX get their own locale here. Every other code, including CA, IN and PH,
        // is formatted as US dollars.
        Locale locale = Locale.US;
        NumberFormat format = NumberFormat.getCurrencyInstance(locale);
        String countryCode = UserStatusManager.getInstance().getCountryCode();
        
        // 根据国家代码获取对应的本地化实例
        if ("ID".equals(countryCode)) {
            format = NumberFormat.getCurrencyInstance(new Locale("in", "ID"));
        } else if("BR".equals(countryCode)) {
            format = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        } else if("MX".equals(countryCode)) {
            format = NumberFormat.getCurrencyInstance(new Locale("es", "MX"));
        }
        
        format.setMaximumFractionDigits(fractionDigits);
        // HALF_UP rounds ties away from zero, so 2.5 with 0 digits gives "$3" here.
        format.setRoundingMode(RoundingMode.HALF_UP);
        // The result is rewritten only when a local unit is set. ID drops "Rp" and appends the
        // unit after a space, and MX drops "$" and appends it the same way. Other countries swap a
        // leading "$" for the unit, while a BR result starts with "R$" and is left unchanged.
        String formattedPrice = format.format(price);
        
        // 有本地货币单位时，替换货币符号
        if (!TextUtils.isEmpty(UserStatusManager.getInstance().getCountryUnit())) {
            // 删除原始货币符号并替换
            if ("ID".equals(countryCode)) {
                formattedPrice = formattedPrice.replace("Rp", "") + " " + UserStatusManager.getInstance().getCountryUnit();
            } else if ("MX".equals(countryCode)){
                formattedPrice = formattedPrice.replace("$", "") + " " + UserStatusManager.getInstance().getCountryUnit();
            } else {
                if (formattedPrice.startsWith("$")) {
                    formattedPrice = formattedPrice.replace("$", UserStatusManager.getInstance().getCountryUnit());
                }
            }
        }
        
        return formattedPrice;
    }

    public static double divideByUnit(long scoreNum) {
        BigDecimal number = new BigDecimal(scoreNum);
        BigDecimal unit = new BigDecimal(UserStatusManager.getInstance().getCountryRate());
        // Divides by the country rate to three decimals with HALF_UP. For example, 1234 with rate
        // 1000 gives 1.234, and 1 with rate 3 gives 0.333. A zero rate makes divide throw
        // ArithmeticException.
        return number.divide(unit, 3, RoundingMode.HALF_UP).doubleValue();
    }

    public static int getDetailIconRes(int selId) {
        // Ids 2 to 8 have their own icon; every other id, including 9, 1, 0 and negatives, gets
        // the sel_9 icon.
        switch (selId) {
            case 2: return R.mipmap.scratchercard_1_detail_sel_2;
            case 3: return R.mipmap.scratchercard_1_detail_sel_3;
            case 4: return R.mipmap.scratchercard_1_detail_sel_4;
            case 5: return R.mipmap.scratchercard_1_detail_sel_5;
            case 6: return R.mipmap.scratchercard_1_detail_sel_6;
            case 7: return R.mipmap.scratchercard_1_detail_sel_7;
            case 8: return R.mipmap.scratchercard_1_detail_sel_8;
            default: return R.mipmap.scratchercard_1_detail_sel_9;
        }
    }

}
