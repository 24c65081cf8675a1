/*
 * Implements Map on top of an ArrayList of KeyValue pairs so the whole map can be serialized when
 * its keys and values can. Every lookup, put and remove walks the list and compares keys with
 * AppUtils2.equalsNullSafe, so each costs time linear in size. put keeps keys unique by updating
 * an existing pair. keySet, values and entrySet return fresh copies, so changing them does not
 * change the map.
 */
package com.elvelin.framework.good.detail_v3;

import android.support.annotation.NonNull;

import com.elvelin.framework.util.AppUtils2;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SerializableMap<KEY, VALUE> implements Serializable, java.util.Map<KEY, VALUE> {

    private List<KeyValue<KEY, VALUE>> map = new ArrayList<>();

    @Override
    public void putAll(@NonNull Map<? extends KEY, ? extends VALUE> map) {
        // Goes through put, so keys already present are overwritten in place and keep their
        // position.
        for (Entry<? extends KEY, ? extends VALUE> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void clear() {
        map.clear();
    }

    @NonNull
    @Override
    public Set<KEY> keySet() {
        // A HashSet copy loses insertion order here, while values keeps list order.
        Set<KEY> set = new HashSet<>();
        for (KeyValue<KEY, VALUE> keyValue : map) {
            set.add(keyValue.key);
        }

        return set;
    }

    @NonNull
    @Override
    public Collection<VALUE> values() {
        List<VALUE> list = new ArrayList<>();
        for (KeyValue<KEY, VALUE> keyValue : map) {
            list.add(keyValue.value);
        }
        return list;
    }

    @NonNull
    @Override
    public Set<Entry<KEY, VALUE>> entrySet() {
        Set<Entry<KEY, VALUE>> set = new HashSet<>();
        for (KeyValue<KEY, VALUE> keyValue : map) {
            set.add(new AbstractMap.SimpleEntry<>(keyValue.key, keyValue.value));
        }
        return set;
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public boolean containsKey(Object o) {
        for (KeyValue<KEY, VALUE> keyValue : map) {
            if (AppUtils2.equalsNullSafe(keyValue.key, o)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean containsValue(Object o) {
        for (KeyValue<KEY, VALUE> keyValue : map) {
            if (AppUtils2.equalsNullSafe(keyValue.value, o)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public VALUE get(Object o) {
        for (KeyValue<KEY, VALUE> keyValue : map) {
            if (AppUtils2.equalsNullSafe(keyValue.key, o)) {
                return keyValue.value;
            }
        }
        return null;
    }

    @Override
    public VALUE remove(Object o) {
        KeyValue<KEY, VALUE> keyValue = null;
        for (KeyValue<KEY, VALUE> item : map) {
            if (AppUtils2.equalsNullSafe(item.key, o)) {
                keyValue = item;
                break;
            }
        }
        // Since put never stores a key twice, at most one pair is removed; a missing key and a key
        // mapped to null both return null.
        if (keyValue != null) {
            map.remove(keyValue);
            return keyValue.value;
        }
        return null;
    }

    @Override
    public VALUE put(KEY key, VALUE value) {
        KeyValue<KEY, VALUE> keyValue = null;
        for (KeyValue<KEY, VALUE> item : map) {
            if (AppUtils2.equalsNullSafe(item.key, key)) {
                keyValue = item;
                break;
            }
        }
        if (keyValue == null) {
            keyValue = new KeyValue<>();
            keyValue.key = key;
            map.add(keyValue);
        }
        // Returns the value just stored rather than the one it replaced; a new key is appended at
        // the end of the list.
        keyValue.value = value;
        return value;
    }


    public static class KeyValue<KEY, VALUE> implements Serializable {
        public KEY key;
        public VALUE value;
    }
}
