/*
 * Test bean holding every kind of value that Prop and RTree handle: a string, int, boolean, date,
 * enum, list, map, array, nested bean and a reference to its own type. NodeDesc on the class and
 * on getName supplies node descriptions. The boolean is read through an is getter.
 */
package com.alibaba.up.common.reflex;

import com.alibaba.up.common.reflex.annotation.NodeDesc;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Test bean with a value of every kind that Prop and RTree handle.
 */
@NodeDesc("user")
public class User {

    /**
     * The enum is written and read by constant name, as in user.color=BLUE.
     */
    public enum Color {
        RED, BLUE
    }

    /**
     * A nested bean one level down, whose city has the path user.address.city.
     */
    public static class Address {
        private String city;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }
    }

    private String               name;
    private int                  age;
    private boolean              active;
    /**
     * Written as text in the form yyyy-MM-dd HH:mm:ss, as Users.BIRTHDAY shows.
     */
    private Date                 birthday;
    private Color                color;
    private List<String>         tags;
    /**
     * Keys are strings and values are Integers, so when parsing, the text 1 becomes Integer 1.
     */
    private Map<String, Integer> scores;
    private String[]             aliases;
    private Address              address;
    /**
     * This property has the bean's own type, and trees stop at this node instead of descending
     * into User again.
     */
    private User                 friend;

    @NodeDesc("user name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public Map<String, Integer> getScores() {
        return scores;
    }

    public void setScores(Map<String, Integer> scores) {
        this.scores = scores;
    }

    public String[] getAliases() {
        return aliases;
    }

    public void setAliases(String[] aliases) {
        this.aliases = aliases;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public User getFriend() {
        return friend;
    }

    public void setFriend(User friend) {
        this.friend = friend;
    }
}
