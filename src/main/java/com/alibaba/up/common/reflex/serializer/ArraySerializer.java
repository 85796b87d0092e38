/*
 * Builds and adjusts the child nodes of an array-typed RTreeNode. From a class alone it makes one
 * template child and passes the component type to the caller's callback, which expands it further.
 * From an instance it makes one child per element, and each child is expanded by the callback.
 * After the tree is built, fillSub reuses or clones the first child to stand for a requested child
 * name, and handleFeature can rename every child to the template name so that indexes are dropped.
 */
package com.alibaba.up.common.reflex.serializer;

import com.alibaba.common.lang.ArrayUtil;
import com.alibaba.common.lang.StringUtil;
import com.alibaba.up.common.reflex.RTreeNode;
import com.alibaba.up.common.reflex.annotation.NodeType;
import com.alibaba.up.common.reflex.utils.RTreeUtil;
import com.alibaba.up.common.utils.ClassUtil;

import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.util.CollectionUtils;

public class ArraySerializer extends AbstractSerializer implements Serializer {

    /**
     * Shared instance; the class holds no state, so this one instance can serve every caller.
     */
    public static ArraySerializer instance = new ArraySerializer();

    /**
     * 创建子树,依据指定的类
     */
    public List<RTreeNode> createSub(RTreeNode treeNode, Class<?> clazz, Type genericType,
                                     SerializerCallback.SubClassCallback callback) {
        // Callers always get a list back, empty when the node or class is null, never null.
        List<RTreeNode> subNodeList = new ArrayList<RTreeNode>();

        if (treeNode == null || clazz == null)
            return subNodeList;

        // 子节点,创建一个子节点
        String subNodeName = NodeType.getTempletName(NodeType.Array);
        // The template child's desc is the parent's desc with the template name appended.
        String subNodeDesc = treeNode.getDesc() + subNodeName;
        RTreeNode subNode = new RTreeNode(subNodeName, subNodeDesc);
        // The parent link is set before the callback runs, so the child is already attached when
        // it is expanded.
        subNode.setParentNode(treeNode);

        // The array's genericType is dropped here; the element is expanded from its raw component
        // class only, and the callback gets null as its generic type.
        Class<?> subClazz = clazz.getComponentType();
        callback.iterative(subNode, subClazz, null);
        subNodeList.add(subNode);

        return subNodeList;
    }

    /**
     * 创建子树,依据指定的实例对象
     */
    public List<RTreeNode> createSub(RTreeNode treeNode, Object obj, SerializerCallback.SubObjectCallback callback) {
        List<RTreeNode> subNodeList = new ArrayList<RTreeNode>();

        if (treeNode == null || obj == null)
            return subNodeList;

        // Array.getLength and Array.get throw IllegalArgumentException if obj is not an array.
        for (int i = 0; i < Array.getLength(obj); i++) {
            Object subObj = Array.get(obj, i);
            // 子节点
            RTreeNode subNode = null;
            // A null element gets the plain template name with no index, a desc taken from the
            // declared component type, and is expanded by class through the three-argument
            // callback.
            if (subObj == null) {
                // 数组中元素为null时,依据数组的元素类型创建
                String subNodeName = NodeType.getTempletName(NodeType.Array);
                String subNodeDesc = RTreeUtil.getDesc(obj.getClass().getComponentType());
                subNode = new RTreeNode(subNodeName, subNodeDesc);
                subNode.setParentNode(treeNode);
                callback.iterative(subNode, obj.getClass().getComponentType(), null);
            } else {
                // A non-null element is named with its index, for example getTempletName(Array,
                // "2") for the third element. Its desc comes from the element's runtime class, so
                // a subclass element is described by its own class.
                String subNodeName = NodeType.getTempletName(NodeType.Array, i + "");
                String subNodeDesc = RTreeUtil.getDesc(subObj.getClass());
                subNode = new RTreeNode(subNodeName, subNodeDesc);
                subNode.setParentNode(treeNode);
                callback.iterative(subNode, subObj);
            }

            subNodeList.add(subNode);
        }

        return subNodeList;
    }


    /**
     * 在树生成之后,依据整型点信息,继续填充节点数据
     * 由于使用的策略模式,一些分支在特定情况下只是一个默认的数据模型,在后续调用get和set方法时依据树结构进行再次填充
     * 注意,获取set和get方法时会默认使用模型原始信息,不会修改模型树节点信息,以parentNode为准做深度拷贝
     */
    public RTreeNode fillSub(RTreeNode parentNode, String curNodeName) {
        // Returns null when there is no parent or no existing child to use as a model.
        if (parentNode == null || CollectionUtils.isEmpty(parentNode.getSubNodeList())) {
            return null;
        }

        // 获取模型,优先从兄弟节点中寻找
        List<RTreeNode> brotherNodes = parentNode.getSubNodeList();
        RTreeNode newCurNode = null;
        String curNodeDesc = parentNode.getDesc() + curNodeName;

        // 深度拷贝,在模板模式下可能会不精确,获取值处可能出现null的情况***
        String templetName = NodeType.getTempletName(NodeType.Array);
        // Only the first child serves as the model, whatever name is asked for.
        RTreeNode brotherNode = brotherNodes.get(0);
        // If the first child still has the template name, it is renamed in place and no node is
        // added. Example: children [template]; fillSub(p, "0") renames it to "0"; a later
        // fillSub(p, "1") clones "0" as "1".
        if (StringUtil.equalsIgnoreCase(templetName, brotherNode.getName())) {
            newCurNode = brotherNode;
            newCurNode.setName(curNodeName);
            newCurNode.setDesc(curNodeDesc);
        } else {
            newCurNode = brotherNode.clone();
            newCurNode.setName(curNodeName);
            newCurNode.setDesc(curNodeDesc);
            // 设置默认值
            Object obj = ClassUtil.createDefaultInstance(newCurNode.getModelClass());
            // The clone gets a fresh default instance of its model class instead of the copied
            // value. It is then appended with no check for an existing child of that name, so
            // repeating a name adds another node.
            newCurNode.setValue(obj);

            // 添加新子节点
            brotherNodes.add(newCurNode);
        }

        return newCurNode;
    }


    /**
     * 特殊处理属性节点
     *
     * @param treeNode 当不为空是进行处理
     * @param features 当不为空时进行处理
     */
    public void handleFeature(RTreeNode treeNode, SerializerFeature... features){
        // Does nothing when there is no node or no feature.
        if(treeNode == null || ArrayUtil.isEmpty(features)){
            return;
        }

        List<RTreeNode> subNodeList = treeNode.getSubNodeList();
        if(CollectionUtils.isEmpty(subNodeList)){
            return;
        }

        // Giving every child the same template name also makes a later fillSub treat the first
        // child as a template and rename it in place.
        if(Arrays.asList(features).contains(SerializerFeature.RemoveArrayCollectionIndex)) {
            String arrayTemplateName = NodeType.getTempletName(NodeType.Array);
            for(RTreeNode subNode : subNodeList){
                subNode.setName(arrayTemplateName);
            }
        }


    }

}
