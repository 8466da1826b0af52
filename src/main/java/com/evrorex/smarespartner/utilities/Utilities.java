/*
 * Static helpers for currency formatting, right-to-left detection, API level checks and a device
 * identifier, plus resource lookups bound to a context. Each getInstance or fromContext call
 * builds a new instance that holds only the context used by the instance methods. getInstance uses
 * the application context from App.instance.
 */
package com.evrorex.smarespartner.utilities;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntegerRes;
import android.support.annotation.PluralsRes;
import android.support.annotation.StringRes;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.evrorex.smarespartner.App;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Locale;
import java.util.UUID;

public class Utilities {

    private Context context;

    public static Utilities getInstance() {
        return fromContext(App.instance.getApplicationContext());
    }

    public static Utilities fromContext(Context context) {
        Utilities utility = new Utilities();
        utility.context = context;
        return utility;
    }

    /**
     * Known codes match regardless of case; any other code is returned in upper case, so "jpy"
     * becomes "JPY".
     */
    private static String getCurrencySymbol(String currency) {
         switch (currency.toLowerCase()) {
             case "usd":
                 return "$";
             case "eur":
                 return "€";
             case "gbp":
                 return "£";
             case "try":
                 return "₺";
         }

         return currency.toUpperCase(Locale.ENGLISH);
    }

    /**
     * Builds the result by recursion, one call per repetition, so repeat("0", 3) returns "000"; a
     * null value returns null whatever the count.
     */
    public static String repeat(String value, int count) {
        if (value == null) {
            return null;
        } else if (count <= 0) {
            return "";
        } else {
            return value + repeat(value, count - 1);
        }
    }

    @SuppressWarnings("SameParameterValue")
    public static String formatCurrency(BigDecimal d, boolean incCurrency) {
        int dp = App.decimalPlaces;
        String cs = App.currencySymbol;

        if (TextUtils.isEmpty(cs))
            cs = getCurrencySymbol(App.currencyCode);

        String pattern = "#,##0";

        if (dp > 0)
            pattern += "." + repeat("0", dp);

        DecimalFormat formatter = (DecimalFormat)DecimalFormat.getInstance(Locale.ENGLISH);
        formatter.applyLocalizedPattern(pattern);

        String value =  formatter.format(d);

        if (incCurrency)
            value = String.format("%s %s", value, cs);

        return value;
    }

    @SuppressWarnings("unchecked")
    public static boolean isNullOrEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isRtl(Locale locale) {
        // Direction is judged from the first character of the locale's name written in that
        // locale; an Arabic locale's own name starts with an Arabic letter and so yields
        // RIGHT_TO_LEFT_ARABIC.
        String directionality = locale.getDisplayName(locale);
        byte direction = Character.getDirectionality(directionality.charAt(0));
        return direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }

    public static boolean isArrayNullOrEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isRtlLayout() {
        // Before JELLY_BEAN_MR1 this returns false whatever the locale.
        return isJellyBeanMr1OrHigher() && isDefaultLocaleRtl();
    }

    public static boolean isDefaultLocaleRtl() {
        return isRtl(Locale.getDefault());
    }

    public static boolean isJellyBeanOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isJellyBeanMr1OrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isLollipopOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static String getDeviceId() {
        // The short id is "35" followed by the last digit of the length of each of six Build
        // fields; a 7-character BOARD contributes "7". Its hash and the serial's hash become the
        // two halves of a UUID. When reading SERIAL fails, a fixed string stands in, so the id
        // then depends only on these fields.
        String m_szDevIDShort = "35" +  (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                (Build.DEVICE.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) +
                (Build.PRODUCT.length() % 10);

        String serial = null;

        try {
            // SERIAL is read by reflection, so any failure to find or read the field lands in the
            // catch.
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            serial = "serial";
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        }
    }

    public float dpToPx(float dp) {
        // Scales by densityDpi over the 160 dpi baseline; for example, 10 dp at 320 dpi gives 20
        // px.
        return (dp * (context.getResources().getDisplayMetrics().densityDpi / 160f));
    }

    public String getString(@StringRes int resourceId) {
        return context.getResources().getString(resourceId);
    }

    public String getQuantityString(@PluralsRes int resourceId, int countValue) {
        // The count both selects the plural form and fills the format argument.
        return context.getResources().getQuantityString(resourceId, countValue, countValue);
    }

    public int getDimensionPixelSize(@DimenRes int resourceId) {
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    public int getInteger(@IntegerRes int resourceId) {
        return context.getResources().getInteger(resourceId);
    }

    @ColorInt
    public int getColor(@ColorRes int colorResourceId) {
        return ContextCompat.getColor(context.getApplicationContext(), colorResourceId);
    }

    public Drawable getDrawable(@DrawableRes int drawableId) {
        return ContextCompat.getDrawable(context.getApplicationContext(), drawableId);
    }

    public Drawable getCompatDrawable(@DrawableRes int drawableId) {
        // Before Lollipop, vector resources are loaded through VectorDrawableCompat with the
        // stored context's theme.
        return Utilities.isLollipopOrHigher() ?
                getDrawable(drawableId) :
                VectorDrawableCompat.create(context.getResources(), drawableId, context.getTheme());
    }

    /**
     * itemWidth is compared in dp with screenWidthDp; a 360 dp screen with 150 dp items gives 2,
     * and a screen narrower than one item still gives 1.
     */
    public int getSpanCount(int itemWidth) {
        Resources resources = context.getResources();

        int screenWidth = resources.getConfiguration().screenWidthDp;
        int spanCount = screenWidth / itemWidth;

        return spanCount == 0 ? 1 : spanCount;
    }

}
