/*
 * Builds RTreeNode trees from a class or an object instance, finds nodes in them by dot-separated
 * paths, flattens them into path-to-value maps, and fills trees back from such maps. Tree building
 * recurses through createTreeNode: for each node, a Serializer looked up by the node's model class
 * in the SerializerConfig (GLOBAL_CONFIG when none is given) creates the children, and its
 * callbacks recurse with the depth reduced by one. handleFeature runs after the children are
 * attached. accessTree matches the first path segment against the node name and matches the
 * remaining path, built by RTreeUtil.generateSubPath, against the children, using up one
 * arrayIndex entry at each collection level. fillTree builds a tree of DEFAULT_MAX_DEEP levels and
 * then locates or creates a node for each map entry through fillTreeNode.
 */
package com.alibaba.up.common.reflex;

import com.alibaba.common.lang.StringUtil;
import com.alibaba.common.logging.Logger;
import com.alibaba.common.logging.LoggerFactory;
import com.alibaba.up.common.reflex.annotation.NodeType;
import com.alibaba.up.common.reflex.serializer.Serializer;
import com.alibaba.up.common.reflex.serializer.SerializerCallback;
import com.alibaba.up.common.reflex.serializer.SerializerConfig;
import com.alibaba.up.common.reflex.serializer.SerializerFeature;
import com.alibaba.up.common.reflex.utils.RTreeUtil;
import com.alibaba.up.common.utils.ClassUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.CollectionUtils;

/**
 * All members are static. The shared state is the logger and GLOBAL_CONFIG, which replaces any
 * null config argument at lookup time.
 */
public class RTreeSerializer {
    /**
     * Logger
     */
    private static final Logger LOG            = LoggerFactory.getLogger(RTreeSerializer.class);

    /**
     * 全局的序列化配置
     */
    public final static SerializerConfig GLOBAL_CONFIG = new SerializerConfig();

    /**
     * 树的默认最大深度
     */
    protected static final int DEFAULT_MAX_DEEP = 10;

    /**
     * 根结点默认索引编号
     */
    protected static final String DEFAULT_INDEX = "1";

    /**
     * 访问结点，获取目标结点的值
     *
     * @param obj
     *            对象
     * @param path
     *            全路径，以"."相隔
     * @param config
     *            序列化配置
     * @param arrayIndex
     *            数组类型，待访问的下标位置index
     * @return
     */
    public static Object accessTree(Object obj, String path, SerializerConfig config,
                                    int... arrayIndex) {
        // A null object or a blank path returns the input object itself, not a node value.
        if (obj == null || StringUtil.isBlank(path)) {
            return obj;
        }

        // 拆分path
        String[] paths = StringUtil.split(path, RTreeNode.spltChar);
        if (paths == null || paths.length <= 0) {
            return null;
        }

        // 构建树
        RTreeNode tree = null;
        // A tree passed in is searched as it is. Otherwise a tree is built with the first segment
        // as the root name and one level per segment. For example, "order.user.name" builds 3
        // levels named from "order", so the root always matches the first segment.
        if (obj instanceof RTreeNode) {
            tree = RTreeNode.class.cast(obj);
        } else {
            String treeName = paths[0];
            int treeDeep = paths.length;
            tree = createTree(treeName, obj, treeDeep, config);
        }
        // 遍历获取
        RTreeNode target = accessTree(tree, path, arrayIndex);
        // Because tree is an RTreeNode, this resolves to the node-returning overload. A path with
        // no matching node yields null, which looks the same as a node whose value is null.
        return target == null ? null : target.getValue();
    }

