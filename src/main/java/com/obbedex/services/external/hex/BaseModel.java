/*
 * Converts objects to and from JSON by reflection. Both directions walk the runtime class and each
 * superclass up to Object, take only non-static fields marked JsonField or RequestField, and key
 * each by its JsonKey or field name. toJson builds a new object, while fromJson fills an existing
 * object in place and returns it.
 */
package com.obbedex.services.external.hex;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Maps the fields marked with {@link JsonField} or {@link RequestField} to and from JSON, under
 * their {@link JsonKey} name or else their own name.
 */
public class BaseModel {

    public JSONObject toJson() {
        return toJson(this);
    }

    public static JSONObject toJson(Object model) {
        JSONObject json = new JSONObject();
        try {
            // Starting at the runtime class means a subclass's fields are written first; when a
            // superclass field has the same key, its later put replaces the earlier value.
            for (Class<?> type = model.getClass(); type != Object.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    if (isMapped(field)) {
                        field.setAccessible(true);
                        // With org.json, putting a null value removes the key, so null fields are
                        // left out.
                        json.put(keyOf(field), field.get(model));
                    }
                }
            }
        } catch (IllegalAccessException | JSONException e) {
            // On an error, the fields written before it stay in the returned object.
            ErrorLogger.logException(e);
        }
        return json;
    }

    /**
     * Fills the mapped fields of model from json; keys that json lacks leave their field as it is.
     */
    public static <T> T fromJson(T model, JSONObject json) throws JSONException, IllegalAccessException {
        for (Class<?> type = model.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                String key = keyOf(field);
                // isNull is true both for a missing key and for a JSON null, so either leaves the
                // field at its default, such as BaseResponse's code of -1.
                if (!isMapped(field) || json.isNull(key)) {
                    continue;
                }
                field.setAccessible(true);
                Class<?> fieldType = field.getType();
                if (fieldType == int.class) {
                    field.setInt(model, json.getInt(key));
                } else if (fieldType == long.class) {
                    field.setLong(model, json.getLong(key));
                } else if (fieldType == double.class) {
                    field.setDouble(model, json.getDouble(key));
                } else if (fieldType == boolean.class) {
                    field.setBoolean(model, json.getBoolean(key));
                } else if (fieldType == String.class) {
                    field.set(model, json.getString(key));
                } else {
                    field.set(model, json.get(key));
                }
            }
        }
        return model;
    }

    private static boolean isMapped(Field field) {
        return !Modifier.isStatic(field.getModifiers())
                && (field.isAnnotationPresent(JsonField.class) || field.isAnnotationPresent(RequestField.class));
    }

    private static String keyOf(Field field) {
        JsonKey key = field.getAnnotation(JsonKey.class);
        return key != null ? key.value() : field.getName();
    }
}
