/*
 * Converts between Java objects and org.json values by reflection over public fields. toJSON
 * drives writeValue, which walks a value recursively and emits beans as objects, arrays and
 * collections as arrays, and anything else as a plain value. The parse methods go the other way:
 * parseObject creates an instance through its no-argument constructor and hands each public field
 * to populateField, which picks parseArray, parseCollection, a direct value or a nested
 * parseObject from the field's declared type. Except parseList, which logs and skips, the parse
 * entry points turn any failure into a JSONException with an empty message, while a failure on one
 * field is dropped so that field keeps its default.
 */
package com.common.utils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class JsonUtils {

    /**
     * Walks value depth-first into the stringer, testing null, bean, array and collection in that
     * order, so any class that is not a boolean, number, string/char, array or collection is
     * written as an object of its public fields, inherited ones included as getFields returns
     * them. Example: a bean with public int a = 1 and public int[] b = {2, 3} becomes
     * {"a":1,"b":[2,3]}, with key order following getFields, which has no defined order.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void writeValue(JSONStringer stringer, Object value) throws IllegalArgumentException, JSONException,
            IllegalAccessException {
        // Both Java null and JSONObject.NULL are written as JSON null.
        if (isNullValue(value)) {
            stringer.value(null);
            return;
        }
        Class clazz = value.getClass();
        if (isBeanClass(clazz)) {
            stringer.object();
            Field[] fields = value.getClass().getFields();
            for (Field field : fields) {
                field.setAccessible(true);
                Object val = field.get(value);
                stringer.key(field.getName());
                writeValue(stringer, val);
            }

            stringer.endObject();
        } else if (isArray(clazz)) {
            stringer.array();
            // Array.get boxes primitive elements, so int[] and Integer[] are written the same way.
            for (int i = 0, count = Array.getLength(value); i < count; i++) {
                writeValue(stringer, Array.get(value, i));
            }
            stringer.endArray();
        } else if (isCollection(clazz)) {
            Collection collection = (Collection) value;
            stringer.array();
            for (Object val : collection) {
                writeValue(stringer, val);
            }
            stringer.endArray();
        } else {
            // Only booleans, numbers and strings/chars reach here, since every other non-null
            // class was taken as a bean above.
            stringer.value(value);
        }
    }

    public static boolean isSimpleType(Class<?> clazz) {
        return isBoolean(clazz) || isNumber(clazz) || isString(clazz);
    }

    public static boolean isArray(Class<?> clazz) {
        return clazz != null && clazz.isArray();
    }

    public static boolean isBoolean(Class<?> clazz) {
        return clazz != null
                && (boolean.class.isAssignableFrom(clazz) || Boolean.class
                .isAssignableFrom(clazz));
    }

    public static boolean isCollection(Class<?> clazz) {
        return clazz != null && Collection.class.isAssignableFrom(clazz);
    }

    public static boolean isList(Class<?> clazz) {
        return clazz != null && List.class.isAssignableFrom(clazz);
    }

    /**
     * Covers both primitive and boxed numbers; any Number subclass, such as BigDecimal, also
     * counts.
     */
    public static boolean isNumber(Class<?> clazz) {
        return clazz != null
                && (byte.class.isAssignableFrom(clazz)
                || short.class.isAssignableFrom(clazz)
                || int.class.isAssignableFrom(clazz)
                || long.class.isAssignableFrom(clazz)
                || float.class.isAssignableFrom(clazz)
                || double.class.isAssignableFrom(clazz) || Number.class
                .isAssignableFrom(clazz));
    }

    /**
     * char and Character are grouped with String, so writeValue passes them straight to the
     * stringer.
     */
    public static boolean isString(Class<?> clazz) {
        return clazz != null
                && (String.class.isAssignableFrom(clazz)
                || char.class.isAssignableFrom(clazz) || Character.class
                .isAssignableFrom(clazz));
    }

    // Returns Object, since an array of a primitive type such as int[] is no Object[].
    public static Object parseArray(JSONArray jsonArray, Class<?> clazz)
            throws JSONException {
        // Builds an array of component type clazz with one slot per JSON element: nested objects
        // become clazz instances via parseObject, JSON null becomes null, and any other value is
        // stored as is, so Array.set must accept it (it unboxes and widens for primitive arrays).
        // A failure such as putting null into an int[] slot is rethrown as an empty JSONException.
        try {
            if (clazz == null || isNullValue(jsonArray)) {
                return null;
            }

            int jsonCount = jsonArray.length();
            Object array = Array.newInstance(clazz, jsonCount);
            for (int i = 0; i < jsonCount; i++) {
                Object src = jsonArray.get(i);

                if (src instanceof JSONObject) {
                    Array.set(array, i, parseObject(jsonArray.getJSONObject(i), clazz));
                } else {
                    Array.set(array, i, isNullValue(src) ? null : src);
                }
            }

            return array;
        } catch (Exception e) {
            throw new JSONException("");
        }
    }

    /**
     * collectionClass must be either concrete with a public no-argument constructor or an
     * interface; an interface such as Collection, which ArrayList implements, also gets an
     * ArrayList.
     */
    @SuppressWarnings("unchecked")
    public static <T> Collection<T> parseCollection(JSONArray jsonArray, Class<?> collectionClass, Class<T> clazz)
            throws JSONException {
        try {
            if (collectionClass == null || clazz == null || isNullValue(jsonArray)) {
                return null;
            }

            // An interface such as List or Set can't be instantiated, so it gets an ArrayList or a LinkedHashSet.
            Collection<T> array = (Collection<T>) (!collectionClass.isInterface() ? collectionClass.newInstance()
                    : collectionClass.isAssignableFrom(ArrayList.class) ? new ArrayList<T>() : new LinkedHashSet<T>());
            for (int i = 0; i < jsonArray.length(); i++) {
                Object src = jsonArray.get(i);

                if (src instanceof JSONObject) {
                    array.add(parseObject(jsonArray.getJSONObject(i), clazz));
                } else {
                    // The cast to T is unchecked, so strings, numbers and booleans are added
                    // without being checked against clazz.
                    array.add(isNullValue(src) ? null : (T) src);
                }
            }

            return array;
        } catch (Exception e) {
            throw new JSONException("");
        }
    }

    /**
     * Expects every element to be a JSON object; a non-object or JSON null element makes
     * getJSONObject throw, and that element is logged and skipped, so the list can be shorter than
     * the array. Failures are logged here rather than thrown.
     */
    public static <T> List<T> parseList(JSONArray jsonArray, Class<T> clazz) {
        if (clazz == null || isNullValue(jsonArray)) {
            return null;
        }
        int len = jsonArray.length();
        List<T> array = new ArrayList<T>();
        for (int i = 0; i < len; i++) {

            try {
                array.add(parseObject(jsonArray.getJSONObject(i), clazz));
            } catch (JSONException e) {
                DLog.e(e);
            }

        }
        return array;
    }

    /**
     * clazz needs a public no-argument constructor; a failing newInstance ends up as a
     * JSONException.
     */
    public static <T> T parseObject(JSONObject jsonObject, Class<T> clazz)
            throws JSONException {
        try {
            if (clazz == null || isNullValue(jsonObject)) {
                return null;
            }
            T object = clazz.newInstance();
            if (object == null) {
                return null;
            }
            Field[] fields;
            fields = clazz.getFields();
            // Each public field is filled on its own; a field whose key is absent or whose value
            // fails to convert keeps whatever the constructor gave it.
            for (Field field : fields) {
                try {
                    field.setAccessible(true);
                    populateField(object, field, jsonObject);
                } catch (Exception e) {
                }
            }
            return object;
        } catch (Exception e) {
            throw new JSONException("");
        }
    }

    /**
     * Any reflection or stringer failure comes out as a JSONException with an empty message.
     */
    public static String toJSON(Object obj) throws JSONException {
        try {
            JSONStringer stringer = new JSONStringer();
            writeValue(stringer, obj);
            return stringer.toString();
        } catch (Exception e) {
            throw new JSONException("");
        }
    }

    /**
     * Null or empty text returns null instead of throwing; text that is not a JSON object, such as
     * an array, fails in the JSONObject constructor and becomes a JSONException.
     */
    public static <T> T parseObject(String json, Class<T> clazz) throws JSONException {
        try {
            if (clazz == null || json == null || json.length() == 0) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(json);
            if (isNullValue(jsonObject)) {
                return null;
            }
            return parseObject(jsonObject, clazz);
        } catch (Exception e) {
            throw new JSONException("");
        }

    }

    /**
     * Same null handling as the string parseObject, but the text must hold a JSON array; the
     * result is cast from the Object that parseArray builds.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] parseArray(String json, Class<T> clazz) throws JSONException {
        try {

            if (clazz == null || json == null || json.length() == 0) {
                return null;
            }
            JSONArray jsonArray = new JSONArray(json);
            if (isNullValue(jsonArray)) {
                return null;
            }
            return (T[]) parseArray(jsonArray, clazz);
        } catch (Exception e) {
            throw new JSONException("");
        }

    }

    /**
     * The text must hold a JSON array; null or empty input returns null.
     */
    public static <T> Collection<T> parseCollection(String json, Class<?> collectionClass, Class<T> clazz)
            throws JSONException {
        try {

            if (collectionClass == null || clazz == null || json == null || json.length() == 0) {
                return null;
            }
            JSONArray jsonArray = new JSONArray(json);

            if (isNullValue(jsonArray)) {
                return null;
            }
            return parseCollection(jsonArray, collectionClass, clazz);
        } catch (Exception e) {
            throw new JSONException("");
        }
    }

    /**
     * Picks the conversion from the field's declared type in the order array, collection, simple,
     * bean; if the key is missing or JSON null, the field is left unchanged.
     */
    public static void populateField(Object obj, Field field, JSONObject jobj)
            throws Exception {
        String name = field.getName();
        Class<?> type = field.getType();
        if (isArray(type)) {
            Class<?> clazz = type.getComponentType();
            JSONArray jsonArray = jobj.optJSONArray(name);
            if (isNullValue(jsonArray)) {
                return;
            }
            field.set(obj,
                    JsonUtils.parseArray(jsonArray, clazz));
        } else if (isCollection(type)) {
            // The element class comes from the first generic argument, so List<Foo> gives Foo. A
            // raw field leaves clazz null, so parseCollection returns null and the field is set to
            // null; an argument that is not a plain class, such as List<List<Foo>>, fails the cast
            // and parseObject skips the field.
            Class<?> clazz = null;
            Type ft = field.getGenericType();
            if (ft instanceof ParameterizedType) {
                ParameterizedType pt = (ParameterizedType) ft;
                Type[] ts = pt.getActualTypeArguments();
                if (ts != null && ts.length > 0) {
                    clazz = (Class<?>) ts[0];
                }
            }
            JSONArray jsonArray = jobj.optJSONArray(name);
            if (isNullValue(jsonArray)) {
                return;
            }
            field.set(obj,
                    JsonUtils.parseCollection(jsonArray, type, clazz));
        } else if (isSimpleType(type)) {
            // opt returns the raw parsed value and Field.set only unboxes and widens, so an
            // Integer fits an int, long or double field but not a Long or String one, and that
            // failure leaves the field unset.
            Object value = jobj.opt(name);
            if (isNullValue(value)) {
                return;
            }
            field.set(obj, value);
        } else if (isBeanClass(type)) {
            JSONObject jsonObject = jobj.optJSONObject(name);
            if (isNullValue(jsonObject)) {
                return;
            }
            field.set(obj,
                    JsonUtils.parseObject(jsonObject, type));
        } else {
            throw new Exception("");
        }
    }

    /**
     * True for Java null and JSONObject.NULL; a real JSONObject or JSONArray never matches.
     */
    public static boolean isNullValue(Object jsonValue) {
        if (jsonValue instanceof JSONObject) {
            return JSONObject.NULL.equals(jsonValue);
        }
        // JSONObject.NULL, the JSON null, is no JSONObject; it equals itself and null.
        return JSONObject.NULL.equals(jsonValue);
    }

    /**
     * Any non-null class that is not simple, array or collection counts as a bean, including
     * Object, Map and enum types, so writeValue and populateField fall back to public-field
     * reflection for them.
     */
    public static boolean isBeanClass(Class<?> clazz) {
        return clazz != null && !isSimpleType(clazz) && !isArray(clazz)
                && !isCollection(clazz);
    }

}