    /**
     * 访问结点，获取目标结点
     *
     * @param treeNode
     *            结点树
     * @param path
     *            相对路径，以"."相隔
     * @param arrayIndex
     *            数组类型，待访问的下标位置index,
     * @return
     */
    public static RTreeNode accessTree(RTreeNode treeNode, String path, int... arrayIndex) {
        // Returns the node whose path from treeNode matches path, or null. The first segment must
        // equal the node's name, ignoring case, and one remaining segment means this node is the
        // target.
        if (treeNode == null || StringUtil.isBlank(path)) {
            return treeNode;
        }

        // 拆分path
        String[] paths = StringUtil.split(path, RTreeNode.spltChar);
        if (paths == null || paths.length <= 0) {
            return null;
        }

        // 结点名称，逆推深度与paths相符即返回
        if (!StringUtil.equalsIgnoreCase(treeNode.getName(), paths[0])) {
            return null;
        }

        // 判断树的:深度
        if (paths.length == 1) {
            return treeNode;
        }

        // 获取树的子结点，是否还能继续向下遍历
        List<RTreeNode> subNodeList = treeNode.getSubNodeList();
        // A node with no children cannot satisfy a path that still has segments below it.
        if (CollectionUtils.isEmpty(subNodeList)) {
            return null;
        }

        // 遍历所有子结点按，进行查询
        String subPath = RTreeUtil.generateSubPath(treeNode, paths, arrayIndex);
        int[] newArrayIndex = arrayIndex;
        // Each array or collection level uses up the first index before descending. For example,
        // at a list node with arrayIndex {2, 0}, the children receive {0}. Other node types pass
        // the indices on unchanged, and an empty array is also passed on unchanged.
        if (NodeType.isArrayOrCollection(treeNode.getType()) && arrayIndex != null
            && arrayIndex.length >= 1) {
            // 去掉第一个，arrayIndex
            newArrayIndex = new int[arrayIndex.length - 1];
            for (int i = 0; i < newArrayIndex.length; i++) {
                newArrayIndex[i] = arrayIndex[i + 1];
            }
        }
        // 遍历子节点
        for (RTreeNode subNode : subNodeList) {
            RTreeNode target = accessTree(subNode, subPath, newArrayIndex);
            if (target != null) {
                return target;
            }
        }

        return null;
    }

    /**
     * 构造节点树
     *
     * @param name
     *            指定节点树名称
     * @param clazz
     *            指定class
     * @param genericType
     *            泛型类型定义
     * @param deep
     *            树的最大深度
     * @param config
     *            序列化配置
     * @param features
     *            序列化的参数特征扩展项
     * @return
     */
    public static RTreeNode createTree(String name, Class<?> clazz, Type genericType, int deep,
                                       final SerializerConfig config,
                                       final SerializerFeature... features) {
        // Returns null for a null class. Otherwise the root takes its description from
        // RTreeUtil.getDesc and is filled from the class alone, so node values come from default
        // instances.
        if (clazz == null) {
            return null;
        }

        String desc = RTreeUtil.getDesc(clazz);
        final RTreeNode treeNode = new RTreeNode(name, desc);

        // 填充子结点
        createTreeNode(treeNode, clazz, genericType, deep, config, features);
        return treeNode;
    }

    /**
     * 构造节点树
     *
     * @param treeNode
     *            当前节点，必须包含有效的type和value值
     * @param clazz
     *            当前节点对应的class
     * @param genericType
     *            泛型类型定义
     * @param deep
     *            构造树的深度
     * @param config
     *            序列化配置
     * @param features
     *            序列化的参数特征扩展项
     */
    private static void createTreeNode(final RTreeNode treeNode, final Class<?> clazz,
                                       final Type genericType, final int deep,
                                       final SerializerConfig config,
                                       final SerializerFeature... features) {
        // Model class, type and default value are set before the circular-reference check. A node
        // cut off by that check, or by deep reaching 1, still has them but gets no children. For
        // example, deep 3 yields the node plus two levels below it.
        if (treeNode == null || clazz == null) {
            return;
        }

        // 如果当前结点Class属于curNode父结点的Class，则不进行处理,防止循环递归
        treeNode.setModelClass(clazz);
        treeNode.setType(NodeType.parse(clazz));
        Object obj = createDefaultInstance(clazz);
        treeNode.setValue(obj);
        // The check here is made with the model class, while the object-based variant checks with
        // the node's value.
        if (RTreeUtil.isCircularReference(treeNode.getModelClass(), treeNode)) {
            return;
        }

        // 判断树的深度
        if (deep <= 1) {
            return;
        }

        // 序列化配置
        final SerializerConfig sConfig = config != null ? config : GLOBAL_CONFIG;
        Serializer serializer = sConfig.getSerializer(treeNode.getModelClass());
        // A class with no registered serializer becomes a leaf.
        if (serializer == null) {
            return;
        }

        // 收集子节点
        List<RTreeNode> subNodeList = serializer.createSub(treeNode, clazz, genericType,
                                                           new SerializerCallback.SubClassCallback() {

                                                               @Override
                                                               public void iterative(RTreeNode subNode,
                                                                                     Class<?> subClass,
                                                                                     Type genericType) {
                                                                   // Each child the serializer creates is filled from
                                                                   // its class and generic type, with one level fewer
                                                                   // than its parent.
                                                                   createTreeNode(subNode,
                                                                                  subClass,
                                                                                  genericType,
                                                                                  deep - 1, config,
                                                                                  features);
                                                               }
                                                           });
        // A null or empty result leaves the node's child list unchanged; on a freshly built node
        // that list is null.
        if (!CollectionUtils.isEmpty(subNodeList)) {
            treeNode.setSubNodeList(subNodeList);
        }

        // 处理特征项
        serializer.handleFeature(treeNode, features);
    }

