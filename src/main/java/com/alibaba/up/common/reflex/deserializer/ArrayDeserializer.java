/*
 * Writes one indexed child node into an array, growing the array when the index lies past the end.
 * A name without an index leaves the target as it is. Callers must keep the returned array, since
 * growing it replaces the target.
 */
package com.alibaba.up.common.reflex.deserializer;

import com.alibaba.up.common.reflex.RTreeNode;
import com.alibaba.up.common.reflex.utils.RTreeUtil;

import java.lang.reflect.Array;

public class ArrayDeserializer extends AbstractDeserializer implements Deserializer {

    public static ArrayDeserializer instance = new ArrayDeserializer();

    @Override
    public Object reviveSub(Object target, RTreeNode curSubNode, DeserializerCallback.SubNodeCallback callback) {
        if (target == null || curSubNode == null) {
            return target;
        }

        // 反序列化
        Integer arrayIndex = RTreeUtil.getArrayOrCollectionIndex(curSubNode.getName());
        if (arrayIndex == null) {
            return target;
        }
        Object arrayTarget = null;
        // With length 2 and index 4, a new array of length 5 is made, slots 0 and 1 are copied,
        // and slots 2 and 3 keep the component type's default.
        if (arrayIndex >= Array.getLength(target)) {
            // 下标越界时扩容并复制原有元素
            arrayTarget = Array.newInstance(target.getClass().getComponentType(), arrayIndex + 1);
            for (int i = 0; i < Array.getLength(target); i++) {
                Array.set(arrayTarget, i, Array.get(target, i));
            }
        } else {
            arrayTarget = target;
        }
        if (callback != null) {
            callback.iterative(curSubNode);
        }
        Array.set(arrayTarget, arrayIndex, curSubNode.getValue());
        return arrayTarget;
    }
    
    
}
