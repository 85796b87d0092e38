/*
 * Builds and adjusts the child nodes of a Collection-typed node. From a class it makes one
 * template child and, when the declared type is parameterized, expands it from the first type
 * argument. From an instance it makes one child per non-null element, named by a running index.
 * After the tree is built, fillSub reuses or clones the first child for a requested name, and
 * handleFeature can strip the indexes by renaming every child to the collection template name.
 */
package com.alibaba.up.common.reflex.serializer;

import com.alibaba.common.lang.ArrayUtil;
import com.alibaba.common.lang.StringUtil;
import com.alibaba.up.common.reflex.RTreeNode;
import com.alibaba.up.common.reflex.annotation.NodeType;
import com.alibaba.up.common.reflex.utils.RTreeUtil;
import com.alibaba.up.common.utils.ClassUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.springframework.util.CollectionUtils;

public class CollectionSerializer extends AbstractSerializer implements Serializer {

    public static CollectionSerializer instance = new CollectionSerializer();

    /**
     * 创建子树,依据指定的类
     */
    public List<RTreeNode> createSub(RTreeNode treeNode, Class<?> clazz, Type genericType,
                                     SerializerCallback.SubClassCallback callback) {
        // Always returns a list, empty on a null node or class.
        List<RTreeNode> subNodeList = new ArrayList<RTreeNode>();

        if (treeNode == null || clazz == null)
            return subNodeList;

        // 子节点,创建一个子节点
        String subNodeName = NodeType.getTempletName(NodeType.Collection);
        String subNodeDesc = treeNode.getDesc() + subNodeName;
        RTreeNode subNode = new RTreeNode(subNodeName, subNodeDesc);
        subNode.setParentNode(treeNode);
        // 获取Collection中的泛型，隐藏集合，寻找第一个,考虑到泛型中泛型会找到Class
        if (genericType != null && ParameterizedType.class.isAssignableFrom(genericType.getClass())
                && !ArrayUtil.isEmpty(((ParameterizedType) genericType).getActualTypeArguments())) {
            // Reached only when genericType is a ParameterizedType with at least one argument. For
            // a raw Collection the callback is never called and the template child stays
            // unexpanded.
            Class<?> subClazz = null;
            Type subGenericType = null;
            // Only the first type argument is read. For List<Map<String,Integer>>, subClazz is Map
            // and subGenericType is Map<String,Integer>, which is passed on so the map's key and
            // value types can still be read.
            Type subType = ((ParameterizedType) genericType).getActualTypeArguments()[0];
            if (subType != null && ParameterizedType.class.isAssignableFrom(subType.getClass())) {
                subClazz = (Class<?>) ((ParameterizedType) subType).getRawType();
                subGenericType = subType;
            } else if (subType instanceof Class) {
                // A wildcard or type variable leaves the template child unexpanded, as a raw
                // collection does.
                subClazz = (Class<?>) subType;
            }
            callback.iterative(subNode, subClazz, subGenericType);
        }

        subNodeList.add(subNode);

        return subNodeList;
    }

    /**
     * 创建子树,依据指定的实例对象
     */
    @SuppressWarnings("unchecked")
    public List<RTreeNode> createSub(RTreeNode treeNode, Object obj, SerializerCallback.SubObjectCallback callback) {
        List<RTreeNode> subNodeList = new ArrayList<RTreeNode>();

        if (treeNode == null || obj == null)
            return subNodeList;

        // Throws ClassCastException if obj is not a Collection.
        Collection<Object> collectionObj = (Collection<Object>) obj;
        int i = 0;
        for (Object subObj : collectionObj) {
            // Null elements are skipped without advancing i, so indexes stay dense: [a, null, b]
            // yields children indexed 0 and 1.
            if (subObj == null) {
                continue;
            }

            // Element names are built from the Array node type, the same as array elements.
            String subNodeName = NodeType.getTempletName(NodeType.Array, i + "");
            String subNodeDesc = RTreeUtil.getDesc(subObj.getClass());

            // 子节点
            RTreeNode subNode = new RTreeNode(subNodeName, subNodeDesc);
            subNode.setParentNode(treeNode);
            // Each element is expanded from its runtime object, not from the declared element
            // type.
            callback.iterative(subNode, subObj);
            subNodeList.add(subNode);
            i++;
        }

        return subNodeList;
    }

    /**
     * 在树生成之后,依据整型点信息,继续填充节点数据
     * 由于使用的策略模式,一些分支在特定情况下只是一个默认的数据模型,在后续调用get和set方法时依据树结构进行再次填充
     * 注意,获取set和get方法时会默认使用模型原始信息,不会修改模型树节点信息,以parentNode为准做深度拷贝
     */
    public RTreeNode fillSub(RTreeNode parentNode, String curNodeName) {
        // Returns null when there is no parent or no child to copy.
        if (parentNode == null || CollectionUtils.isEmpty(parentNode.getSubNodeList())) {
            return null;
        }

        // 获取模型,优先从兄弟节点中寻找
        List<RTreeNode> brotherNodes = parentNode.getSubNodeList();
        RTreeNode newCurNode = null;
        String curNodeDesc = parentNode.getDesc() + curNodeName;

        // 深度拷贝,在模板模式下可能会不精确,获取值处可能出现null的情况***
        String templetName = NodeType.getTempletName(NodeType.Array);
        // The first child is the only model. If it carries the array template name, it is renamed
        // in place; otherwise it is cloned.
        RTreeNode brotherNode = brotherNodes.get(0);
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
            // The clone's value is reset to a default instance of its model class, and the clone
            // is appended to the parent's children without any check for duplicates.
            newCurNode.setValue(obj);

            // 添加新子节点
            brotherNodes.add(newCurNode);
        }

        return newCurNode;
    }

    /**
     *
     * 特殊处理属性节点
     *
     * @param treeNode 当不为空是进行处理
     * @param features 当不为空时进行处理
     */
    public void handleFeature(RTreeNode treeNode, SerializerFeature... features){
        // Does nothing on a null node or an empty feature list.
        if(treeNode == null || ArrayUtil.isEmpty(features)){
            return;
        }

        List<RTreeNode> subNodeList = treeNode.getSubNodeList();
        if(CollectionUtils.isEmpty(subNodeList)){
            return;
        }

        if(Arrays.asList(features).contains(SerializerFeature.RemoveArrayCollectionIndex)) {
            // Children are renamed to the Collection template name, so after this step every child
            // of the node has the same name.
            String arrayTemplateName = NodeType.getTempletName(NodeType.Collection);
            for(RTreeNode subNode : subNodeList){
                subNode.setName(arrayTemplateName);
            }
        }


    }
}
