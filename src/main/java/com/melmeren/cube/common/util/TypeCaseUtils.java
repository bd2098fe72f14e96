package com.melmeren.cube.common.util;

import com.melmeren.cube.common.datastructure.assistant.TypeCaseHelper;
import com.melmeren.cube.common.datastructure.assistant.TypeCastException;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.DecimalFormat;

/**
 * Single-value counterparts of the MapUtils getters. They use the same conversion targets,
 * patterns and defaults, applied to a value directly instead of to a map lookup.
 */
public class TypeCaseUtils {

    /**
     * Returns the value associated with the given key as a Integer.
     * Tries to do type conversion if the actual value of the key isn't Integer.
     * 
     * @param value the data.
     * @return the value associated with the key, or null if the type of value is incompatible with the Integer.
     */
    public static Integer toInteger(Object value) {
        return toInteger(value, null);
    }

    /**
     * Returns the value associated with the given key as a Integer.
     * Tries to do type conversion if the actual value of the key isn't Integer.
     * 
     * @param value the data.
     * @param def the default value to return if no value is found
     * @return the value associated with the key, or def the type of value is incompatible with the Integer.
     */
    public static Integer toInteger(Object value, Integer def) {
        try {
            // A null result from convert gives def. Only TypeCastException is caught. The cast
            // after it relies on convert returning an Integer for the "Integer" target, and any
            // other exception reaches the caller.
            Object obj = TypeCaseHelper.convert(value, "Integer", null);
            if (obj == null) {
                return def;
            }
            return (Integer) obj;
        } catch (TypeCastException e) {
            return def;
        }
    }

    /**
     * Returns the value associated with the given key as a Long.
     * Tries to do type conversion if the actual value of the key isn't Long.
     * 
     * @param value the data.
     * @return the value associated with the key, or null if the type of value is incompatible with the Long.
     */
    public static Long toLong(Object value) {
        return toLong(value, null);
    }

    /**
     * Returns the value associated with the given key as a Long.
     * Tries to do type conversion if the actual value of the key isn't Long.
     * 
     * @param value the data.
     * @param def the default value to return if no value is found
     * @return the value associated with the key, or def the type of value is incompatible with the Long.
     */
    public static Long toLong(Object value, Long def) {
        try {
            Object obj = TypeCaseHelper.convert(value, "Long", null);
            if (obj == null) {
                return def;
            }
            return (Long) obj;
        } catch (TypeCastException e) {
            return def;
        }
    }

    /**
     * Returns the value associated with the given key as a Double.
     * Tries to do type conversion if the actual value of the key isn't Double.
     * 
     * @param value the data.
     * @return the value associated with the key, or null if the type of value is incompatible with the Double.
     */
    public static Double toDouble(Object value) {
        return toDouble(value, null);
    }

    /**
     * Returns the value associated with the given key as a Double.
     * Tries to do type conversion if the actual value of the key isn't Double.
     * 
     * @param value the data.
     * @param def the default value to return if no value is found
     * @return the value associated with the key, or def if the type of value is incompatible with the Double.
     */
    public static Double toDouble(Object value, Double def) {
        try {
            Object obj = TypeCaseHelper.convert(value, "Double", null);
            if (obj == null) {
                return def;
            } else {
                return (Double) obj;
            }
        } catch (TypeCastException e) {
            return def;
        }
    }

    /**
     * Returns the value associated with the given key as a Float.
     * Tries to do type conversion if the actual value of the key isn't Float.
     * 
     * @param value the data.
     * @return the value associated with the key, or null if the type of value is incompatible with the Float.
     */
    public static Float toFloat(Object value) {
        return toFloat(value, null);
    }

    /**
     * Returns the value associated with the given key as a Float.
     * Tries to do type conversion if the actual value of the key isn't Float.
     * 
     * @param value the data.
     * @param def the default value to return if no value is found
     * @return the value associated with the key, or def if the type of value is incompatible with the Float.
     */
    public static Float toFloat(Object value, Float def) {
        try {
            Object obj = TypeCaseHelper.convert(value, "Float", null);
            if (obj == null) {
                return def;
            } else {
                return (Float) obj;
            }
        } catch (TypeCastException e) {
            return def;
        }
    }

