package com.melmeren.cube.common.util;

import com.melmeren.cube.common.datastructure.assistant.TypeCaseHelper;
import com.melmeren.cube.common.datastructure.assistant.TypeCastException;

import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MapUtils -- typed and nested value access for Map data.
 * 
 */
public class MapUtils {

    /**
     * Created lazily by getInstance. The class holds no state, so the instance only serves callers
     * that need an object, such as the Excel export beans in XGridUtils, where it is exposed as
     * "mapUtils".
     */
    static MapUtils instance = null;

    /**
     * Gets the shared instance of MapUtils (kind of a singleton).
     * 
     * @return the shared MapUtils instance
     */
    public static synchronized MapUtils getInstance() {
        // Synchronized so that concurrent first calls create only one instance. The implicit
        // public constructor can still make others.
        if (instance == null) {
            instance = new MapUtils();
            return instance;
        }
        return instance;
    }

    /**
     * Returns the value associated with the given key as a Integer.
     * Tries to do type conversion if the actual value of the key isn't Integer.
     * 
     * @param map the Map containing the data.
     * @param key the key to be looked up.
     * @return the value associated with the key, or null if no value with the given key 
     *         is found or the type of value is incompatible with the Integer.
     */
    public static Integer getInteger(Map map, String key) {
        return getInteger(map, key, null);
    }

    /**
     * Returns the value associated with the given key as a Integer.
     * Tries to do type conversion if the actual value of the key isn't Integer.
     * 
     * @param map the Map containing the data.
     * @param key the key to be looked up.
     * @param def the default value to return if no value is found
     * @return the value associated with the key, or def if no value with the given key 
     *         is found or the type of value is incompatible with the Integer.
     */
    public static Integer getInteger(Map map, String key, Integer def) {
        try {
            // A missing key, an unresolved path or a stored null reaches convert as null, and a
            // null result falls back to def. Only TypeCastException is caught, so any other
            // exception from the lookup or the cast reaches the caller.
            Object obj = TypeCaseHelper.convert(getNestedValue(map, key), "Integer", null);
            if (obj == null) {
                return def;
            }
            // The cast relies on convert returning an Integer for the "Integer" target.
            return (Integer) obj;
        } catch (TypeCastException e) {
            return def;
        }
    }

    /**
     * Returns the value associated with the given key as a Long.
     * Tries to do type conversion if the actual value of the key isn't Long.
     * 
     * @param map the Map containing the data.
     * @param key the key to be looked up.
     * @return the value associated with the key, or null if no value with the given key 
     *         is found or the type of value is incompatible with the Long.
     */
    public static Long getLong(Map map, String key) {
        return getLong(map, key, null);
    }