    /**
     * Date nodes get a null value instead of a default instance; every other class is delegated to
     * ClassUtil.createDefaultInstance.
     */
    private static Object createDefaultInstance(Class<?> clazz) {
        if (Date.class.equals(clazz)) {
            return null;
        }
        return ClassUtil.createDefaultInstance(clazz);
    }

    /**
     * 构造节点树
     *
     * @param name
     *            指定节点树名称
     * @param obj
     *            指定对象
     * @param deep
     *            树的最大深度
     * @param config
     *            序列化配置
     * @param features
     *            序列化的参数特征扩展项
     * @return 结点树
     */
    public static RTreeNode createTree(String name, Object obj, int deep,
                                       final SerializerConfig config,
                                       final SerializerFeature... features) {
        // Returns null for a null object. Otherwise the tree is built from the instance, so nodes
        // carry the object's real values where the serializer supplies sub-objects.
        if (obj == null) {
            return null;
        }

        String desc = RTreeUtil.getDesc(obj.getClass());
        final RTreeNode treeNode = new RTreeNode(name, desc);

        // 填充子结点
        createTreeNode(treeNode, obj, deep, config, features);
        return treeNode;
    }

    /**
     * 构造节点树
     *
     * @param treeNode
     *            当前节点，必须包含有效的type和value值
     * @param obj
     *            对象实例
     * @param deep
     *            树创建的深度
     * @param config
     *            序列化配置
     * @param features
     *            序列化的参数特征扩展项
     */
    private static void createTreeNode(final RTreeNode treeNode, final Object obj, final int deep,
                                       final SerializerConfig config,
                                       final SerializerFeature... features) {
        // The node's value is the object itself, and its model class and type come from the
        // object's runtime class rather than a declared type.
        if (treeNode == null || obj == null) {
            return;
        }

        // 如果当前结点Class属于curNode父结点的Class，则不进行处理,防止循环递归
        treeNode.setModelClass(obj.getClass());
        treeNode.setType(NodeType.parse(obj.getClass()));
        treeNode.setValue(obj);
        if (RTreeUtil.isCircularReference(treeNode.getValue(), treeNode)) {
            return;
        }

        // 判断树的深度
        if (deep <= 1) {
            return;
        }

        // 序列化配置
        final SerializerConfig sConfig = config != null ? config : GLOBAL_CONFIG;
        Serializer serializer = sConfig.getSerializer(obj.getClass());
        if (serializer == null) {
            return;
        }

        // 收集子节点
        List<RTreeNode> subNodeList = serializer.createSub(treeNode, obj,
                                                           new SerializerCallback.SubObjectCallback() {
                                                               @Override
                                                               public void iterative(RTreeNode subNode,
                                                                                     Object subObj) {
                                                                   // A child backed by an existing sub-object is filled
                                                                   // from that object, so it keeps real data, with one
                                                                   // level fewer.
                                                                   createTreeNode(subNode, subObj,
                                                                                  deep - 1, config,
                                                                                  features);
                                                               }

                                                               @Override
                                                               public void iterative(RTreeNode subNode,
                                                                                     Class<?> subClass,
                                                                                     Type genericType) {
                                                                   // Children built from a class alone also spend one
                                                                   // unit of deep.
                                                                   createTreeNode(subNode,
                                                                                  subClass,
                                                                                  genericType,
                                                                                  deep - 1, config,
                                                                                  features);
                                                               }
                                                           });

        // As in the class-based variant, a null or empty result leaves the child list null on a
        // new node.
        if (!CollectionUtils.isEmpty(subNodeList)) {
            treeNode.setSubNodeList(subNodeList);
        }

        // 处理特征项
        serializer.handleFeature(treeNode, features);
    }

    /**
     * 树结构转换成kv
     *
     * @param treeNode
     * @return
     */
    public static Map<String, Object> drawTree(RTreeNode treeNode) {
        // Only nodes of type Field with non-null values are copied, keyed by getFullPath, so
        // container nodes never appear in the map. If two kept nodes share a full path, the one
        // later in pre-order overwrites the earlier one.
        Map<String, Object> kvMap = new HashMap<String, Object>();
        if (treeNode == null) {
            return kvMap;
        }
        // 遍历所有子节点,复制数据
        List<RTreeNode> treeNodeList = expandTree(treeNode, DEFAULT_INDEX);
        for (RTreeNode node : treeNodeList) {
            if (node == null || node.getValue() == null) {
                continue;
            }

            if (!NodeType.Field.equals(node.getType())) {
                continue;
            }

            kvMap.put(node.getFullPath(), node.getValue());
        }
        return kvMap;
    }