    /**
     * Returns the value associated with the given key as a Boolean.
     * Tries to do type conversion if the actual value of the key isn't Boolean.
     * 
     * @param value the data.
     * @return the value associated with the key, or null if the type of value is incompatible with the Boolean.
     */
    public static Boolean toBoolean(Object value) {
        return toBoolean(value, null);
    }

    /**
     * Returns the value associated with the given key as a Boolean.
     * Tries to do type conversion if the actual value of the key isn't Boolean.
     * 
     * @param value the data.
     * @param def the default value to return if no value is found
     * @return the value associated with the key, or def if the type of value is incompatible with the Boolean.
     */
    public static Boolean toBoolean(Object value, Boolean def) {
        try {
            Object obj = TypeCaseHelper.convert(value, "Boolean", null);
            if (obj == null) {
                return def;
            } else {
                return (Boolean) obj;
            }
        } catch (TypeCastException e) {
            return def;
        }
    }

    /**
     * Returns the value associated with the given key as a String.
     * Tries to do type conversion if the actual value of the key isn't String.
     * 
     * @param value the data.
     * @return the value associated with the key, or null if the type of value is incompatible with the String.
     */
    public static String toString(Object value) {
        return toString(value, null);
    }

    /**
     * Returns the value associated with the given key as a String.
     * Tries to do type conversion if the actual value of the key isn't String.
     * 
     * @param value the data.
     * @param def the default value to return if no value is found
     * @return the value associated with the key, or def if the type of value is incompatible with the String.
     */
    public static String toString(Object value, String def) {
        try {
            // No pattern is passed here, unlike toDateString.
            Object obj = TypeCaseHelper.convert(value, "String", null);
            if (obj == null) {
                return def;
            } else {
                return (String) obj;
            }
        } catch (TypeCastException e) {
            return def;
        }
    }

    /**
     * Returns the value associated with the given key as a BigDecimal.
     * Tries to do type conversion if the actual value of the key isn't BigDecimal.
     * 
     * @param value the data.
     * @return the value associated with the key, or null if the type of value is incompatible with the BigDecimal.
     */
    public static BigDecimal toBigDecimal(Object value) {
        return toBigDecimal(value, null);
    }

    /**
     * Returns the value associated with the given key as a BigDecimal.
     * Tries to do type conversion if the actual value of the key isn't BigDecimal.
     * 
     * @param value the data.
     * @param def the default value to return if no value is found
     * @return the value associated with the key, or def if the type of value is incompatible with the BigDecimal.
     */
    public static BigDecimal toBigDecimal(Object value, BigDecimal def) {
        try {
            Object obj = TypeCaseHelper.convert(value, "BigDecimal", null);
            if (obj == null) {
                return def;
            } else {
                return (BigDecimal) obj;
            }
        } catch (TypeCastException e) {
            return def;
        }
    }

    /**
     * Returns the value associated with the given key as a Date.
     * Tries to do type conversion if the actual value of the key isn't Date.
     * 
     * @param value the data.
     * @return the value associated with the key, or null if the type of value is incompatible with the Date.
     */
    public static Date toDate(Object value) {
        return toDate(value, null);
    }

    /**
     * Returns the value associated with the given key as a Date.
     * Tries to do type conversion if the actual value of the key isn't Date.
     * 
     * @param value the data.
     * @param def the default value to return if no value is found
     * @return the value associated with the key, or def if the type of value is incompatible with the Date.
     */
    public static Date toDate(Object value, Date def) {
        try {
            // The "yyyy-MM-dd" pattern goes to convert with the value. The result is a
            // java.sql.Date, not a java.util.Date.
            Object obj = TypeCaseHelper.convert(value, "Date", "yyyy-MM-dd");
            if (obj == null) {
                return def;
            } else {
                return (Date) obj;
            }
        } catch (TypeCastException e) {
            return def;
        }
    }

    /**
     * Returns the value associated with the given key as a Timestamp.
     * Tries to do type conversion if the actual value of the key isn't Timestamp.
     * 
     * @param value the data.
     * @return the value associated with the key, or null if the type of value is incompatible with the Timestamp.
     */
    public static Timestamp toTimestamp(Object value) {
        return toTimestamp(value, null);
    }