    /**
     * Returns the value associated with the given key as a Long.
     * Tries to do type conversion if the actual value of the key isn't Long.
     * 
     * @param map the Map containing the data.
     * @param key the key to be looked up.
     * @param def the default value to return if no value is found
     * @return the value associated with the key, or def if no value with the given key 
     *         is found or the type of value is incompatible with the Long.
     */
    public static Long getLong(Map map, String key, Long def) {
        try {
            Object obj = TypeCaseHelper.convert(getNestedValue(map, key), "Long", null);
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
     * @param map the Map containing the data.
     * @param key the key to be looked up.
     * @return the value associated with the key, or null if no value with the given key 
     *         is found or the type of value is incompatible with the Double.
     */
    public static Double getDouble(Map map, String key) {
        return getDouble(map, key, null);
    }

    /**
     * Returns the value associated with the given key as a Double.
     * Tries to do type conversion if the actual value of the key isn't Double.
     * 
     * @param map the Map containing the data.
     * @param key the key to be looked up.
     * @param def the default value to return if no value is found
     * @return the value associated with the key, or def if no value with the given key 
     *         is found or the type of value is incompatible with the Double.
     */
    public static Double getDouble(Map map, String key, Double def) {
        try {
            Object obj = TypeCaseHelper.convert(getNestedValue(map, key), "Double", null);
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
     * @param map the Map containing the data.
     * @param key the key to be looked up.
     * @return the value associated with the key, or null if no value with the given key 
     *         is found or the type of value is incompatible with the Float.
     */
    public static Float getFloat(Map map, String key) {
        return getFloat(map, key, null);
    }

    /**
     * Returns the value associated with the given key as a Float.
     * Tries to do type conversion if the actual value of the key isn't Float.
     * 
     * @param map the Map containing the data.
     * @param key the key to be looked up.
     * @param def the default value to return if no value is found
     * @return the value associated with the key, or def if no value with the given key 
     *         is found or the type of value is incompatible with the Float.
     */
    public static Float getFloat(Map map, String key, Float def) {
        try {
            Object obj = TypeCaseHelper.convert(getNestedValue(map, key), "Float", null);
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
     * @param map the Map containing the data.
     * @param key the key to be looked up.
     * @return the value associated with the key, or null if no value with the given key 
     *         is found or the type of value is incompatible with the Boolean.
     */
    public static Boolean getBoolean(Map map, String key) {
        return getBoolean(map, key, null);
    }

    /**
     * Returns the value associated with the given key as a Boolean.
     * Tries to do type conversion if the actual value of the key isn't Boolean.
     * 
     * @param map the Map containing the data.
     * @param key the key to be looked up.
     * @param def the default value to return if no value is found
     * @return the value associated with the key, or def if no value with the given key 
     *         is found or the type of value is incompatible with the Boolean.
     */
    public static Boolean getBoolean(Map map, String key, Boolean def) {
        try {
            Object obj = TypeCaseHelper.convert(getNestedValue(map, key), "Boolean", null);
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
     * @param map the Map containing the data.
     * @param key the key to be looked up.
     * @return the value associated with the key, or null if no value with the given key 
     *         is found or the type of value is incompatible with the String.
     */
    public static String getString(Map map, String key) {
        return getString(map, key, null);
    }

    /**
     * Returns the value associated with the given key as a String.
     * Tries to do type conversion if the actual value of the key isn't String.
     * 
     * @param map the Map containing the data.
     * @param key the key to be looked up.
     * @param def the default value to return if no value is found
     * @return the value associated with the key, or def if no value with the given key 
     *         is found or the type of value is incompatible with the String.
     */
    public static String getString(Map map, String key, String def) {
        try {
            Object obj = TypeCaseHelper.convert(getNestedValue(map, key), "String", null);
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
     * Returns the CLOB value associated with the given key as a String.
     * Values that are not a Clob are not converted.
     * 
     * @param map the Map containing the data.
     * @param key the key to be looked up.
     * @return the value associated with the key, or null if no value with the given key 
     *         is found or the value is not a Clob.
     */
    public static String getClobString(Map map, String key) {
        return getClobString(map, key, null);
    }

    /**
     * Returns the CLOB value associated with the given key as a String.
     * Values that are not a Clob are not converted.
     * 
     * @param map the Map containing the data.
     * @param key the key to be looked up.
     * @param def the default value to return if no value is found
     * @return the value associated with the key, or def if no value with the given key 
     *         is found, the value is not a Clob or it cannot be read.
     */
    public static String getClobString(Map map, String key, String def) {
        try {
            Object obj = getNestedValue(map, key);
            // Only a Clob is read. A String or any other value under the key gives def and is
            // never converted.
            if (obj == null || !(obj instanceof Clob)) {
                return def;
            }
            Clob clob = (Clob) obj;
            // Clob positions start at 1. The length is cast to int, so the whole value is read
            // only while its length fits in an int.
            return clob.getSubString(1, (int) clob.length());
        } catch (Exception e) {
            // Any failure while reading, such as an SQLException, gives def.
            return def;
        }
    }

    /**
     * Returns the value associated with the given key as a BigDecimal.
     * Tries to do type conversion if the actual value of the key isn't BigDecimal.
     * 
     * @param map the Map containing the data.
     * @param key the key to be looked up.
     * @return the value associated with the key, or null if no value with the given key 
     *         is found or the type of value is incompatible with the BigDecimal.
     */
    public static BigDecimal getBigDecimal(Map map, String key) {
        return getBigDecimal(map, key, null);
    }

    /**
     * Returns the value associated with the given key as a BigDecimal.
     * Tries to do type conversion if the actual value of the key isn't BigDecimal.
     * 
     * @param map the Map containing the data.
     * @param key the key to be looked up.
     * @param def the default value to return if no value is found
     * @return the value associated with the key, or def if no value with the given key 
     *         is found or the type of value is incompatible with the BigDecimal.
     */
    public static BigDecimal getBigDecimal(Map map, String key, BigDecimal def) {
        try {
            Object obj = TypeCaseHelper.convert(getNestedValue(map, key), "BigDecimal", null);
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
     * @param map the Map containing the data.
     * @param key the key to be looked up.
     * @return the value associated with the key, or null if no value with the given key 
     *         is found or the type of value is incompatible with the Date.
     */
    public static Date getDate(Map map, String key) {
        return getDate(map, key, null);
    }

    /**
     * Returns the value associated with the given key as a Date.
     * Tries to do type conversion if the actual value of the key isn't Date.
     * 
     * @param map the Map containing the data.
     * @param key the key to be looked up.
     * @param def the default value to return if no value is found
     * @return the value associated with the key, or def if no value with the given key 
     *         is found or the type of value is incompatible with the Date.
     */
    public static Date getDate(Map map, String key, Date def) {
        try {
            // The "yyyy-MM-dd" pattern is handed to convert with the value, and the result is cast
            // to java.sql.Date.
            Object obj = TypeCaseHelper.convert(getNestedValue(map, key), "Date", "yyyy-MM-dd");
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
     * @param map the Map containing the data.
     * @param key the key to be looked up.
     * @return the value associated with the key, or null if no value with the given key 
     *         is found or the type of value is incompatible with the Timestamp.
     */
    public static Timestamp getTimestamp(Map map, String key) {
        return getTimestamp(map, key, null);
    }

    /**
     * Returns the value associated with the given key as a Timestamp.
     * Tries to do type conversion if the actual value of the key isn't Timestamp.
     * 
     * @param map the Map containing the data.
     * @param key the key to be looked up.
     * @param def the default value to return if no value is found
     * @return the value associated with the key, or def if no value with the given key 
     *         is found or the type of value is incompatible with the Timestamp.
     */
    public static Timestamp getTimestamp(Map map, String key, Timestamp def) {
        try {
            // The "yyyy-MM-dd HH:mm:ss" pattern is handed to convert with the value.
            Object obj = TypeCaseHelper.convert(getNestedValue(map, key), "Timestamp", "yyyy-MM-dd HH:mm:ss");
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
     * @param map the Map containing the data.
     * @param key the key to be looked up.
     * @return the value associated with the key, or an empty string if no value with the given key 
     *         is found or the type of value is incompatible with the Date/Timestamp.
     */
    public static String getDateAsString(Map map, String key) {
        try {
            // Unlike the other getters, this overload returns an empty string instead of null when
            // nothing is found or conversion fails.
            Object obj = TypeCaseHelper.convert(getNestedValue(map, key), "String", "yyyy-MM-dd HH:mm:ss");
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
     * @param map the Map containing the data.
     * @param key the key to be looked up.
     * @param format - the display format of Date
     * @return the value associated with the key, or an empty string if no value with the given key 
     *         is found or the type of value is incompatible with the Date/Timestamp.
     */
    public static String getDateAsString(Map map, String key, String format) {
        // The default is an empty string, matching the two-argument overload.
        return getDateAsString(map, key, format, "");
    }

    /**
     * Returns the value of Date/Timestamp type field as a String with given format.
     * Tries to do type conversion if the actual value of the key isn't Date/Timestamp.
     * 
     * @param map the Map containing the data.
     * @param key the key to be looked up.
     * @param format - the display format of Date
     * @param def the default value to return if no value is found
     * @return the value associated with the key, or def if no value with the given key 
     *         is found or the type of value is incompatible with the Date/Timestamp.
     */
    public static String getDateAsString(Map map, String key, String format, String def) {
        try {
            // A null or empty format falls back to the same pattern as the two-argument overload.
            if (format == null || "".equals(format)) {
                format = "yyyy-MM-dd HH:mm:ss";
            }
            Object obj = TypeCaseHelper.convert(getNestedValue(map, key), "String", format);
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
     * @param map the Map containing the data.
     * @param key the key to be looked up.
     * @param format - the display format
     * @return the value associated with the key, or null if no value with the given key 
     *         is found or the type of value is incompatible with the numeric value.
     */
    public static String getNumericAsString(Map map, String key, String format) {
        return getNumericAsString(map, key, format, null);
    }

    /**
     * Returns the value of numeric field as a String with given format.
     * Tries to do type conversion if the actual value of the key isn't numeric like Double.
     * 
     * @param map the Map containing the data.
     * @param key the key to be looked up.
     * @param format - the display format
     * @param def the default value to return if no value is found
     * @return the value associated with the key, or def if no value with the given key 
     *         is found or the type of value is incompatible with the numeric value.
     */
    public static String getNumericAsString(Map map, String key, String format, Double def) {
        // A null or empty format becomes "0", which prints no fraction digits. For example, 3.7
        // prints as "4", and 2.5 prints as "2" because DecimalFormat rounds half-even by default.
        if (format == null || "".equals(format)) {
            format = "0";
        }
        // Built before the try block, so an invalid pattern throws IllegalArgumentException to the
        // caller instead of returning def.
        DecimalFormat df = new DecimalFormat(format);
        try {
            // The numeric pattern is passed to convert as well as to DecimalFormat.
            Object obj = TypeCaseHelper.convert(getNestedValue(map, key), "Double", format);
            if (obj == null) {
                // def is printed with the same pattern, so a fallback looks like a real value. A
                // null def gives null, not an empty string.
                return def == null ? null : df.format(def);
            } else {
                return df.format((Double) obj);
            }
        } catch (TypeCastException e) {
            return def == null ? null : df.format(def);
        }
    }

    /**
     * Returns the value associated with the given key as a List.
     * 
     * @param map the Map containing the data.
     * @param key the key to be looked up.
     * @return the value associated with the key, or null if no value with the given key 
     *         is found or the type of value is incompatible with the List.
     */
    public static List getList(Map map, String key) {
        return getList(map, key, null);
    }

    /**
     * Returns the value associated with the given key as a List.
     * 
     * @param map the Map containing the data.
     * @param key the key to be looked up.
     * @param def the default value to return if no value is found
     * @return the value associated with the key, or def if no value with the given key 
     *         is found or the type of value is incompatible with the List.
     */
    public static List getList(Map map, String key, List def) {
        try {
            // A value of another type makes the cast throw ClassCastException, which the catch
            // below turns into def.
            List list = (List) getNestedValue(map, key);
            if (list == null) {
                return def;
            }
            return list;
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Returns the value associated with the given key as a List.
     * If the original value isn't a List, then return a List contains the original value
     * 
     * @param map the Map containing the data.
     * @param key the key to be looked up.
     * @return the value associated with the key, or a List contains the value.
     */
    public static List getOrToList(Map map, String key) {
        return getOrToList(map, key, null);
    }

    /**
     * Returns the value associated with the given key as a List.
     * If the original value isn't a List, then return a List contains the original value
     * 
     * @param map the Map containing the data.
     * @param key the key to be looked up.
     * @param def the default value to return if no value is found
     * @return the value associated with the key, or a List contains the value.
     */
    public static List getOrToList(Map map, String key, List def) {
        try {
            Object obj = getNestedValue(map, key);
            if (obj == null) {
                return def;
            }
            // An existing List is returned as it is. Any other value, an array included, becomes
            // the single element of a new ArrayList. For example, 5 gives [5], and an Object[] of
            // two items gives a one-element list holding the array.
            if (obj instanceof List) {
                return (List) obj;
            } else {
                List list = new ArrayList();
                list.add(obj);
                return list;
            }
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Returns the value associated with the given key as a Map.
     * 
     * @param map the Map containing the data.
     * @param key the key to be looked up.
     * @return the value associated with the key, or null if no value with the given key 
     *         is found or the type of value is incompatible with the Map.
     */
    public static Map getMap(Map map, String key) {
        return getMap(map, key, null);
    }

    /**
     * Returns the value associated with the given key as a Map.
     * 
     * @param map the Map containing the data.
     * @param key the key to be looked up.
     * @param def the default value to return if no value is found
     * @return the value associated with the key, or def if no value with the given key 
     *         is found or the type of value is incompatible with the Map.
     */
    public static Map getMap(Map map, String key, Map def) {
        try {
            // A value that is not a Map fails the cast, and def is returned.
            Map valMap = (Map) getNestedValue(map, key);
            if (valMap == null) {
                return def;
            }
            return valMap;
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Returns the value associated with the given key as a Object Array.
     * 
     * @param map the Map containing the data.
     * @param key the key to be looked up.
     * @return the value associated with the key, or null if no value with the given key 
     *         is found or the type of value is incompatible with the Object Array.
     */
    public static Object[] getArray(Map map, String key) {
        return getArray(map, key, null);
    }

    /**
     * Returns the value associated with the given key as a Object Array.
     * 
     * @param map the Map containing the data.
     * @param key the key to be looked up.
     * @param def the default value to return if no value is found
     * @return the value associated with the key, or def if no value with the given key 
     *         is found or the type of value is incompatible with the Object Array.
     */
    public static Object[] getArray(Map map, String key, Object[] def) {
        try {
            // A primitive array such as int[] is not an Object[], so the cast fails and def is
            // returned.
            Object[] valArray = (Object[]) getNestedValue(map, key);
            if (valArray == null) {
                return def;
            }
            return valArray;
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * 获取Nested属性值,可以为List或Array.
     * eg: product.category.name
     * eg: data[0].name
     * eg: data[1].name
     * eg: data1[0].id
     * eg: data1[0].name
     * 
     * @param map the Map containing the data.
     * @param key the dotted key path, optionally with [index] parts.
     * @return the nested value, or null if the path cannot be resolved.
     */
    public static Object getNestedValue(Map map, String key) {
        // A null or blank key resolves to nothing rather than to the whole map.
        if (key == null) {
            return null;
        }
        key = key.trim();
        if (key.length() == 0) {
            return null;
        }

        // Segments are split on every dot, so a key that itself contains a dot cannot be reached.
        // For example, "data[1].name" gives the segments "data[1]" and "name".
        String[] keys = key.split("\\.");
        int loc = 0;
        int idx = 0;
        String curKey = "";
        Object curVal = map;
        Map curMap = null;

        for (int i = 0; i < keys.length; i++) {
            // Every segment must be looked up in a Map. A null map, or a path that reaches a
            // non-Map value before its last segment, gives null.
            if ((curVal == null) || !(curVal instanceof Map)) {
                return null;
            }

            curMap = (Map) curVal;
            curKey = keys[i].trim();
            loc = curKey.indexOf("[");

            // An index is read only when "[" is not the first character and the segment ends with
            // "]". A bare "[0]" is looked up as a plain key.
            if ((loc > 0) && curKey.endsWith("]")) {
                try {
                    // For "data[1]", loc is 4, the text between the brackets is "1" and the key
                    // becomes "data". A non-numeric index throws NumberFormatException, which is
                    // caught below as null.
                    idx = Integer.parseInt(curKey.substring(loc + 1, curKey.length() - 1));
                    curKey = curKey.substring(0, loc);
                    curVal = curMap.get(curKey);

                    // If the value under the key is neither an array nor a List, it is kept as it
                    // is and the index is not applied.
                    if ((curVal != null) && curVal.getClass().isArray()) {
                        Object[] beanArray = (Object[]) curVal;
                        // A negative index passes this check, but the array access then throws and
                        // the catch below returns null. A primitive array fails the Object[] cast
                        // and ends the same way.
                        if (idx < beanArray.length) {
                            curVal = beanArray[idx];
                        } else {
                            curVal = null;
                        }
                    } else if (curVal instanceof List) {
                        List list = (List) curVal;
                        // An index past the end gives null instead of throwing. A negative index
                        // makes list.get throw, which is caught below.
                        if (idx < list.size()) {
                            curVal = list.get(idx);
                        } else {
                            curVal = null;
                        }
                    }
                } catch (Exception e) {
                    // Any failure in an indexed step leaves the whole path unresolved.
                    return null;
                }
            } else {
                curVal = curMap.get(curKey);

                // intermediate List/Array values resolve to their first element
                if ((i < (keys.length - 1)) && (curVal != null)) {
                    // Only segments before the last are unwrapped. The last segment returns the
                    // List or array itself, and an empty List or array ends in null.
                    if (curVal.getClass().isArray()) {
                        Object[] beanArray = (Object[]) curVal;

                        curVal = (beanArray.length > 0) ? beanArray[0] : null;
                    } else if (curVal instanceof List) {
                        List list = (List) curVal;
                        curVal = (list.size() > 0) ? list.get(0) : null;
                    }
                }
            }
        }

        // This is the value of the last segment, or null when a key is missing or maps to null.
        return curVal;
    }

    /**
     * 根据参数列表构造Map数据
     * 
     * @param args 参数列表
     * @return Map
     */
    public static Map makeMap(Object... args) {
        // Arguments alternate key and value, so makeMap("a", 1, "b", 2) gives {a=1, b=2}. With an
        // odd count the last key maps to null, so makeMap("a", 1, "b") gives {a=1, b=null}. A
        // repeated key keeps its last value.
        Map map = new HashMap();
        Object key;
        Object val;
        for (int i = 0; i < args.length; i++) {
            // This extra increment plus the loop's own step moves two arguments per pass.
            key = args[i++];
            if (i < args.length) {
                val = args[i];
            } else {
                val = null;
            }
            map.put(key, val);
        }

        return map;
    }

}
