/*
 * Holds one node of a serializable tree: a name, node type, value, description, model class and
 * key class, plus a link to its parent and an ordered list of children. Paths are worked out by
 * walking parent links, so a node's path depends on where it is attached. Maximum depth lives on
 * the root: setParentNode reports the node's depth upward through setMaxDeep, and getMaxDeep on
 * any node returns the root's value. clone copies a whole subtree with values cleared, and
 * toString prints each node's quote path and a simplified value in depth-first order.
 */
package com.alibaba.up.common.reflex;

import com.alibaba.up.common.reflex.annotation.NodeDesc;
import com.alibaba.up.common.reflex.annotation.NodeType;
import com.alibaba.up.common.utils.ClassUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 节点树
 */
public class RTreeNode implements Serializable, Cloneable {

    private static final long      serialVersionUID = 1L;
    /**
     * Matches a whole path segment of digits inside brackets, capturing the digits; for example
     * "[12]" captures "12", and "[]" matches with an empty capture.
     */
    public static final Pattern   arrayPattern     = Pattern.compile("^\\[(\\d*)\\]$");
    /**
     * Separator placed between node names in both getFullPath and getFullQuotePath.
     */
    public static final String    spltChar         = ".";
    /**
     * 父结点
     */
    private RTreeNode             parentNode;
    /**
     * 子结点
     */
    private List<RTreeNode>       subNodeList;
    /**
     * 结点名称
     */
    private String                name;
    /**
     * 结点类型
     */
    private NodeType              type;
    /**
     * 结点值
     */
    private Object                value;
    /**
     * 结点描述
     */
    private String                desc;
    /**
     * 结点对应的Class类
     */
    private Class<?>              modelClass;
    /**
     * 结点key对应的Class类
     */
    private Class<?>              keyClass;
    /**
     * 当前结点树的深度
     */
    private int                   maxDeep          = 1;
    /**
     * 当前结点index
     */
    private String                index;

    public RTreeNode() {
        super();
    }

    /**
     * Only the name and description are set here; type, model class, parent and children stay null
     * until set, and maxDeep starts at 1.
     */
    public RTreeNode(String name, String desc) {
        super();
        this.name = name;
        this.desc = desc;
    }

    @NodeDesc("父结点")
    public RTreeNode getParentNode() {
        return parentNode;
    }

    @NodeDesc("父结点")
    public void setParentNode(RTreeNode parentNode) {
        this.parentNode = parentNode;
        // The new depth is counted through the new parent chain and pushed up to the root. For
        // example, attaching a node to a root gives getDeep 2, and the root's maxDeep rises to 2.
        // Children already hanging under this node are not recounted.
        setMaxDeep(getDeep());
    }

    @NodeDesc("节点的子节点")
    public List<RTreeNode> getSubNodeList() {
        return subNodeList;
    }

    @NodeDesc("节点的子节点")
    public void setSubNodeList(List<RTreeNode> subNodeList) {
        this.subNodeList = subNodeList;
    }

    @NodeDesc("节点对应的名称")
    public String getName() {
        return name;
    }

    /**
     * 节点引用名称
     *
     * @return
     */
    @NodeDesc("节点对应的引用名称")
    protected String getQuoteName() {
        // The root is marked with "$" and every other node with the separator. For a root "foo"
        // with child "bar", getFullQuotePath gives "$foo.bar", while getFullPath gives "foo.bar".
        if (getParentNode() == null) {
            return "$" + name;
        }
        return spltChar + name;
    }

    /**
     * 获取全引用路径
     *
     * @return
     */
    @NodeDesc("获取全引用路径")
    public String getFullQuotePath() {
        if (getParentNode() != null) {
            return getParentNode().getFullQuotePath() + getQuoteName();
        }
        return getQuoteName();
    }

    @NodeDesc("获取全路径")
    public String getFullPath() {
        if (getParentNode() != null) {
            return getParentNode().getFullPath() + spltChar + getName();
        }
        return getName();
    }

    @NodeDesc("节点对应的名称")
    public void setName(String name) {
        this.name = name;
    }

    @NodeDesc("节点类型")
    public NodeType getType() {
        return type;
    }

    @NodeDesc("节点类型")
    public void setType(NodeType type) {
        this.type = type;
    }

    @NodeDesc("节点对应的值")
    public Object getValue() {
        return value;
    }

    @NodeDesc("节点对应的值")
    public void setValue(Object value) {
        this.value = value;
    }

    @NodeDesc("节点对应的说明")
    public String getDesc() {
        return desc;
    }