    /**
     * 树结构展开，输出List格式
     *
     * @param treeNode
     *            结点树
     * @param index
     *            结点索引编号
     * @return
     */
    public static List<RTreeNode> expandTree(RTreeNode treeNode, String index) {
        // Returns the nodes in pre-order and numbers them on the way. A null index becomes "1",
        // and child i of index x gets "x-i". For example, the root is "1", its first child is
        // "1-0", and that child's third child is "1-0-2".
        List<RTreeNode> nodeList = new ArrayList<RTreeNode>();
        if (treeNode == null) {
            return nodeList;
        }

        // 解析，对当前根结点：树直接转换成list
        index = (index == null) ? DEFAULT_INDEX : index;
        treeNode.setIndex(index);
        nodeList.add(treeNode);

        // 添加子结点
        List<RTreeNode> subNodeList = treeNode.getSubNodeList();
        if (!CollectionUtils.isEmpty(subNodeList)) {
            String newIndex = null;
            for (int i = 0; i < subNodeList.size(); i++) {
                RTreeNode subNode = subNodeList.get(i);
                newIndex = index + "-" + i;
                nodeList.addAll(expandTree(subNode, newIndex));
            }
        }
        return nodeList;
    }

    /**
     * 组装树结构，不接受值为null的键值对
     *
     * @param clazz
     *            指定class
     * @param genericType
     *            泛型类型定义
     * @param kvMap
     *            值对
     * @param config
     *            序列化配置
     * @param features
     *            序列化的参数特征扩展项
     * @return
     */
    public static RTreeNode fillTree(Class<?> clazz, Type genericType, Map<String, Object> kvMap,
                                     final SerializerConfig config,
                                     final SerializerFeature... features) {
        // The root name is taken from whichever entry the map iterates first, as the text before
        // its first separator; for example, "foo.users.mail" gives "foo". Keys whose first segment
        // differs from that name do not match the root in accessTree.
        if (clazz == null || CollectionUtils.isEmpty(kvMap)) {
            return null;
        }

        // key,value
        Map.Entry<String, Object> item = kvMap.entrySet().iterator().next();
        String name = StringUtil.substringBefore(item.getKey(), RTreeNode.spltChar);
        // The tree is built DEFAULT_MAX_DEEP (10) levels deep from the class, so paths longer than
        // that depend on fillTreeNode creating the missing nodes.
        RTreeNode treeNode = createTree(name, clazz, genericType, DEFAULT_MAX_DEEP, config,
                                        features);
        if (treeNode == null) {
            return null;
        }

        // Each entry is filled on its own. features shape only the initial tree and are not passed
        // to fillTreeNode.
        for (Map.Entry<String, Object> entry : kvMap.entrySet()) {
            String path = entry.getKey();
            Object value = entry.getValue();
            fillTreeNode(treeNode, path, value, config);
        }
        return treeNode;
    }

    /**
     * 组装树结构，不接受值为null的键值对
     *
     * @param obj
     *            指定的对象
     * @param kvMap
     *            值对
     * @param config
     *            序列化配置
     * @param features
     *            序列化的参数特征扩展项
     * @return
     */
    public static RTreeNode fillTree(Object obj, Map<String, Object> kvMap,
                                     final SerializerConfig config,
                                     final SerializerFeature... features) {
        // Same flow as the class-based fillTree, but the tree starts from the instance's values,
        // and map entries overwrite them.
        if (obj == null || CollectionUtils.isEmpty(kvMap)) {
            return null;
        }

        // key,value
        Map.Entry<String, Object> item = kvMap.entrySet().iterator().next();
        String name = StringUtil.substringBefore(item.getKey(), RTreeNode.spltChar);

        // The tree is built to DEFAULT_MAX_DEEP levels from the instance.
        RTreeNode treeNode = createTree(name, obj, DEFAULT_MAX_DEEP, config, features);
        if (treeNode == null) {
            return null;
        }

        for (Map.Entry<String, Object> entry : kvMap.entrySet()) {
            String path = entry.getKey();
            Object value = entry.getValue();
            fillTreeNode(treeNode, path, value, config);
        }
        return treeNode;
    }

