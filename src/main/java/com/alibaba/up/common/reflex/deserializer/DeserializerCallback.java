/*
 * Hook the container deserializers call with each child node just before storing its value.
 */
package com.alibaba.up.common.reflex.deserializer;

import com.alibaba.up.common.reflex.RTreeNode;

public interface DeserializerCallback {

    /**
     * 子节点回调方法
     * 
     */
    public interface SubNodeCallback {

        public void iterative(RTreeNode curSubNode);
    }

}
