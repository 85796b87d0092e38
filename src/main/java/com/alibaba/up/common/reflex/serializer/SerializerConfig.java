/*
 * Looks up a Serializer for a node kind or a model class from two static concurrent maps that
 * every SerializerConfig instance shares. The constructor seeds both maps, so each new instance
 * overwrites any earlier registration for those eight keys; custom serializers for them must be
 * registered after construction. getSerializer checks the class map first and falls back to the
 * NodeType map, keyed by NodeType.parse of the class.
 */
package com.alibaba.up.common.reflex.serializer;

import com.alibaba.up.common.reflex.annotation.NodeType;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class SerializerConfig {
    /**
     * 序列化器映射容器.<br>
     * 使用{@link NodeType}作为key映射{@link Serializer}, 使用classSerializerMap映射指定的模型类到{@link Serializer}
     */
    private static ConcurrentMap<NodeType, Serializer> typeSerializerMap = new ConcurrentHashMap<NodeType, Serializer>();
    /**
     * Per-class registrations; getSerializer reads this map before the NodeType map, so an entry
     * here wins over the generic serializer for that class.
     */
    private static ConcurrentMap<Class<?>, Serializer> classSerializerMap = new ConcurrentHashMap<Class<?>, Serializer>();

    public SerializerConfig() {
        // 预加载基本类型的序列化器
        put(Date.class, DateSerializer.instance);
        put(Boolean.class, BooleanSerializer.instance);
        put(boolean.class, BooleanSerializer.instance);
        put(NodeType.Array, ArraySerializer.instance);
        put(NodeType.Collection, CollectionSerializer.instance);
        put(NodeType.Field, FieldSerializer.instance);
        put(NodeType.Map, MapSerializer.instance);
        put(NodeType.Object, ObjectSerializer.instance);
    }

    /**
     * 字段类型的序列化
     *
     * @param key
     * @return
     */
    public final Serializer get(NodeType key) {
        // ConcurrentHashMap throws NullPointerException on a null key, so a null key is answered
        // with null instead.
        if (key == null) {
            return null;
        }
        return typeSerializerMap.get(key);
    }

    /**
     * 只能新增
     *
     * @param key
     * @param value
     * @return
     */
    public boolean put(NodeType key, Serializer value) {
        if (key == null) {
            return false;
        }
        // Replaces any serializer already stored for the key; a null value makes ConcurrentHashMap
        // throw NullPointerException.
        typeSerializerMap.put(key, value);
        return true;
    }

    /**
     * 模型类的序列化
     *
     * @param key
     * @return
     */
    public final Serializer get(Class<?> key) {
        if (key == null) {
            return null;
        }
        return classSerializerMap.get(key);
    }

    /**
     * 只能新增
     *
     * @param key
     * @param value
     * @return
     */
    public boolean put(Class<?> key, Serializer value) {
        if (key == null) {
            return false;
        }
        classSerializerMap.put(key, value);
        return true;
    }

    public Serializer getSerializer(Class<?> clazz) {
        if (clazz==null){
            return null;
        }
        Serializer serializer = classSerializerMap.get(clazz);
        if (serializer != null) {
            return serializer;
        }
        // Reached only when the exact class has no entry; superclasses and interfaces are not
        // searched in the class map.
        NodeType rType = NodeType.parse(clazz);
        return typeSerializerMap.get(rType);
    }


}
