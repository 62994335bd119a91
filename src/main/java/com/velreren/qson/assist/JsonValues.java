package com.velreren.qson.assist;

/**
 * Value conversions of QSONObject and QSONArray, with the lenient rules of org.json: numbers and numeric
 * strings convert between number types, "true"/"false" strings are booleans, any non-null value has a text.
 * A conversion that can't be made answers null.
 */
class JsonValues {

    static double checkDouble(double d) throws QSONException {
        if (Double.isInfinite(d) || Double.isNaN(d)) {
            throw new QSONException("Forbidden numeric value: " + d);
        }
        return d;
    }

    static Boolean asBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        } else if (value instanceof String) {
            String s = (String) value;
            if ("true".equalsIgnoreCase(s)) {
                return true;
            } else if ("false".equalsIgnoreCase(s)) {
                return false;
            }
        }
        return null;
    }

    static Double asDouble(Object value) {
        if (value instanceof Double) {
            return (Double) value;
        } else if (value instanceof Number) {
            return ((Number) value).doubleValue();
        } else if (value instanceof String) {
            try {
                return Double.valueOf((String) value);
            } catch (NumberFormatException ignored) {
                // not a number
            }
        }
        return null;
    }

    static Integer asInteger(Object value) {
        if (value instanceof Integer) {
            return (Integer) value;
        } else if (value instanceof Number) {
            return ((Number) value).intValue();
        } else if (value instanceof String) {
            try {
                return (int) Double.parseDouble((String) value);
            } catch (NumberFormatException ignored) {
                // not a number
            }
        }
        return null;
    }

    static Long asLong(Object value) {
        if (value instanceof Long) {
            return (Long) value;
        } else if (value instanceof Number) {
            return ((Number) value).longValue();
        } else if (value instanceof String) {
            try {
                return (long) Double.parseDouble((String) value);
            } catch (NumberFormatException ignored) {
                // not a number
            }
        }
        return null;
    }

    static String asString(Object value) {
        if (value instanceof String) {
            return (String) value;
        } else if (value != null) {
            return String.valueOf(value);
        }
        return null;
    }

    /** The error for a value (at an index or under a name) that is not of the type asked for. */
    static QSONException typeError(Object indexOrName, Object actual, String requiredType) {
        if (actual == null) {
            return new QSONException("Value at " + indexOrName + " is null.");
        }
        return new QSONException("Value " + actual + " at " + indexOrName + " of type "
                + actual.getClass().getName() + " cannot be converted to " + requiredType);
    }
}
