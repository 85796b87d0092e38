/*
 * Sorts User beans by the property after the dot in paths like user.age, ascending when the flag
 * is true. A SortAscCallback replaces the property value with a computed sort key, and a null list
 * gives null.
 */
package com.alibaba.up.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.up.common.reflex.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SortUtilTest {

    private static User user(String name, int age) {
        User user = new User();
        user.setName(name);
        user.setAge(age);
        return user;
    }

    private static List<String> names(List<User> users) {
        List<String> names = new ArrayList<String>();
        for (User user : users) {
            names.add(user.getName());
        }
        return names;
    }

    @Test
    public void sortByAnyProp() {
        List<User> users = new ArrayList<User>(Arrays.asList(user("b", 30), user("ccc", 10),
            user("aa", 20)));

        // Ages 30, 10, 20 sort ascending to ccc, aa, b and descending to b, aa, ccc.
        assertEquals(Arrays.asList("ccc", "aa", "b"), names(SortUtil.sortByAnyProp(users,
            "user.age", true)));
        assertEquals(Arrays.asList("b", "aa", "ccc"), names(SortUtil.sortByAnyProp(users,
            "user.age", false)));
        // Name lengths are 1, 3 and 2, and the expected order b, aa, ccc is that of the callback's
        // length key, not of the names.
        assertEquals(Arrays.asList("b", "aa", "ccc"), names(SortUtil.sortByAnyProp(users,
            "user.name", true, new SortAscCallback() {
                public int generatePropValue(Object obj) {
                    return obj.toString().length();
                }
            })));
        assertNull(SortUtil.sortByAnyProp(null, "user.age", true));
    }
}
