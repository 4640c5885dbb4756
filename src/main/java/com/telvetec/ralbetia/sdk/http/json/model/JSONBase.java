/*
 * Every getter reads the wrapped json directly except getObject, whose built objects stay in
 * mCache until removeFromCache, so changes made to json under a cached key are not seen without
 * clearing it. Missing and JSON-null values both give the caller's default. getList and CREATOR
 * build subclasses by reflection through newInstance, which needs a constructor taking a
 * JSONObject.
 */
package com.telvetec.ralbetia.sdk.http.json.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telvetec.ralbetia.sdk.utility.JSONUtils;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the JSON models: wraps the server's object and reads typed values with defaults. Nested
 * models are built through their (JSONObject) constructor and cached by key.
 * As a Parcelable it travels as its class name and JSON text, so every subclass shares CREATOR.
 */
public class JSONBase implements Parcelable {

    /**
     * Never null after either public constructor; it is public, so anything written into it is
     * seen by every getter.
     */
    public JSONObject json;
    /**
     * Keyed only by JSON key, so a key must always be read with the same class: a cached object is
     * cast to whatever class is asked for.
     */
    private final Map<String, Object> mCache = new HashMap<>();

    public JSONBase(JSONObject json) {
        this.json = json != null ? json : new JSONObject();
    }

    public JSONBase(String json) {
        this(json != null ? JSONUtils.newJSONObject(json) : null);
    }

    protected JSONBase(Parcel in) {
        // The class name that writeToParcel writes first is read and discarded so the next read
        // gets the JSON text.
        in.readString();
        this.json = JSONUtils.newJSONObject(in.readString());
    }

    public int getId() {
        return getInt("id", -1);
    }

    public String getString(String key, String defaultValue) {
        return JSONUtils.getString(json, key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        // isNull covers both a missing key and JSON null; optInt also coerces, so {"id":"7"} gives
        // 7 and {"id":"x"} gives the default.
        return json.isNull(key) ? defaultValue : json.optInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return json.isNull(key) ? defaultValue : json.optLong(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        // Read as a double and narrowed, so precision beyond float is lost.
        return (float) getDouble(key, defaultValue);
    }

    public double getDouble(String key, double defaultValue) {
        return json.isNull(key) ? defaultValue : json.optDouble(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return json.isNull(key) ? defaultValue : json.optBoolean(key, defaultValue);
    }

    /**
     * ISO 8601 text, such as 2017-07-04T09:41:25+0100.
     */
    public Date getDate(String key, Date defaultValue) {
        String value = getString(key, null);
        // A null or empty value returns the default before parsing; Joda throws
        // IllegalArgumentException for text it can't parse as ISO 8601, and that also becomes the
        // default.
        if (value == null || value.isEmpty()) return defaultValue;
        try {
            return new DateTime(value).toDate();
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getObject(Class<T> clazz, String key, T defaultValue) {
        // Checked before the cache, so a key later set to JSON null returns the default even while
        // an old object is still cached.
        if (json.isNull(key)) return defaultValue;
        if (mCache.containsKey(key)) return (T) mCache.get(key);
        JSONObject object = json.optJSONObject(key);
        if (object == null) return defaultValue;
        // A JSONObject is returned and cached as is; any other class is built through its
        // (JSONObject) constructor.
        T value = clazz == JSONObject.class ? (T) object : newInstance(clazz, object);
        // A failed build is not cached, so the next call tries again.
        if (value == null) return defaultValue;
        mCache.put(key, value);
        return value;
    }

    /**
     * The array under the key, each object built as the given class; an empty list when absent.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getList(String key, Class<T> clazz) {
        // Not cached: each call builds new objects.
        List<T> list = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            // Object items are built as clazz; other items such as strings or numbers are kept
            // only when already of clazz, so ["a", 3] read as String gives ["a"] and JSON null
            // entries are dropped.
            if (item instanceof JSONObject && clazz != JSONObject.class) {
                T value = newInstance(clazz, (JSONObject) item);
                if (value != null) list.add(value);
            } else if (clazz.isInstance(item)) {
                list.add((T) item);
            }
        }
        return list;
    }

    public List<String> getList(String key) {
        return getList(key, String.class);
    }

    public void removeFromCache(String key) {
        mCache.remove(key);
    }

    @Override
    public String toString() {
        return json.toString();
    }

    private static <T> T newInstance(Class<T> clazz, JSONObject object) {
        try {
            // getDeclaredConstructor plus setAccessible lets a non-public (JSONObject) constructor
            // be used; a missing constructor or one that throws ends in null.
            Constructor<T> constructor = clazz.getDeclaredConstructor(JSONObject.class);
            constructor.setAccessible(true);
            return constructor.newInstance(object);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Class name first, JSON text second; the Parcel constructor and CREATOR read in that
        // order, and only json travels, so the cache is rebuilt on demand.
        dest.writeString(getClass().getName());
        dest.writeString(json.toString());
    }

    public static final Creator<JSONBase> CREATOR = new Creator<JSONBase>() {
        @Override
        public JSONBase createFromParcel(Parcel in) {
            String className = in.readString();
            JSONObject object = JSONUtils.newJSONObject(in.readString());
            try {
                // Rebuilds the subclass named in the parcel; a class that can't be found gives a
                // plain JSONBase, and a subclass without a (JSONObject) constructor gives null.
                return newInstance(Class.forName(className).asSubclass(JSONBase.class), object);
            } catch (ClassNotFoundException e) {
                return new JSONBase(object);
            }
        }

        @Override
        public JSONBase[] newArray(int size) {
            return new JSONBase[size];
        }
    };
}
