package com.alibaba.up.common.reflex.serializer;

import com.alibaba.up.common.reflex.RTreeNode;

/**
 * Does nothing by default; serializers that keep child lists override it to rename those children.
 */
public abstract class AbstractSerializer {

    /**
     *
     * 特殊处理属性节点
     *
     * @param treeNode 当不为空是进行处理
     * @param features 当不为空时进行处理
     */
    public void handleFeature(RTreeNode treeNode, SerializerFeature... features){

    }

}
