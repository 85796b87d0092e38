/*
 * Tests RTree, which builds a tree of RTreeNode from a class or from an object. It can also read a
 * value by path, flatten a tree into path-value pairs or a node list, fill a tree from such pairs,
 * and revive an object from a tree. A tree built from a class carries only types, while one built
 * from an object also carries values as text. Further tests cover the RemoveArrayCollectionIndex
 * feature, a serializer and a deserializer registered for one class, and null input.
 */
package com.alibaba.up.common.reflex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.up.common.reflex.annotation.NodeType;
import com.alibaba.up.common.reflex.deserializer.AbstractDeserializer;
import com.alibaba.up.common.reflex.deserializer.Deserializer;
import com.alibaba.up.common.reflex.deserializer.DeserializerCallback;
import com.alibaba.up.common.reflex.deserializer.DeserializerConfig;
import com.alibaba.up.common.reflex.serializer.FieldSerializer;
import com.alibaba.up.common.reflex.serializer.SerializerConfig;
import com.alibaba.up.common.reflex.serializer.SerializerFeature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class RTreeTest {

    /**
     * Returns the direct sub node with this name, or null. Tests chain calls to it to walk down a
     * path.
     */
    private static RTreeNode child(RTreeNode node, String name) {
        for (RTreeNode sub : node.getSubNodeList()) {
            if (name.equals(sub.getName())) {
                return sub;
            }
        }
        return null;
    }

    @Test
    public void createTreeFromClass() {
        // Node names come from property names. Descriptions come from NodeDesc, on the class for
        // the root and on getName for name.
        RTreeNode tree = RTree.createTree(User.class);

        assertEquals("user", tree.getName());
        assertEquals("user", tree.getDesc());
        assertEquals(NodeType.Object, tree.getType());
        assertEquals("user name", child(tree, "name").getDesc());
        assertEquals(NodeType.Field, child(tree, "name").getType());
        assertEquals(NodeType.Collection, child(tree, "tags").getType());
        assertEquals(NodeType.Array, child(tree, "aliases").getType());
        assertEquals(NodeType.Map, child(tree, "scores").getType());
        // A map node has one template child named <>, and its key class is the map's String key
        // type.
        assertEquals(String.class, child(child(tree, "scores"), "<>").getKeyClass());
        assertEquals("user.address.city", child(child(tree, "address"), "city").getFullPath());
        // The bean refers to itself: that node stays a leaf.
        assertNull(child(tree, "friend").getSubNodeList());
        // The three levels are the root, its properties, and below them fields such as city or
        // element templates.
        assertEquals(3, tree.getMaxDeep());
        // The depth limit cuts the tree below the root's children.
        RTreeNode shallow = RTree.createTree("user", User.class, null, 2, null);
        assertNull(child(shallow, "address").getSubNodeList());
        assertEquals(2, shallow.getMaxDeep());
    }

    /**
     * Its wildcard element and value types give template nodes with no model class. The map's
     * String key type is still found.
     */
    public static class Loose {
        public List<?> getItems() {
            return null;
        }

        public Map<String, ?> getExtras() {
            return null;
        }
    }

    @Test
    public void createTreeFromClassWithWildcards() {
        RTreeNode tree = RTree.createTree(Loose.class);

        assertNull(child(child(tree, "items"), "[]").getModelClass());
        RTreeNode extra = child(child(tree, "extras"), "<>");
        assertEquals(String.class, extra.getKeyClass());
        assertNull(extra.getModelClass());
    }

    @Test
    public void createTreeFromObject() throws Exception {
        User user = Users.tom();
        // The user refers to itself, so the object cycle is cut and friend stays a leaf.
        user.setFriend(user);

        RTreeNode tree = RTree.createTree(user);

        RTreeNode city = child(child(tree, "address"), "city");
        // The quote path is the full path with $ in front.
        assertEquals("$user.address.city", city.getFullQuotePath());
        assertEquals("HZ", city.getValue());
        // Values are held as text, so the boolean true becomes the string true.
        assertEquals("true", child(tree, "active").getValue());
        assertNull(child(tree, "friend").getSubNodeList());
        // toString writes one $path=value line for each node, each ending in a newline. The
        // address node shows Address as its value.
        String text = tree.toString();
        assertTrue(text.contains("$user.name=Tom\n"));
        assertTrue(text.contains("$user.tags.[1]=y\n"));
        assertTrue(text.contains("$user.address=Address\n"));

        // clone copies the structure but not the values: the copy's city is null while the
        // original keeps HZ.
        RTreeNode copy = tree.clone();
        assertNull(child(child(copy, "address"), "city").getValue());
        assertEquals("HZ", city.getValue());
    }

    @Test
    public void accessTreeReadsByPath() throws Exception {
        User user = Users.tom();

        // Paths use [n] for list and array indexes and quoted keys for map entries.
        assertEquals("HZ", RTree.accessTree(user, "user.address.city"));
        assertEquals("y", RTree.accessTree(user, "user.tags.[1]"));
        // A [] path takes the element index as an extra argument.
        assertEquals("t2", RTree.accessTree(user, "user.aliases.[]", 1));
        assertEquals(1, RTree.accessTree(user, "user.scores.\"a\""));
        // A property the bean lacks, or an index past the end, reads null. A blank path returns
        // the object itself.
        assertNull(RTree.accessTree(user, "user.address.street"));
        assertNull(RTree.accessTree(user, "user.tags.[5]"));
        assertSame(user, RTree.accessTree(user, " "));
    }

    @Test
    public void drawTreeAndExpandTree() throws Exception {
        RTreeNode tree = RTree.createTree(Users.tom());

        // The 11 entries are the leaves: name, age, active, birthday, color, two tags, one score,
        // two aliases and city.
        Map<String, Object> kvMap = RTree.drawTree(tree);
        assertEquals("Tom", kvMap.get("user.name"));
        assertEquals("x", kvMap.get("user.tags.[0]"));
        assertEquals("HZ", kvMap.get("user.address.city"));
        assertEquals(11, kvMap.size());

        // The root comes first with index 1. Each child's index appends -n, its position among its
        // siblings, to the parent's index, so the root's first child is 1-0.
        List<RTreeNode> nodes = RTree.expandTree(tree);
        assertEquals("1", nodes.get(0).getIndex());
        assertSame(tree, nodes.get(0));
        assertEquals("1-0", nodes.get(1).getIndex());
        assertSame(tree.getSubNodeList().get(0), nodes.get(1));
        RTreeNode tags = child(tree, "tags");
        String tagsIndex = tags.getIndex();
        assertEquals(tagsIndex + "-1", tags.getSubNodeList().get(1).getIndex());
        // A null tree gives an empty list.
        assertEquals(0, RTree.expandTree(null).size());
    }

    @Test
    public void fillTreeOverwritesAnObjectsValues() throws Exception {
        // The values are text, and fillTree converts them to the property types: age 31 reads back
        // as an int.
        Map<String, Object> kvMap = new HashMap<String, Object>();
        kvMap.put("user.name", "Jerry");
        kvMap.put("user.age", "31");
        kvMap.put("user.address.city", "SH");

        // Paths missing from the map keep the object's own values, so tags.[0] stays x.
        RTreeNode tree = RTree.fillTree(Users.tom(), kvMap);
        Map<String, Object> drawn = RTree.drawTree(tree);

        assertEquals("Jerry", drawn.get("user.name"));
        assertEquals(31, drawn.get("user.age"));
        assertEquals("SH", drawn.get("user.address.city"));
        assertEquals("x", drawn.get("user.tags.[0]"));

        // The setter of an int property matches the boxed model class of an object-built node.
        User user = (User) RTree.reviveTree(tree);
        assertEquals(31, user.getAge());
        assertEquals("SH", user.getAddress().getCity());
    }

    @Test
    public void fillTreeFromClassThenRevive() {
        Map<String, Object> kvMap = new HashMap<String, Object>();
        kvMap.put("user.name", "Tom");
        kvMap.put("user.age", "30");
        // A [] path takes a list of every element value. A map key may be quoted or bare, and a
        // bare key keeps its quote and backslash characters as part of the key.
        kvMap.put("user.tags.[]", Arrays.asList("x", "y"));
        kvMap.put("user.scores.\"b\"", "2");
        kvMap.put("user.scores.c\"d\\", "3");

        // A tree built from a class holds no object, so reviveTree builds a new User. The map's
        // Integer value type turns the text 2 into Integer 2.
        User user = (User) RTree.reviveTree(RTree.fillTree(User.class, kvMap));

        assertEquals("Tom", user.getName());
        assertEquals(30, user.getAge());
        assertEquals(Arrays.asList("x", "y"), user.getTags());
        assertEquals(Integer.valueOf(2), user.getScores().get("b"));
        assertEquals(Integer.valueOf(3), user.getScores().get("c\"d\\"));
        // An empty map gives null instead of an empty tree.
        assertNull(RTree.fillTree(User.class, new HashMap<String, Object>()));
    }

    @Test
    public void removeArrayCollectionIndexFeature() throws Exception {
        // With this feature, list and array elements are named [] instead of [0] and [1].
        RTreeNode tree = RTree.createTree(Users.tom(), null,
            SerializerFeature.RemoveArrayCollectionIndex);
        assertEquals("[]", child(tree, "tags").getSubNodeList().get(1).getName());
        assertEquals("[]", child(tree, "aliases").getSubNodeList().get(0).getName());

        // Properties without the index still read back into the elements, in order.
        List<PropObject> props = Prop.toPropObjects(Users.tom(), "user", null,
            SerializerFeature.RemoveArrayCollectionIndex);
        User user = Prop.parseObject(props, User.class);
        assertEquals(Arrays.asList("x", "y"), user.getTags());
    }

    /**
     * Secret has a getter but no setter. By default, a holder's tree expands it into a sub node
     * for code.
     */
    public static class Secret {
        private String code = "s";

        public String getCode() {
            return code;
        }
    }

    public static class Holder {
        private Secret secret = new Secret();

        public Secret getSecret() {
            return secret;
        }
    }

    @Test
    public void registeredSerializerIsUsedForItsClass() {
        SerializerConfig config = new SerializerConfig();
        assertNotNull(child(RTree.createTree(new Holder(), config), "secret").getSubNodeList());

        // Registering FieldSerializer for Secret turns its node into a leaf.
        config.put(Secret.class, FieldSerializer.instance);

        assertNull(child(RTree.createTree(new Holder(), config), "secret").getSubNodeList());
    }

    /**
     * Point has only a final field set through its constructor, so PointDeserializer builds it
     * from the node's value.
     */
    public static class Point {
        private final int x;

        public Point(int x) {
            this.x = x;
        }
    }

    @Test
    public void registeredDeserializerRevivesItsClass() {
        DeserializerConfig config = new DeserializerConfig();
        config.put(Point.class, new PointDeserializer());
        // This node is built by hand, with model class Point and value 7.
        RTreeNode node = new RTreeNode("point", "");
        node.setModelClass(Point.class);
        node.setValue("7");

        Point point = (Point) RTree.reviveTree(node, config);

        assertEquals(7, point.x);
    }

    /**
     * reviveObj parses the node value's text into a new Point. reviveSub returns the target
     * unchanged.
     */
    private static class PointDeserializer extends AbstractDeserializer implements Deserializer {
        @Override
        public Object reviveObj(Object target) {
            return new Point(Integer.parseInt(target.toString()));
        }

        @Override
        public Object reviveSub(Object target, RTreeNode curSubNode,
                                DeserializerCallback.SubNodeCallback callback) {
            return target;
        }
    }

    @Test
    public void nullInputGivesNull() {
        // The casts choose the class overload and the object overload of createTree.
        assertNull(RTree.createTree((Class<?>) null));
        assertNull(RTree.createTree((Object) null));
        assertNull(RTree.fillTree(new User(), null));
        // A bare node with no model class revives to null.
        assertNull(RTree.reviveTree(new RTreeNode("a", "")));
        assertTrue(RTree.drawTree(null).isEmpty());
        assertEquals(new ArrayList<String>(), Prop.toProperties(null));
    }
}
