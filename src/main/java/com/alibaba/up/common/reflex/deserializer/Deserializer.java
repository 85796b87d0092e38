package com.alibaba.up.common.reflex.deserializer;

import com.alibaba.up.common.reflex.RTreeNode;

/**
 * Callers must keep each returned object, because reviveSub may return a new instance, as the
 * array case does.
 */
public interface Deserializer {

    /**
     * 设置方法的方法名前缀
     */
    public static final String SET_METHOD_PREFIX = "set";

    /**
     * 将子节点，反序列化到Target对象
     * 
     * @param target
     * @param curSubNode
     * @param callback
     * @return 反序列化后的对象
     */
    Object reviveSub(Object target, RTreeNode curSubNode, DeserializerCallback.SubNodeCallback callback);

    /**
     * 当Target被初始化后的微调
     * 
     * @param target
     * @return 微调后的对象
     */
    Object reviveObj(Object target);
    
    
    
}
