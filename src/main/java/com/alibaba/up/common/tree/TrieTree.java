/*
 * Stores strings in a compressed prefix tree built from first-child and next-brother links under a
 * root with an empty name. Each node keeps only the fragment below its parent, so a key is the
 * concatenation of fragments from the root, and the exists flag marks which concatenations were
 * inserted; a value can ride on an existing node. insert splits a node when a key shares only part
 * of its fragment, while find, match and suggest walk brother chains and descend by stripping the
 * matched fragment. delete only clears the flag, and optimize merges chains of nodes that do not
 * exist.
 */
package com.alibaba.up.common.tree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 前缀树<br>
 *
 */
public class TrieTree
        implements
        Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Callback passed to visit; it receives every node, including ones whose exists flag is false.
     */
    public interface TrieNodeHandler {
        public void doHandle(TrieNode curNode);
    }

    public static class TrieNode
            implements
            Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * 节点名称<br>
         * 只保存相对父节点的片段，getName()向上递归拼接不存在的父节点名称
         */
        private String name;
        private TrieNode parent;
        private TrieNode firstChild;
        private TrieNode nextBrother;
        /**
         * True when the full path of this node was inserted and not deleted; nodes created by a
         * split have false.
         */
        private boolean exists;
        private Object value;

        public TrieNode(String name) {
            this(name, false);
        }

        public TrieNode(String name, boolean exists) {
            this.name = name;
            this.exists = exists;
        }

        public String name() {
            return name;
        }

        public Object value() {
            return value;
        }

        public void value(Object value) {
            this.value = value;
        }

        /**
         * 递归拼接名称，直到遇到存在的父节点
         *
         * @return String
         */
        public String getName() {
            // Example: with a non-existing parent "te" and this node "st", gives "test"; if the
            // parent existed, only "st" is returned, so the name is relative to the nearest
            // existing ancestor.
            if (parent() != null && !parent().exists) {
                return parent().getName() + this.name;
            }

            return this.name;
        }

        /**
         * 递归获取完整路径，末尾未必是exists
         *
         * @return String
         */
        public String getFullPath() {
            // The root contributes its empty name, so for a node in the tree this is the whole
            // inserted key.
            if (parent() != null) {
                return parent().getFullPath() + this.name;
            }

            return this.name;
        }

        public void name(String name) {
            this.name = name;
        }

        public boolean exists() {
            return exists;
        }

        public void exists(boolean exists) {
            this.exists = exists;
        }

        /**
         * 获取前置节点
         *
         * @return TrieNode
         */
        public TrieNode parent() {
            return this.parent;
        }

        public TrieNode firstChild() {
            return this.firstChild;
        }

        /**
         * Sets parent on the whole brother chain, because getFullPath, getName and pathes read
         * parent links.
         */
        public void firstChild(TrieNode node) {
            this.firstChild = node;

            TrieNode curNode = node;
            while (curNode != null) {
                curNode.parent = this;
                curNode = curNode.nextBrother;
            }
        }

        public TrieNode nextBrother() {
            return this.nextBrother;
        }

        /**
         * Only the given node takes this node's parent, not the rest of its chain, so a brother
         * must be attached after this node already has its parent.
         */
        public void nextBrother(TrieNode node) {
            this.nextBrother = node;

            if (node != null) {
                node.parent = this.parent;
            }
        }

        @Override
        public String toString() {
            return name + "[" + exists + "]";
        }
    }

    /**
     * Sentinel named "" whose exists flag is never set; every key hangs below its first-child
     * chain.
     */
    private TrieNode root;

    public TrieTree() {
        root = new TrieNode("");
    }

    /**
     * 插入节点
     *
     * @param data
     */
    public void insert(String data) {
        TrieNode firstChild = root.firstChild();
        if (firstChild == null) {
            root.firstChild(new TrieNode(data, true));
        } else {
            insert(firstChild, data);
        }
    }

    public void insert(String data,
                       Object value) {
        // The value is stored only through find, which returns the node only if it exists;
        // inserting the same key again replaces the value.
        insert(data);

        TrieNode node = find(data);
        if (node != null && node.exists()) {
            node.value(value);
        }
    }

    private void insert(TrieNode node,
                        String data) {
        String name = node.name();
        if (data.equals(name)) {
            node.exists(true);
            return;
        }

        // Brothers never share a first character, because insert descends into a brother that
        // does; so index 0 means try the next brother, and an unmatched key is appended at the
        // chain end.
        int index = commonPrefixLength(data, name);
        if (index == 0) {
            TrieNode brother = node.nextBrother();
            if (brother != null) {
                insert(brother, data);
            } else {
                node.nextBrother(new TrieNode(data, true));
            }
        } else {
            // Split: for node "team" and data "test", index is 2, so "am" becomes a child that
            // takes the node's exists flag, children and value, and the node is renamed "te".
            if (name.length() > index) {
                TrieNode temp = new TrieNode(name.substring(index), node.exists());
                TrieNode child = node.firstChild();
                if (child != null) {
                    temp.firstChild(child);
                }

                node.name(name.substring(0, index));
                // The shortened node exists only when data ends exactly at the split, as when "te"
                // is inserted into "team".
                node.exists(node.name().equals(data));
                node.firstChild(temp);

                temp.value(node.value());
                node.value(null);
            }

            // Continuing the example, the remainder "st" finds child "am" with no common prefix
            // and is added as its brother.
            if (data.length() > index) {
                TrieNode firstChild = node.firstChild();
                if (firstChild == null) {
                    node.firstChild(new TrieNode(data.substring(index), true));
                } else {
                    insert(firstChild, data.substring(index));
                }
            }
        }
    }

    /**
     * 删除节点
     *
     * @param data
     */
    public void delete(String data) {
        TrieNode firstChild = root.firstChild();
        if (firstChild == null) {
            return;
        }

        // Uses the private find, which ignores the exists flag; the node, its value and its
        // children stay in place, so only public find and the listings stop reporting it.
        TrieNode node = find(firstChild, data);
        if (node != null) {
            node.exists(false);
        }
    }

    /**
     * 查找节点
     *
     * @param data
     * @return 未找到返回null
     */
    public TrieNode find(String data) {
        TrieNode firstChild = root.firstChild();
        if (firstChild == null) {
            return null;
        }

        TrieNode node = find(firstChild, data);

        if (node != null && node.exists()) {
            return node;
        }

        return null;
    }

    private TrieNode find(TrieNode node,
                          String data) {
        String name = node.name();
        // Returns the node whether or not it exists; the public find applies that check.
        if (data.equals(name)) {
            return node;
        }

        int index = commonPrefixLength(data, name);
        if (index == 0) {
            TrieNode brother = node.nextBrother();
            return (brother != null) ? find(brother, data) : null;
        } else {
            TrieNode firstChild = node.firstChild();
            // Descends only when data starts with the whole fragment; a key ending inside a
            // fragment, such as "te" against "team", is not found.
            return (data.startsWith(name) && firstChild != null) ? find(firstChild, data.substring(name.length())) : null;
        }
    }

    /**
     * 生成子节点
     *
     * @param data String.
     * @return List
     */
    public List<TrieNode> list(String data) {
        List<TrieNode> list = new ArrayList<TrieNode>();
        TrieNode curNode = (data == null) ? null : find(data);

        // A missing key gives an empty list unless data is null or blank, which lists from the
        // root.
        if (curNode == null && (data == null || (data.trim().length() <= 0))) {
            curNode = this.root;
        }

        if (curNode != null && curNode.firstChild() != null) {
            // Passing "" for null data lets every full path pass the prefix test.
            matchBrother(curNode.firstChild(), list, (data == null) ? "" : data);
        }

        return list;
    }

    /**
     * 匹配成功的所有实体
     *
     * @param data
     * @return
     */
    public List<TrieNode> match(String data) {
        List<TrieNode> list = new ArrayList<TrieNode>();

        TrieNode firstChild = root.firstChild();
        if (firstChild != null) {
            // Trace with keys "team" and "test": match("tes") strips "te", then finds brother "st"
            // because "st" starts with "s"; its full path "test" starts with "tes", so the list is
            // [test].
            TrieNode node = match(firstChild, data);
            if (node != null) {
                matchBrother(node, list, data);
            }
        }

        return list;
    }

    protected TrieNode match(TrieNode node,
                             String data) {
        String name = node.name();
        // Stops at the first node whose fragment starts with the remaining data, that is, where
        // data ends inside or at the end of the fragment.
        if (name.startsWith(data)) {
            return node;
        }

        int index = commonPrefixLength(data, name);
        if (index == 0) {
            TrieNode brother = node.nextBrother();
            return (brother != null) ? match(brother, data) : null;
        } else {
            TrieNode firstChild = node.firstChild();
            return (data.startsWith(name) && firstChild != null) ? match(firstChild, data.substring(name.length())) : null;
        }
    }

    /**
     * 递归匹配兄弟节点
     *
     * @param node
     * @param list
     * @param data
     */
    private void matchBrother(TrieNode node,
                              List<TrieNode> list,
                              String data) {
        // Returning on a failed prefix also skips later brothers in this chain. An existing node
        // is added without visiting its children, so only the nearest stored key on each branch is
        // returned.
        if (node == null || !node.getFullPath().startsWith(data)) {
            return;
        }

        if (node.exists()) {
            list.add(node);
        } else {
            matchBrother(node.firstChild(), list, data);
        }

        if (node.nextBrother() != null) {
            matchBrother(node.nextBrother(), list, data);
        }
    }

    public List<String> suggest(String data) {
        List<String> list = new ArrayList<String>();

        TrieNode firstChild = root.firstChild();
        if (firstChild != null) {
            TrieNode node = suggest(firstChild, data);
            if (node != null) {
                // sb starts as data; pathes keeps it equal to the full path of the node being
                // visited, and keeps only the paths that start with data.
                StringBuilder sb = new StringBuilder(data);
                pathes(node, list, sb, data);
            }
        }

        return list;
    }

    protected TrieNode suggest(TrieNode node,
                               String data) {
        String name = node.name();
        if (name.startsWith(data)) {
            return node;
        }

        int index = commonPrefixLength(data, name);
        if (index == 0) {
            TrieNode brother = node.nextBrother();
            return (brother != null) ? suggest(brother, data) : null;
        } else {
            TrieNode firstChild = node.firstChild();
            return (data.startsWith(name) && firstChild != null) ? suggest(firstChild, data.substring(name.length())) : null;
        }
    }

    /**
     * 递归获取路径
     *
     * @param node
     * @param sb
     */
    private void pathes(TrieNode node,
                        List<String> list,
                        StringBuilder sb,
                        String data) {
        if (!node.getFullPath().startsWith(data)) {
            return;
        }

        if (node.parent() != null) {
            // Cuts sb back to the parent's full path before appending this fragment, since sb may
            // still hold a sibling branch or the longer data string.
            sb.delete(node.parent().getFullPath().length(), sb.length());
        }

        sb.append(node.name());

        // The key equal to data is not suggested. Example with "team" and "test": suggest("te")
        // yields [team, test].
        if (node.exists() && !data.equals(sb.toString())) {
            list.add(sb.toString());
        }

        if (node.firstChild() != null) {
            pathes(node.firstChild(), list, sb, data);
        }

        // Restores sb to the parent's path before the brother is visited.
        sb.delete(sb.length() - node.name().length(), sb.length());

        if (node.nextBrother() != null) {
            pathes(node.nextBrother(), list, sb, data);
        }
    }

    /**
     * Prints the tree level by level: brothers joined by arrows, chains separated by bars, "-|"
     * for a node with no children, and an arrow line between levels.
     */
    public String dispaly() {
        List<TrieNode> list = new ArrayList<TrieNode>();
        StringBuilder sb = new StringBuilder();

        list.add(root);
        TrieNode tail = list.get(0);

        while (!list.isEmpty()) {
            TrieNode node = list.remove(0);
            if (node == null) {
                sb.append("-|");
                continue;
            }

            sb.append(node);
            list.add(node.firstChild());

            TrieNode brother = node.nextBrother();
            while (brother != null) {
                sb.append("→").append(brother);
                list.add(brother.firstChild());

                brother = brother.nextBrother();
            }

            // tail is the last non-null chain queued for the current level; reaching it ends the
            // level, and the new tail is the last non-null entry queued since.
            if (node == tail) {
                while (!list.isEmpty()) {
                    tail = list.get(list.size() - 1);

                    if (tail == null) {
                        list.remove(list.size() - 1);
                    } else {
                        break;
                    }
                }

                if (!list.isEmpty()) {
                    sb.append("\n↓\n");
                }
            } else {
                sb.append("|");
            }
        }

        return sb.toString();
    }

    /**
     * 遍历
     *
     * @param handler
     */
    public void visit(TrieNodeHandler handler) {
        // Breadth-first over brother chains: each dequeued node is handled together with its whole
        // brother chain, and each of their first children is queued.
        TrieNode child = this.root.firstChild();
        if (child == null) {
            return;
        }

        List<TrieNode> list = new ArrayList<TrieNode>();
        list.add(child);

        while (!list.isEmpty()) {
            TrieNode node = list.remove(0);
            handler.doHandle(node);

            if (node.firstChild() != null) {
                list.add(node.firstChild());
            }

            TrieNode brother = node.nextBrother();
            while (brother != null) {
                handler.doHandle(brother);
                if (brother.firstChild() != null) {
                    list.add(brother.firstChild());
                }

                brother = brother.nextBrother();
            }
        }
    }

    /**
     * 压缩前缀树
     */
    public void optimize() {
        TrieNode firstChild = this.root.firstChild();
        if (firstChild == null) {
            return;
        }

        optimize(this.root);
    }

    /**
     * 递归处理前缀树<br>
     * 如果：一个节点不是突出词，只存在一个子节点，并且这个子节点不是突出词，也没有兄弟，则：合并两个节点<br>
     *
     * @param node
     */
    private void optimize(TrieNode node) {
        TrieNode child = node.firstChild();
        if (child == null) {
            return;
        }

        // The root is named "" and lookups start below it, so it never takes a child's name.
        if (node != this.root && !node.exists() && !child.exists() && child.nextBrother() == null) {
            // Example: a non-existing node "a" with a single non-existing child "b" becomes "ab"
            // and takes over the children of "b".
            node.name(node.name() + child.name());
            node.firstChild(child.firstChild());

            // Repeats on the same node so a longer chain of single children collapses into one
            // fragment.
            optimize(node);
        } else {
            for (; child != null; child = child.nextBrother()) {
                optimize(child);
            }
        }
    }

    /**
     * 公共前缀长度
     *
     * @param str1 String
     * @param str2 String
     * @return int
     */
    private static int commonPrefixLength(String str1,
                                          String str2) {
        // Counts equal leading characters: ("test", "team") gives 2, and an empty string or a
        // different first character gives 0.
        int len = (str1.length() < str2.length()) ? str1.length() : str2.length();
        int index = -1;

        for (int i = 0; i < len; i++) {
            if (str1.charAt(i) == str2.charAt(i)) {
                index = i;
            } else {
                break;
            }
        }

        return index + 1;
    }
}
