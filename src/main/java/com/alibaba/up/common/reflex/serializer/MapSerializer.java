/*
 * Builds child nodes for a Map-typed node. From a class it makes one template child that records
 * the key class from the first type argument and is expanded from the value type in the second.
 * From an instance it makes one child per entry, named by the key's JSON text and carrying the
 * key's runtime class. After the tree is built, fillSub reuses or clones the first child for a
 * requested name. handleFeature is not overridden, so features leave map children untouched.
 */
package com.alibaba.up.common.reflex.serializer;

import com.alibaba.common.lang.ArrayUtil;
import com.alibaba.common.lang.StringUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.up.common.reflex.RTreeNode;
import com.alibaba.up.common.reflex.annotation.NodeType;
import com.alibaba.up.common.reflex.utils.RTreeUtil;
import com.alibaba.up.common.utils.ClassUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.util.CollectionUtils;

public class MapSerializer extends AbstractSerializer implements Serializer {

    public static MapSerializer instance = new MapSerializer();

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
        String subNodeName = NodeType.getTempletName(NodeType.Map);
        String subNodeDesc = treeNode.getDesc() + subNodeName;
        RTreeNode subNode = new RTreeNode(subNodeName, subNodeDesc);
        subNode.setParentNode(treeNode);
        // 获取Map中键和值的泛型,考虑到泛型中泛型会找到Class
        if (genericType != null && ParameterizedType.class.isAssignableFrom(genericType.getClass())
                && !ArrayUtil.isEmpty(((ParameterizedType) genericType).getActualTypeArguments())) {
            Class<?> keyClazz = null;
            // Only the key's raw class is kept. For Map<List<String>,V> the key class is List, and
            // the String argument is dropped.
            Type keyType = ((ParameterizedType) genericType).getActualTypeArguments()[0];
            if (keyType != null && ParameterizedType.class.isAssignableFrom(keyType.getClass())) {
                keyClazz = (Class<?>) ((ParameterizedType) keyType).getRawType();
            } else if (keyType instanceof Class) {
                // A wildcard or type variable leaves the key class unset, as a raw map does.
                keyClazz = (Class<?>) keyType;
            }

            // Set even when null, which happens for a wildcard or type-variable key.
            subNode.setKeyClass(keyClazz);

            Class<?> subClazz = null;
            Type subGenericType = null;
            // The value type drives expansion. For Map<String,List<Long>>, subClazz is List and
            // subGenericType is List<Long>.
            Type subType = ((ParameterizedType) genericType).getActualTypeArguments()[1];
            if (subType != null && ParameterizedType.class.isAssignableFrom(subType.getClass())) {
                subClazz = (Class<?>) ((ParameterizedType) subType).getRawType();
                subGenericType = subType;
            } else if (subType instanceof Class) {
                subClazz = (Class<?>) subType;
            }
            // Called even when subClazz stayed null because the value type is a wildcard or type
            // variable.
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

        // Throws ClassCastException if obj is not a Map.
        Map<Object, Object> mapObj = (Map<Object, Object>) obj;

        for (Map.Entry<Object, Object> e : mapObj.entrySet()) {
            Object subObj = e.getValue();
            // The child name is the key's JSON text. A String key "a" becomes "\"a\"" with its
            // quotes, an Integer key 1 becomes "1", and a Date key is formatted with fastjson's
            // default date pattern.
            String subNodeName = JSONObject.toJSONStringWithDateFormat(e.getKey(), JSON.DEFFAULT_DATE_FORMAT);
            // A null value gets an empty desc because there is no runtime class to describe.
            String subNodeDesc = subObj==null?"":RTreeUtil.getDesc(subObj.getClass());

            RTreeNode subNode = new RTreeNode(subNodeName, subNodeDesc);
            subNode.setParentNode(treeNode);
            // The key class comes from the runtime key, so a null key leaves it null.
            Class<?> keyClazz = e.getKey() == null ? null : e.getKey().getClass();
            subNode.setKeyClass(keyClazz);

            // An entry with a null value still gets a child, but that child is not expanded.
            if (subObj != null) {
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
        // Returns null when there is no parent or no child to copy.
        if (parentNode == null || CollectionUtils.isEmpty(parentNode.getSubNodeList())) {
            return null;
        }

        // 获取模型,优先从兄弟节点中寻找
        List<RTreeNode> brotherNodes = parentNode.getSubNodeList();
        RTreeNode newCurNode = null;
        String curNodeDesc = parentNode.getDesc() + curNodeName;

        // 深度拷贝,在模板模式下可能会不精确,获取值处可能出现null的情况***
        String templetName = NodeType.getTempletName(NodeType.Map);
        // The first child is the model. If it still has the Map template name, it is renamed in
        // place and nothing is added.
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
            // The clone's value becomes a default instance of its model class, and the clone is
            // appended with no check for an existing child of that name.
            newCurNode.setValue(obj);

            // 添加新子节点
            brotherNodes.add(newCurNode);
        }

        return newCurNode;
    }

}
