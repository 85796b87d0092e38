/*
 * Checks three things about NodeType: how parse sorts a class into a kind, the brackets
 * getTempletName builds for each kind, and the message text each kind reads from its properties.
 * The tests share no state.
 */
package com.alibaba.up.common.reflex.annotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.junit.Test;

public class NodeTypeTest {

    @Test
    public void parseGivesEachKind() {
        // Strings, primitives, dates and enums all count as Field, so plain values are leaves. A
        // class of no other kind, such as this test, falls to Object, and null gives null rather
        // than a kind.
        assertEquals(NodeType.Field, NodeType.parse(String.class));
        assertEquals(NodeType.Field, NodeType.parse(int.class));
        assertEquals(NodeType.Field, NodeType.parse(Date.class));
        assertEquals(NodeType.Field, NodeType.parse(Thread.State.class));
        assertEquals(NodeType.Array, NodeType.parse(int[].class));
        assertEquals(NodeType.Collection, NodeType.parse(ArrayList.class));
        assertEquals(NodeType.Map, NodeType.parse(HashMap.class));
        assertEquals(NodeType.Object, NodeType.parse(NodeTypeTest.class));
        assertNull(NodeType.parse(null));
        assertTrue(NodeType.isArrayOrCollection(NodeType.Array));
        assertFalse(NodeType.isArrayOrCollection(NodeType.Map));
    }

    @Test
    public void templetNames() {
        // With no arguments, Collection and Array give an empty square pair and Map an empty angle
        // pair. Arguments go inside the brackets, two Map arguments joined by a comma, and Field
        // gets no brackets at all.
        assertEquals("[]", NodeType.getTempletName(NodeType.Collection));
        assertEquals("[]", NodeType.getTempletName(NodeType.Array));
        assertEquals("<>", NodeType.getTempletName(NodeType.Map));
        assertEquals("<String,String>", NodeType.getTempletName(NodeType.Map, "String", "String"));
        assertEquals("[3]", NodeType.getTempletName(NodeType.Array, "3"));
        assertEquals("", NodeType.getTempletName(NodeType.Field));
    }

    @Test
    public void messagesComeFromTheProperties() {
        assertEquals("\u5c5e\u6027", NodeType.Field.getMessage());
        assertEquals("\u5b57\u5178", NodeType.Map.getMessage());
        // Passing an argument to getMessage still gives the plain message of the kind.
        assertEquals("\u7c7b", NodeType.Object.getMessage("unused"));
    }
}
