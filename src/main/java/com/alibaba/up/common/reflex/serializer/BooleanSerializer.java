/*
 * Leaf handler for boolean nodes. Both createSub variants replace a Boolean value already held by
 * the node with its string form and add no children, and fillSub has no children to resolve.
 */
package com.alibaba.up.common.reflex.serializer;

import com.alibaba.up.common.reflex.RTreeNode;

import java.lang.reflect.Type;
import java.util.List;

public class BooleanSerializer extends AbstractSerializer implements Serializer {

    public static BooleanSerializer instance = new BooleanSerializer();

    /**
     * 创建子树,依据指定的类
     */
    public List<RTreeNode> createSub(RTreeNode treeNode, Class<?> clazz, Type genericType,
                                     SerializerCallback.SubClassCallback callback) {

        // Returns null rather than an empty list, unlike the container serializers, so callers
        // must accept a null child list.
        if (treeNode == null || clazz == null)
            return null;

        // The value is read from the node itself, for example Boolean.TRUE becomes "true". After
        // the conversion the node holds a String, so a second pass leaves it as is.
        if (treeNode.getValue() != null
                && (boolean.class.equals(treeNode.getValue().getClass()) || Boolean.class.equals(treeNode.getValue().getClass()))) {
            String booleanStr = treeNode.getValue().toString();
            treeNode.setValue(booleanStr);
        }

        return null;
    }

    /**
     * 创建子树,依据指定的实例对象
     */
    public List<RTreeNode> createSub(RTreeNode treeNode, Object obj, SerializerCallback.SubObjectCallback callback) {
        // Here obj only gates the call; the conversion still reads the node's own value, not obj.
        if (treeNode == null || obj == null)
            return null;

        if (treeNode.getValue() != null
                && (boolean.class.equals(treeNode.getValue().getClass()) || Boolean.class.equals(treeNode.getValue().getClass()))) {
            String booleanStr = treeNode.getValue().toString();
            treeNode.setValue(booleanStr);
        }

        return null;
    }


    /**
     * 在树生成之后,依据整型点信息,继续填充节点数据
     * 由于使用的策略模式,一些分支在特定情况下只是一个默认的数据模型,在后续调用get和set方法时依据树结构进行再次填充
     * 注意,获取set和get方法时会默认使用模型原始信息,不会修改模型树节点信息,以parentNode为准做深度拷贝
     */
    public RTreeNode fillSub(RTreeNode parentNode, String curNodeName) {
        // A boolean node has no children, so there is never a child to return.
        return null;
    }

}
