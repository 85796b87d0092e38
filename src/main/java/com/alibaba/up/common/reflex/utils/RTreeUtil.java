/*
 * Static helpers for dot-separated node paths and RTreeNode trees: building a child-relative path
 * or a parent path, reading array indexes from node names, reading NodeDesc descriptions, and
 * detecting cycles by walking parent links. generateSubPath relies on getPathCurrentIndex for
 * array and collection nodes; the other methods stand alone.
 */
package com.alibaba.up.common.reflex.utils;

import com.alibaba.common.lang.StringUtil;
import com.alibaba.up.common.reflex.RTreeNode;
import com.alibaba.up.common.reflex.annotation.NodeDesc;
import com.alibaba.up.common.reflex.annotation.NodeType;

import java.lang.reflect.Method;
import java.util.regex.Matcher;

public class RTreeUtil {


    /**
     * 生成子路径, 跳过第一段; 若当前节点为数组或集合, 首段只使用数组索引生成
     *
     * @param treeNode
     * @param paths
     * @param arrayIndex
     * @return
     */
    public static String generateSubPath(RTreeNode treeNode, String[] paths, int... arrayIndex) {
        // Example for a non-array node: paths {"a", "", "b", "c"} skips "a" and the blank segment
        // and gives "b.c". For an array or collection node the first kept segment becomes the open
        // character, an index and the close character, with later segments appended after dots.
        StringBuilder subPath = new StringBuilder();
        for (int i = 1; i < paths.length; i++) {
            if (StringUtil.isBlank(paths[i])) {
                continue;
            }
            if (subPath.length() <= 0) {
                if (NodeType.isArrayOrCollection(treeNode.getType())) {
                    int curIndex = getPathCurrentIndex(paths[i], arrayIndex);
                    subPath.append(NodeType.Array.getOpenChar());
                    subPath.append(curIndex);
                    subPath.append(NodeType.Array.getCloseChar());
                } else {
                    subPath.append(paths[i]);
                }
            } else {
                subPath.append(".");
                subPath.append(paths[i]);
            }
        }
        return subPath.toString();
    }

    /**
     * 优先使用arrayIndex中的索引, 否则使用节点名中的数组索引, <br>
     * 都取不到时返回0
     *
     * @return
     */
    private static int getPathCurrentIndex(String subNodeName, int[] arrayIndex) {
        // arrayIndex is used only when the segment matches RTreeNode.arrayPattern; a non-matching
        // segment gives 0 even if arrayIndex has values, and only arrayIndex[0] is ever read.
        Matcher arrayMatch = RTreeNode.arrayPattern.matcher(subNodeName);
        if (arrayMatch.find() && arrayMatch.groupCount() > 0) {
            String targetIndex = arrayMatch.group(1);
            if (arrayIndex != null && arrayIndex.length > 0) {
                return arrayIndex[0];
            } else {
                if (StringUtil.isNotBlank(targetIndex) && StringUtil.isNumeric(targetIndex)) {
                    return Integer.valueOf(targetIndex);
                }
            }
        }

        return 0;
    }

    /**
     * 生成父级路径
     *
     * @param path
     * @return
     */
    public static String generateParentPath(String path) {
        // Example: "a.b.c" gives "a.b"; a path with one segment gives null rather than an empty
        // string.
        String[] paths = StringUtil.split(path, ".");
        if (paths.length <= 1) {
            return null;
        }
        StringBuilder parentPath = new StringBuilder();
        for (int i = 0; i < paths.length - 1; i++) {
            if (StringUtil.isBlank(paths[i])) {
                continue;
            }
            if (parentPath.length() <= 0) {
                parentPath.append(paths[i]);
            } else {
                parentPath.append(".");
                parentPath.append(paths[i]);
            }
        }
        return parentPath.toString();
    }


    /**
     * 获取标注的字段及类的描述
     *
     * @param clazz
     * @return
     */
    public static String getDesc(Class<?> clazz) {
        if (clazz == null) {
            return "";
        }
        // Returns "" rather than null when the class or its NodeDesc annotation is missing, so
        // callers can use the result directly.
        NodeDesc annotate = clazz.getAnnotation(NodeDesc.class);
        if (annotate == null) {
            return "";
        } else {
            return annotate.value();
        }
    }

    /**
     * 获取标注的字段及类的描述
     *
     * @param method
     * @return
     */
    public static String getDesc(Method method) {
        if (method == null) {
            return "";
        }
        NodeDesc annotate = method.getAnnotation(NodeDesc.class);
        if (annotate == null) {
            return "";
        } else {
            return annotate.value();
        }
    }

    /**
     * 只有数组节点的索引[digit]
     *
     * @param nodeName
     * @return
     */
    public static Integer getArrayOrCollectionIndex(String nodeName) {
        // Reads the text between the first open character and the next close character of
        // NodeType.Array; a missing, blank or non-numeric index yields null, unlike
        // getPathCurrentIndex, which falls back to 0.
        String arrayIndexStr = StringUtil.substringBetween(nodeName, NodeType.Array.getOpenChar(), NodeType.Array.getCloseChar());
        if (StringUtil.isBlank(arrayIndexStr) || !StringUtil.isNumeric(arrayIndexStr)) {
            return null;
        }
        return Integer.valueOf(arrayIndexStr);
    }

    /**
     * 循环引用
     *
     * @param classDef
     * @param treeNode
     * @return
     */
    public static boolean isCircularReference(Class<?> classDef, RTreeNode treeNode) {
        // Compares classDef only with the model classes of the node's ancestors, not with the
        // node's own class; a root node, having no parent, is never circular.
        if (treeNode == null || treeNode.getParentNode() == null || classDef == null) {
            return false;
        }
        if (classDef.equals(treeNode.getParentNode().getModelClass())) {
            return true;
        }
        return isCircularReference(classDef, treeNode.getParentNode());
    }

    /**
     * 循环引用
     *
     * @param targetRef
     * @param treeNode
     * @return
     */
    public static boolean isCircularReference(Object targetRef, RTreeNode treeNode) {
        if (treeNode == null || targetRef == null) {
            return false;
        }
        // Checks the node object itself first, then each ancestor's value; the walk ends with
        // false at the root.
        if (targetRef.equals(treeNode)) {
            return true;
        }
        if (treeNode.getParentNode() == null) {
            return false;
        }
        if (targetRef.equals(treeNode.getParentNode().getValue())) {
            return true;
        }
        return isCircularReference(targetRef, treeNode.getParentNode());
    }
}
