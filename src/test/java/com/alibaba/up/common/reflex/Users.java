/*
 * Builds a fresh User named Tom on each call, with every property set except friend, so each test
 * can change its copy freely.
 */
package com.alibaba.up.common.reflex;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the test user that the reflex and sort tests share.
 */
public class Users {

    public static final String BIRTHDAY = "2020-01-02 03:04:05";

    public static User tom() throws Exception {
        User user = new User();
        user.setName("Tom");
        user.setAge(30);
        user.setActive(true);
        // Uses the same pattern as the BIRTHDAY text, so the birthday written as text equals
        // BIRTHDAY.
        user.setBirthday(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(BIRTHDAY));
        user.setColor(User.Color.BLUE);
        // The list is copied into an ArrayList so it can grow, because a list from Arrays.asList
        // has a fixed size.
        user.setTags(new ArrayList<String>(Arrays.asList("x", "y")));
        Map<String, Integer> scores = new LinkedHashMap<String, Integer>();
        scores.put("a", 1);
        user.setScores(scores);
        user.setAliases(new String[] { "t1", "t2" });
        User.Address address = new User.Address();
        address.setCity("HZ");
        user.setAddress(address);
        return user;
    }
}