    /**
     * Returns the value associated with the given key as a Timestamp.
     * Tries to do type conversion if the actual value of the key isn't Timestamp.
     * 
     * @param value the data.
     * @param def the default value to return if no value is found
     * @return the value associated with the key, or def if the type of value is incompatible with the Timestamp.
     */
    public static Timestamp toTimestamp(Object value, Timestamp def) {
        try {
            // Timestamp conversion hands the "yyyy-MM-dd HH:mm:ss" pattern to convert.
            Object obj = TypeCaseHelper.convert(value, "Timestamp", "yyyy-MM-dd HH:mm:ss");
            if (obj == null) {
                return def;
            } else {
                return (Timestamp) obj;
            }
        } catch (TypeCastException e) {
            return def;
        }
    }

    /**
     * Returns the value of Date/Timestamp type field as a yyyy-MM-dd HH:mm:ss format String.
     * Tries to do type conversion if the actual value of the key isn't Date/Timestamp.
     * 
     * @param value the data.
     * @return the value associated with the key, or an empty string if the type of value is incompatible with the Date/Timestamp.
     */
    public static String toDateString(Object value) {
        try {
            // Returns an empty string, not null, when the value is null or cannot be converted.
            // The other String converters return null by default.
            Object obj = TypeCaseHelper.convert(value, "String", "yyyy-MM-dd HH:mm:ss");
            if (obj == null) {
                return "";
            } else {
                return (String) obj;
            }
        } catch (TypeCastException e) {
            return "";
        }
    }

    /**
     * Returns the value of Date/Timestamp type field as a String with given format.
     * Tries to do type conversion if the actual value of the key isn't Date/Timestamp.
     * 
     * @param value the data.
     * @param format the display format of Date
     * @return the value associated with the key, or an empty string if the type of value is incompatible with the Date/Timestamp.
     */
    public static String toDateString(Object value, String format) {
        // Keeps the empty-string default of the one-argument form.
        return toDateString(value, format, "");
    }

    /**
     * Returns the value of Date/Timestamp type field as a String with given format.
     * Tries to do type conversion if the actual value of the key isn't Date/Timestamp.
     * 
     * @param value the data.
     * @param format - the display format of Date
     * @param def the default value to return if no value is found
     * @return the value associated with the key, or def if the type of value is incompatible with the Date/Timestamp.
     */
    public static String toDateString(Object value, String format, String def) {
        try {
            // A null or empty format falls back to "yyyy-MM-dd HH:mm:ss", the pattern of the
            // one-argument form.
            if (format == null || "".equals(format)) {
                format = "yyyy-MM-dd HH:mm:ss";
            }
            Object obj = TypeCaseHelper.convert(value, "String", format);
            if (obj == null) {
                return def;
            } else {
                return (String) obj;
            }
        } catch (TypeCastException e) {
            return def;
        }
    }

    /**
     * Returns the value of numeric field as a String with given format.
     * Tries to do type conversion if the actual value of the key isn't numeric like Double.
     * 
     * @param value the data.
     * @param format the display format
     * @return the value associated with the key, or null if the type of value is incompatible with the numeric value.
     */
    public static String toNumericString(Object value, String format) {
        // The two method names differ. This one delegates to toNumericAsString with no default, so
        // a missing value gives null.
        return toNumericAsString(value, format, null);
    }

    /**
     * Returns the value of numeric field as a String with given format.
     * Tries to do type conversion if the actual value of the key isn't numeric like Double.
     * 
     * @param value the data.
     * @param format - the display format
     * @param def the default value to return if no value is found
     * @return the value associated with the key, or def if the type of value is incompatible with the numeric value.
     */
    public static String toNumericAsString(Object value, String format, Double def) {
        // A null or empty format becomes "0", which prints no fraction digits. For example, 3.7
        // prints as "4", and 2.5 prints as "2" because DecimalFormat rounds half-even by default.
        if (format == null || "".equals(format)) {
            format = "0";
        }
        // Created outside the try block, so an invalid pattern throws IllegalArgumentException
        // rather than returning def.
        DecimalFormat df = new DecimalFormat(format);
        try {
            // The numeric pattern is passed to convert as well as to DecimalFormat.
            Object obj = TypeCaseHelper.convert(value, "Double", format);
            if (obj == null) {
                // def is printed with the same pattern, so format "0.00" with def 0.0 gives
                // "0.00". A null def gives null.
                return def == null ? null : df.format(def);
            } else {
                return df.format((Double) obj);
            }
        } catch (TypeCastException e) {
            return def == null ? null : df.format(def);
        }
    }

}