    @NodeDesc("节点对应的说明")
    public void setDesc(String desc) {
        this.desc = desc;
    }

    @NodeDesc("节点值的类型Class")
    public Class<?> getModelClass() {
        return modelClass;
    }

    @NodeDesc("节点值的类型Class")
    public void setModelClass(Class<?> modelClass) {
        this.modelClass = modelClass;
    }

    @NodeDesc("节点Key的类型Class")
    public Class<?> getKeyClass() {
        return keyClass;
    }

    @NodeDesc("节点Key的类型Class")
    public void setKeyClass(Class<?> keyClass) {
        this.keyClass = keyClass;
    }

    @NodeDesc("获取当前深度")
    public int getDeep() {
        // The node itself counts as 1 and each ancestor adds one, so a root has depth 1 and its
        // children have depth 2.
        int deep = 1;
        RTreeNode parNode = getParentNode();
        while (parNode != null) {
            deep++;
            parNode = parNode.getParentNode();
        }
        return deep;
    }

    @NodeDesc("树的最大深度")
    public int getMaxDeep() {
        // Only the root's field is read, so a value stored on a non-root node through setMaxDeep
        // never comes back from this getter.
        if (getParentNode() != null) {
            return getParentNode().getMaxDeep();
        }
        return maxDeep;
    }

    /**
     * The value only ever grows. A smaller or equal argument changes nothing. A larger one is
     * first passed recursively up the parent chain and then stored here, so every ancestor up to
     * the root ends at least at that value.
     */
    @NodeDesc("树的最大深度")
    public void setMaxDeep(int maxDeep) {
        // 从子结点向上查找父结点,找到最上端，即为root结点
        if (getParentNode() != null && getParentNode().maxDeep < maxDeep) {
            getParentNode().setMaxDeep(maxDeep);
        }

        // 直接设置
        if (this.maxDeep < maxDeep) {
            this.maxDeep = maxDeep;
        }
    }

    @NodeDesc("当前结点索引编号")
    public String getIndex() {
        return index;
    }

    @NodeDesc("当前结点索引编号")
    public void setIndex(String index) {
        this.index = index;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("fullQuotePath \t value\n");
        sb.append(toString(this));
        return sb.toString();
    }

    /**
     * Builds the text in pre-order, one "path=value" line per node, then recurses into each child
     * in list order; a node with a null or empty child list ends the branch.
     */
    private StringBuilder toString(RTreeNode node) {
        StringBuilder sb = new StringBuilder();
        sb.append(node.getFullQuotePath()).append("=");
        sb.append(getSimpleValue(node.getValue())).append("\n");

        if (node.getSubNodeList() == null || node.getSubNodeList().isEmpty()) {
            return sb;
        }
        for (RTreeNode subNode : node.getSubNodeList()) {
            sb.append(toString(subNode));
        }
        return sb;
    }

    /**
     * Keeps plain simple values as they are, but shows collections, arrays and any other class by
     * its simple class name. For example, an ArrayList value prints as "ArrayList", and null
     * prints as "null".
     */
    private Object getSimpleValue(Object value) {
        if (value == null) {
            return null;
        }

        Class<?> clazz = value.getClass();
        if (!ClassUtil.isCollectionOrArray(clazz) && ClassUtil.isSimpleClass(clazz)) {
            return value;
        }
        return value.getClass().getSimpleName();
    }

    @Override
    public RTreeNode clone() {
        // super.clone copies the fields shallowly, so the clone shares name, parent, type,
        // classes, index and maxDeep with this node. The child list is replaced with a new list of
        // recursively cloned children, and because each child clone also clears its own value, the
        // whole copied subtree carries no values. If subNodeList is null, the clone's list stays
        // null.
        RTreeNode clonedObj = null;
        try {
            // The clone keeps this node's parent; each cloned child points at this clone.
            clonedObj = (RTreeNode) super.clone();
            if (subNodeList != null) {
                clonedObj.setSubNodeList(new ArrayList<RTreeNode>());
                for (RTreeNode subNode : subNodeList) {
                    RTreeNode subClone = subNode.clone();
                    // setParentNode also runs setMaxDeep, which climbs through the clone's shared
                    // parent link, so the ancestors of this node can see their maxDeep raised.
                    subClone.setParentNode(clonedObj);
                    clonedObj.getSubNodeList().add(subClone);
                }
            }

            // 清空原来的值
            clonedObj.value = null;
        } catch (CloneNotSupportedException e) {
        }
        return clonedObj;
    }
}
