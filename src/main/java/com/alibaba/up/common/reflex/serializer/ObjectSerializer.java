/*
 * Expands a bean node into one child per JavaBean-style getter. Both createSub variants gather the
 * methods whose names start with "get" or "is", keep those that ClassUtil.isJavaBeanGetMethod
 * accepts, and name each child after the property. The class variant recurses on the getter's
 * return type and generic return type. The instance variant calls the getter and recurses on the
 * result, or records the declared return type when there is no result. fillSub only looks up an
 * existing child by exact name.
 */
package com.alibaba.up.common.reflex.serializer;

import com.alibaba.common.lang.StringUtil;
import com.alibaba.common.logging.Logger;
import com.alibaba.common.logging.LoggerFactory;
import com.alibaba.up.common.reflex.RTreeNode;
import com.alibaba.up.common.reflex.RTreeSerializer;
import com.alibaba.up.common.reflex.annotation.NodeType;
import com.alibaba.up.common.reflex.utils.RTreeUtil;
import com.alibaba.up.common.utils.ClassUtil;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.util.CollectionUtils;

public class ObjectSerializer extends AbstractSerializer implements Serializer {
    /**
     * The logger is registered under RTreeSerializer's class, so errors here appear under that
     * logger's name.
     */
    private static final Logger LOG = LoggerFactory.getLogger(RTreeSerializer.class);

    public static ObjectSerializer instance = new ObjectSerializer();


    /**
     * 创建子树,依据指定的类
     */
    public List<RTreeNode> createSub(RTreeNode treeNode, Class<?> clazz, Type genericType,
                                     SerializerCallback.SubClassCallback callback) {
        // Always returns a list, empty on a null node or class.
        List<RTreeNode> subNodeList = new ArrayList<RTreeNode>();

        if (treeNode == null || clazz == null)
            return subNodeList;

        // Children follow the iteration order of these sets, not the order in which the methods
        // are declared.
        Set<Method> getMethodList = ClassUtil.getMethodStartWithName(clazz, GET_METHOD_PREFIX);
        Set<Method> isMethodList = ClassUtil.getMethodStartWithName(clazz, IS_METHOD_PREFIX);

        // A null result is replaced with an empty set so that the addAll and the loop still run.
        if (getMethodList == null)
            getMethodList = new HashSet<Method>();
        if (isMethodList != null && isMethodList.size() > 0)
            getMethodList.addAll(isMethodList);
        for (Method method : getMethodList) {
            // Accessibility is set before the bean check, so it applies to every collected method,
            // including the ones skipped.
            method.setAccessible(true);
            if (!ClassUtil.isJavaBeanGetMethod(method))
                continue;

            // The "get" prefix is stripped first, for example getUserName gives "userName". An
            // "is" method is renamed on the next line, for example isActive gives "active".
            String subNodeName = StringUtil.uncapitalize(method.getName().substring(GET_METHOD_PREFIX.length()));
            if (method.getName().startsWith(IS_METHOD_PREFIX))
                subNodeName = StringUtil.uncapitalize(method.getName().substring(IS_METHOD_PREFIX.length()));
            String subNodeDesc = RTreeUtil.getDesc(method);

            // 子节点
            RTreeNode subNode = new RTreeNode(subNodeName, subNodeDesc);
            subNode.setParentNode(treeNode);

            Class<?> subClazz = method.getReturnType();
            // The generic return type is passed so that, for example, a List<String> getter can
            // expand its element type.
            callback.iterative(subNode, subClazz, method.getGenericReturnType());

            subNodeList.add(subNode);
        }

        return subNodeList;
    }

    /**
     * 创建子树,依据指定的实例对象
     */
    public List<RTreeNode> createSub(RTreeNode treeNode, Object obj, SerializerCallback.SubObjectCallback callback) {
        // Always returns a list, empty on a null node or object.
        List<RTreeNode> subNodeList = new ArrayList<RTreeNode>();

        if (treeNode == null || obj == null)
            return subNodeList;

        Set<Method> getMethodList = ClassUtil.getMethodStartWithName(obj.getClass(), GET_METHOD_PREFIX);
        Set<Method> isMethodList = ClassUtil.getMethodStartWithName(obj.getClass(), IS_METHOD_PREFIX);

        if (getMethodList == null)
            getMethodList = new HashSet<Method>();
        if (isMethodList != null && isMethodList.size() > 0)
            getMethodList.addAll(isMethodList);
        for (Method method : getMethodList) {
            method.setAccessible(true);
            if (!ClassUtil.isJavaBeanGetMethod(method))
                continue;

            String subNodeName = StringUtil.uncapitalize(method.getName().substring(GET_METHOD_PREFIX.length()));
            if (method.getName().startsWith(IS_METHOD_PREFIX))
                subNodeName = StringUtil.uncapitalize(method.getName().substring(IS_METHOD_PREFIX.length()));
            String subNodeDesc = RTreeUtil.getDesc(method);

            // 子节点
            RTreeNode subNode = new RTreeNode(subNodeName, subNodeDesc);
            subNode.setParentNode(treeNode);

            Object subObj = null;
            try {
                // The getter is invoked with no arguments. Any exception, including one thrown
                // inside the getter, is logged and the child is treated as having a null value.
                subObj = method.invoke(obj);
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
            }
            // A null result leaves the child unexpanded but still typed. For example, a getter
            // that returns a null List gets List as its model class and NodeType.parse(List.class)
            // as its type.
            if (subObj == null) {
                subNode.setModelClass(method.getReturnType());
                subNode.setType(NodeType.parse(method.getReturnType()));
            } else
                callback.iterative(subNode, subObj);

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
        // Returns null when there is no parent or the parent has no children.
        if (parentNode == null || CollectionUtils.isEmpty(parentNode.getSubNodeList())) {
            return null;
        }

        // 获取模型,优先从兄弟节点中寻找
        List<RTreeNode> brotherNodes = parentNode.getSubNodeList();
        RTreeNode newCurNode = null;

        // The loop does not stop at the first match, so with duplicate names the last match wins.
        // For example, getActive and isActive both produce children named "active", and the later
        // one in the list is returned.
        for (RTreeNode brotherNode : brotherNodes) {
            if (StringUtil.equals(brotherNode.getName(), curNodeName)) {
                newCurNode = brotherNode;
            }
        }

        // Null when no child has the name; unlike the container serializers, this never creates a
        // node.
        return newCurNode;
    }

}
