/*
 * Looks up the deserializer for a class in two registries: an exact-class map is tried first, and
 * failing that, the class's NodeType from NodeType.parse picks a kind-level one. Both maps are
 * static, so every instance shares them. Each constructor call registers the defaults again,
 * overwriting any custom entry for Date, Boolean, boolean or the five kinds.
 */
package com.alibaba.up.common.reflex.deserializer;

import com.alibaba.up.common.reflex.annotation.NodeType;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 配置反序列化器的类
 */
public class DeserializerConfig {

    /**
     * 查找对应类的反序列化类
     * 
     * @param clazz
     * @return 反序列化器，未找到时为null
     */
    public Deserializer getDeserializer(Class<?> clazz) {
        if (clazz == null) {
            return null;
        }

        // 优先以类为Key进行匹配
        Deserializer deserializer = classDeserializerMap.get(clazz);

        // 其次以节点类型为Key进行匹配
        if (deserializer == null) {
            // For example, an ArrayList has no class entry, parses to Collection and gets
            // CollectionDeserializer, while a Boolean is found in the class map first.
            NodeType rType = NodeType.parse(clazz);
            deserializer = typeDeserializerMap.get(rType);
        }

        return deserializer;
    }

    /**
     * 全局的反序列化器，以节点类型分类（Array,Collection,Field,Map,Object）
     */
    private static ConcurrentMap<NodeType, Deserializer> typeDeserializerMap  = new ConcurrentHashMap<NodeType, Deserializer>();

    /**
     * 全局的反序列化器，以类分类（对应同属性下的特殊类）
     */
    private static ConcurrentMap<Class<?>, Deserializer>    classDeserializerMap = new ConcurrentHashMap<Class<?>, Deserializer>();

    /**
     * 注册默认反序列化器
     */
    public DeserializerConfig() {
        // PUT 默认基本类型
        put(Date.class, DateDeserializer.instance);
        // Both the wrapper and the primitive boolean are registered, since the class map matches
        // only by exact Class.
        put(Boolean.class, BooleanDeserializer.instance);
        put(boolean.class, BooleanDeserializer.instance);

        // PUT 默认属性类型
        put(NodeType.Array, ArrayDeserializer.instance);
        put(NodeType.Collection, CollectionDeserializer.instance);
        put(NodeType.Field, FieldDeserializer.instance);
        put(NodeType.Map, MapDeserializer.instance);
        put(NodeType.Object, ObjectDeserializer.instance);

    }

    public final Deserializer get(NodeType key) {
        if (key == null) {
            return null;
        }
        return typeDeserializerMap.get(key);
    }

    /**
     * Null keys are rejected with false; a null value reaches ConcurrentHashMap.put, which throws
     * NullPointerException.
     */
    public boolean put(NodeType key, Deserializer value) {
        if (key == null) {
            return false;
        }
        typeDeserializerMap.put(key, value);
        return true;
    }

    public final Deserializer get(Class<?> key) {
        if (key == null) {
            return null;
        }
        return classDeserializerMap.get(key);
    }

    public boolean put(Class<?> key, Deserializer value) {
        if (key == null) {
            return false;
        }
        classDeserializerMap.put(key, value);
        return true;
    }

}
