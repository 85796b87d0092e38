/*
 * Serializer that adds nothing: each createSub variant and fillSub returns null, so a node handled
 * by it gets no children and keeps its value. handleFeature is the inherited no-op.
 */
package com.alibaba.up.common.reflex.serializer;

import com.alibaba.up.common.reflex.RTreeNode;

import java.lang.reflect.Type;
import java.util.List;

public class FieldSerializer extends AbstractSerializer implements Serializer {

    /**
     * Shared instance; the class holds no state.
     */
    public static FieldSerializer instance = new FieldSerializer();


    /**
     * 创建子树,依据指定的类
     */
    public List<RTreeNode> createSub(RTreeNode treeNode, Class<?> clazz, Type genericType,
                                     SerializerCallback.SubClassCallback callback) {
        return null;
    }

    /**
     * 创建子树,依据指定的实例对象
     */
    public List<RTreeNode> createSub(RTreeNode treeNode, Object obj, SerializerCallback.SubObjectCallback callback) {
        return null;
    }

    /**
     * 在树生成之后,依据整型点信息,继续填充节点数据
     * 由于使用的策略模式,一些分支在特定情况下只是一个默认的数据模型,在后续调用get和set方法时依据树结构进行再次填充
     * 注意,获取set和get方法时会默认使用模型原始信息,不会修改模型树节点信息,以parentNode为准做深度拷贝
     */
    public RTreeNode fillSub(RTreeNode parentNode, String curNodeName) {
        return null;
    }

}
