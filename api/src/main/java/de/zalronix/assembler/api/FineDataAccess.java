package de.zalronix.assembler.api;

import java.io.Serializable;

/**
 * Access fine data.
 *
 */
public abstract class FineDataAccess {

    /**
     * Get a serializable object from this.
     *
     * @param key The key of the object.
     * @return The corresponding serializable value or null, if there is no value.
     */
    public abstract Serializable get(String key);

    /**
     * Returns the value as an integer. This conversion roughly looks like the ordinary toInt conversion.
     *
     * @param key The key
     * @return the integer value of key.
     */
    public Integer getInteger(String key) {
        // Numbers are cut by intValue, so 2.9 gives 2 and a long out of int range wraps. Booleans
        // give 1 or 0. Other values are parsed from toString, and text that does not parse gives
        // 0, not null. Only a missing key gives null.
        Object obj = get(key);
        if (obj == null) {
            return null;
        }
        if (obj instanceof Number) {
            Number number = (Number) obj;
            return number.intValue();
        }
        if (obj instanceof Boolean) {
            Boolean bool = (Boolean) obj;
            return bool ? 1 : 0;
        }
        try {
            return Integer.parseInt(obj.toString());
        } catch (NumberFormatException ex) {
        }
        return 0;
    }

    /**
     * Returns the value as a long. This conversion roughly looks like the ordinary toInt conversion.
     *
     * @param key The key
     * @return the long value of key.
     */
    public Long getLong(String key) {
        // This follows the same rules as getInteger, so 0 may mean a stored zero or text that did
        // not parse.
        Object obj = get(key);
        if (obj == null) {
            return null;
        }
        if (obj instanceof Number) {
            Number number = (Number) obj;
            return number.longValue();
        }
        if (obj instanceof Boolean) {
            Boolean bool = (Boolean) obj;
            return bool ? 1l : 0l;
        }
        try {
            return Long.parseLong(obj.toString());
        } catch (NumberFormatException ex) {
        }
        return 0l;
    }

    /**
     * Returns the value as a string. This conversion roughly looks like the ordinary toInt conversion.
     *
     * @param key The key
     * @return the string value of key.
     */
    public String getString(String key) {
        Object obj = get(key);
        if (obj == null) {
            return null;
        }
        // Any non-null value is returned through its toString, whatever its type.
        return obj.toString();
    }

    /**
     * Returns the value as a float. This conversion roughly looks like the ordinary toInt conversion.
     *
     * @param key The key
     * @return the float value of key.
     */
    public Float getFloat(String key) {
        Object obj = get(key);
        if (obj == null) {
            return null;
        }
        // Boolean is checked before Number here. The order has no effect, because a Boolean is
        // never a Number.
        if (obj instanceof Boolean) {
            Boolean bool = (Boolean) obj;
            return bool ? 1f : 0f;
        }
        if (obj instanceof Number) {
            Number number = (Number) obj;
            return number.floatValue();
        }
        try {
            return Float.parseFloat(obj.toString());
        } catch (NumberFormatException ex) {
        }
        return 0f;
    }

    /**
     * Returns the value as a double. This conversion roughly looks like the ordinary toInt conversion.
     *
     * @param key The key
     * @return the double value of key.
     */
    public Double getDouble(String key) {
        Object obj = get(key);
        if (obj == null) {
            return null;
        }
        if (obj instanceof Number) {
            Number number = (Number) obj;
            return number.doubleValue();
        }
        if (obj instanceof Boolean) {
            Boolean bool = (Boolean) obj;
            return bool ? 1d : 0d;
        }
        try {
            return Double.parseDouble(obj.toString());
        } catch (NumberFormatException ex) {
        }
        return 0d;
    }

    /**
     * Returns the value as a boolean. This conversion roughly looks like the ordinary toInt conversion.
     *
     * @param key The key
     * @return the boolean value of key.
     */
    public Boolean getBoolean(String key) {
        Object obj = get(key);
        if (obj == null) {
            return null;
        }
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        if (obj instanceof Number) {
            Number num = (Number) obj;
            // Any nonzero number gives true, so 0.5 and also NaN give true, since NaN never equals
            // 0.
            if (num.doubleValue() == 0d) {
                return false;
            }
            return true;
        }
        try {
            // Only text equal to "true", ignoring case, gives true, so "1" or "yes" give false.
            return Boolean.parseBoolean(obj.toString());
        } catch (NumberFormatException ex) {
        }
        return false;
    }
}
