/*
 * Tests how Prop converts between a User and path=value lines. It covers writing lines, reading
 * them back, empty and odd input, and grouping PropObjects by path.
 */
package com.alibaba.up.common.reflex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class PropTest {

    @Test
    public void toPropertiesWritesOneLinePerSetValue() throws Exception {
        User user = Users.tom();
        user.setAddress(new User.Address());
        // An address whose only property is an empty city adds no line, so the count stays at 10.
        user.getAddress().setCity("");

        List<String> properties = Prop.toProperties(user);

        // The lines are compared as a set because their order is not asserted. Map keys are
        // written in double quotes, and list and array elements get bracketed indexes.
        assertEquals(new HashSet<String>(Arrays.asList("user.name=Tom", "user.age=30",
            "user.active=true", "user.birthday=" + Users.BIRTHDAY, "user.color=BLUE",
            "user.tags.[0]=x", "user.tags.[1]=y", "user.scores.\"a\"=1",
            "user.aliases.[0]=t1", "user.aliases.[1]=t2")), new HashSet<String>(properties));
        assertEquals(10, properties.size());
        // The second argument takes the place of the root name user.
        assertTrue(Prop.toProperties(user, "u").contains("u.name=Tom"));
    }

    @Test
    public void parseObjectByPropertiesReadsTheBeanBack() throws Exception {
        User tom = Users.tom();
        List<String> properties = new ArrayList<String>(Prop.toProperties(tom));
        // A line without = is dropped and parsing still succeeds.
        properties.add("a line without equals");

        User user = Prop.parseObjectByProperties(properties, User.class);

        assertEquals("Tom", user.getName());
        assertEquals(30, user.getAge());
        assertTrue(user.isActive());
        assertEquals(tom.getBirthday(), user.getBirthday());
        assertEquals(User.Color.BLUE, user.getColor());
        assertEquals(Arrays.asList("x", "y"), user.getTags());
        assertEquals(Collections.singletonMap("a", 1), user.getScores());
        assertArrayEquals(new String[] { "t1", "t2" }, user.getAliases());
        assertEquals("HZ", user.getAddress().getCity());
    }

    @Test
    public void parseRulesForEmptyAndOddInput() {
        // An empty line list gives null, but a null PropObject list gives an empty User.
        assertNull(Prop.parseObjectByProperties(new ArrayList<String>(), User.class));
        User empty = Prop.parseObject(null, User.class);
        assertNotNull(empty);
        assertNull(empty.getName());
        // The value is everything after the first "=".
        assertEquals("a=b", Prop.parseObjectByProperties(Arrays.asList("user.name=a=b"),
            User.class).getName());
        // A repeated path without an element template keeps the last value.
        assertEquals("Jerry", Prop.parseObjectByProperties(
            Arrays.asList("user.name=Tom", "user.name=Jerry"), User.class).getName());
    }

    @Test
    public void convertToKVListMapKeepsRepeatedValuesInOrder() {
        // The repeated path user.tags.[] keeps both of its values, in input order.
        List<PropObject> props = Arrays.asList(new PropObject("user.tags.[]", "x"),
            new PropObject("user.name", "Tom"), new PropObject("user.tags.[]", "y"));

        Map<String, List<Object>> kvMap = Prop.convertToKVListMap(props);

        assertEquals(Arrays.<Object> asList("x", "y"), kvMap.get("user.tags.[]"));
        assertEquals(Arrays.<Object> asList("Tom"), kvMap.get("user.name"));
    }
}