    /**
     * 填充数据
     *
     * @param treeNode
     *            结点树
     * @param path
     *            值路径
     * @param value
     *            结点值
     * @param config
     *            序列化配置
     * @param arrayIndex
     *            集合下标
     */
    protected static RTreeNode fillTreeNode(RTreeNode treeNode, String path, Object value,
                                            final SerializerConfig config, int... arrayIndex) {
        // Returns the node found or created for path, or null when none can be reached. A List
        // value returns null after filling each element.
        if (treeNode == null || StringUtil.isBlank(path)) {
            return null;
        }

        /**
         * 遇见集合类型，目前不支持Map 假设有数据如下： List<Map<String,User>> users [[{"map1":User1},
         * {"tomcat":User2}], 2], [{"map3":User3}], ]
         * 设置数据如下：List<Object[]>{["foo.users","[0]","[0]","mail",
         * "user11@mail.example"],["foo.users","[0]","[0]","phone", "user11@mail.example"],
         * ["foo.users","[0]","[1]","mail", "user12@mail.example"],["foo.users","[1]",
         * "[0]", "mail", "user21@mail.example"],}
         * ["foo.users","[0]","[0]","tomcat", "group.users","[0]", "mail"],
         */
        if (value != null && List.class.isAssignableFrom(value.getClass())) {
            // A List value is spread over its elements, each filled at the same path with one
            // extra trailing index. Called through fillTree, arrayIndex is an empty array, so path
            // "foo.users.mail" with value [a, b] is filled with {0} for a and {1} for b. The null
            // branch is taken only when null is passed explicitly.
            Object[] values = List.class.cast(value).toArray();
            if (arrayIndex == null) {
                arrayIndex = new int[1];
            } else {
                arrayIndex = Arrays.copyOf(arrayIndex, arrayIndex.length + 1);
            }
            for (int i = 0; i < values.length; i++) {
                // The same array is reused for every element, with the element's position written
                // into the last slot before each recursive call.
                arrayIndex[arrayIndex.length - 1] = i;
                fillTreeNode(treeNode, path, values[i], config, arrayIndex);
            }
            return null;
        }

        // 遍历树，定位对应的叶子结点
        RTreeNode target = accessTree(treeNode, path, arrayIndex);
        // An existing node gets the value converted to its model class by
        // ClassUtil.constructWithParam. A null value or an unknown model class leaves the node
        // untouched but still returns it, which is what the parent lookup below depends on.
        if (target != null) {
            // 赋值
            Class<?> nodeClazz = target.getModelClass();
            if (nodeClazz == null || value == null) {
                return target;
            }

            try {
                Object targetValue = ClassUtil.constructWithParam(nodeClazz, value);
                target.setValue(targetValue);
            } catch (Exception e) {
                // A failed conversion is only logged at warn level; the node keeps its previous
                // value and is still returned.
                if (LOG.isWarnEnabled()) {
                    LOG.warn(e.getMessage(), e);
                }
            }
            return target;
        }

        // 查找path对应的父结点，如果存在父结点，则在父结点扩展对应的子结点，否则继续向上查找
        String parentPath = RTreeUtil.generateParentPath(path);
        RTreeNode parentNode = fillTreeNode(treeNode, parentPath, null, config, arrayIndex);
        if (parentNode == null) {
            return null;
        }

        // 获取子结点的name
        String curNodeName = StringUtil.substringAfterLast(path, RTreeNode.spltChar);
        // The child name passed to fillSub is produced by RTreeUtil.generateSubPath from the
        // parent's name, the last segment of path and arrayIndex.
        String[] curPaths = { parentNode.getName(), curNodeName };
        curNodeName = RTreeUtil.generateSubPath(parentNode, curPaths, arrayIndex);

        // 序列化配置
        final SerializerConfig sConfig = config != null ? config : GLOBAL_CONFIG;
        // The parent's serializer creates the child through fillSub; a parent class with no
        // serializer stops the fill with null.
        Serializer serializer = sConfig.getSerializer(parentNode.getModelClass());
        if (serializer == null) {
            return null;
        }
        RTreeNode newCurNode = serializer.fillSub(parentNode, curNodeName);

        // 赋值
        if (value != null && newCurNode != null) {
            // Unlike the existing-node branch, this conversion has no try/catch, so an exception
            // from constructWithParam reaches the caller.
            Object targetValue = ClassUtil.constructWithParam(newCurNode.getModelClass(), value);
            newCurNode.setValue(targetValue);
        }
        return newCurNode;
    }
}
