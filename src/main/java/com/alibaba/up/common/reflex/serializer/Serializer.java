/*
 * Contract that every node-type handler implements. The two createSub variants build a node's
 * children from a class with its generic type, or from an instance. fillSub resolves a named child
 * after the tree is built, and handleFeature applies SerializerFeature options to children that
 * already exist.
 */
package com.alibaba.up.common.reflex.serializer;

import com.alibaba.up.common.reflex.RTreeNode;

import java.lang.reflect.Type;
import java.util.List;

public interface Serializer {

    /**
     * Interface fields are implicitly public static final. These prefixes are how ObjectSerializer
     * finds bean getters.
     */
    final String GET_METHOD_PREFIX = "get";
    final String IS_METHOD_PREFIX = "is";


    /**
     * 创建子树,依据指定的类
     */
    public List<RTreeNode> createSub(RTreeNode treeNode, Class<?> clazz, Type genericType,
                                     SerializerCallback.SubClassCallback callback);

    /**
     * 创建子树,依据指定的实例对象
     */
    public List<RTreeNode> createSub(RTreeNode treeNode, Object obj, SerializerCallback.SubObjectCallback callback);


    /**
     * 在树生成之后,依据整型点信息,继续填充节点数据
     * 注意,获取set和get方法时会默认使用模型原始信息,不会修改模型树节点信息,以parentNode为准做深度拷贝
     */
    public RTreeNode fillSub(RTreeNode parentNode, String curNodeName);

    /**
     *
     * 特殊处理属性节点
     *
     * @param treeNode 当不为空是进行处理
     * @param features 当不为空时进行处理
     */
    public void handleFeature(RTreeNode treeNode, SerializerFeature... features);

}
