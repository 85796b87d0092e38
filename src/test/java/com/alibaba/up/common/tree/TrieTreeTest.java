/*
 * Builds tries through the tree helper, which stores each key with its uppercase form as value.
 * The tests then check lookups, removal, prefix queries, the level-by-level rendering and the
 * merge step against the node layout these leave. Keys that share a prefix meet at a split node,
 * and paths rebuilds full keys so results can be compared as plain strings.
 */
package com.alibaba.up.common.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TrieTreeTest {

    private static TrieTree tree(String... keys) {
        TrieTree tree = new TrieTree();
        for (String key : keys) {
            tree.insert(key, key.toUpperCase());
        }
        return tree;
    }

    /**
     * Maps nodes to getFullPath, so each result compares as the whole key from the root rather
     * than the short name a node keeps after a split.
     */
    private static List<String> paths(List<TrieTree.TrieNode> nodes) {
        List<String> paths = new ArrayList<String>();
        for (TrieTree.TrieNode node : nodes) {
            paths.add(node.getFullPath());
        }
        return paths;
    }

    @Test
    public void insertSplitsAndKeepsValues() {
        TrieTree tree = tree("abc", "abd");
        assertEquals("ABC", tree.find("abc").value());
        assertEquals("ABD", tree.find("abd").value());
        assertEquals("abd", tree.find("abd").getName());
        // "ab" is only a split point.
        assertNull(tree.find("ab"));
        assertNull(tree.find("abx"));

        // Giving the split node a value must leave its children's values untouched.
        tree.insert("ab", 3);
        assertEquals(3, tree.find("ab").value());
        assertEquals("ABC", tree.find("abc").value());
        assertEquals("c", tree.find("abc").getName());
        // Splitting a stored key moves its value to the tail.
        tree.insert("a");
        assertEquals(3, tree.find("ab").value());
    }

    @Test
    public void delete() {
        TrieTree tree = tree("abc", "abd");
        // Deleting one key leaves its sibling reachable.
        tree.delete("abc");
        assertNull(tree.find("abc"));
        assertEquals("ABD", tree.find("abd").value());
    }

    @Test
    public void listMatchAndSuggest() {
        TrieTree tree = tree("abc", "abd", "ab", "xyz");

        // list gives the nodes one level under a prefix, so the empty prefix gives the top-level
        // ab and xyz. match("a") is expected to give only the top node ab, not its children.
        // suggest gives the full keys below a prefix, and nothing when the prefix ends at a leaf.
        assertEquals(Arrays.asList("ab", "xyz"), paths(tree.list("")));
        assertEquals(Arrays.asList("abc", "abd"), paths(tree.list("ab")));
        assertEquals(Arrays.asList("ab"), paths(tree.match("a")));
        assertEquals(Arrays.asList("abc", "abd"), tree.suggest("ab"));
        assertEquals(new ArrayList<String>(), tree("abc", "abd").suggest("abc"));
        assertEquals(Arrays.asList("xyz"), tree.suggest("x"));
    }

    @Test
    public void dispalyAndVisitGoLevelByLevel() {
        TrieTree tree = tree("abc", "abd", "ab", "xyz");

        // One line per level, root first, with levels joined by a down arrow and brothers by a
        // right arrow. Each name shows whether it holds a value, and the root is unnamed and holds
        // none.
        assertEquals("[false]\n↓\nab[true]→xyz[true]\n↓\nc[true]→d[true]", tree.dispaly());

        final List<String> names = new ArrayList<String>();
        // visit is expected to go breadth first and to skip the root, as the order ab, xyz, c, d
        // shows.
        tree.visit(new TrieTree.TrieNodeHandler() {
            public void doHandle(TrieTree.TrieNode curNode) {
                names.add(curNode.name());
            }
        });
        assertEquals(Arrays.asList("ab", "xyz", "c", "d"), names);
    }

    @Test
    public void optimizeMergesBelowLaterBrothers() {
        TrieTree tree = tree("a", "b", "bc", "bcd", "bce");
        // After these deletes the chain from b down to c holds no values. optimize is expected to
        // fold it into one node bc that keeps d and e below it, and bcd must still be found.
        tree.delete("b");
        tree.delete("bc");

        tree.optimize();

        assertEquals("[false]\n↓\na[true]→bc[false]\n↓\n-|d[true]→e[true]", tree.dispaly());
        assertEquals("BCD", tree.find("bcd").value());
    }

    @Test
    public void optimizeLeavesTheRootAlone() {
        TrieTree tree = tree("bcd", "bce");

        // Here the root has a single child. optimize must still leave bce reachable.
        tree.optimize();

        assertEquals("BCE", tree.find("bce").value());
    }
}
