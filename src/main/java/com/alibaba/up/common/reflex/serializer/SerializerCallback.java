/*
 * Callbacks that serializers use to recurse. SubClassCallback expands a child from a class and a
 * generic type, and SubObjectCallback also expands a child from an instance.
 */
package com.alibaba.up.common.reflex.serializer;

import com.alibaba.up.common.reflex.RTreeNode;

import java.lang.reflect.Type;

public  interface SerializerCallback {

    interface SubClassCallback {
        void iterative(RTreeNode subNode, Class<?> clazz, Type genericType);
    }

    /**
     * Because it extends SubClassCallback, an object callback can also expand by class, as
     * ArraySerializer does for null elements.
     */
    interface SubObjectCallback extends SubClassCallback {
        void iterative(RTreeNode subNode, Object obj);
    }

}
