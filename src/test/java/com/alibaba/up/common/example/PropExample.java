/*
 * Shows a round trip through Prop. A User with a name, an age and two tags is written as
 * path=value lines, and each line is printed. The lines are then parsed back into a fresh User,
 * whose toString is printed so it can be compared with the original values.
 */
package com.alibaba.up.common.example;

import com.alibaba.up.common.reflex.Prop;

import java.util.Arrays;
import java.util.List;

/**
 * Turns a bean into path=value properties, prints them, reads them back into a new bean and
 * prints that.
 */
public class PropExample {

    /**
     * A public static nested class with a getter and setter for each property, which Prop reads
     * when writing and calls when reading back.
     */
    public static class User {
        private String       name;
        private int          age;
        private List<String> tags;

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

        public List<String> getTags() {
            return tags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        @Override
        public String toString() {
            return "User[name=" + name + ", age=" + age + ", tags=" + tags + "]";
        }
    }

    public static void main(String[] args) {
        User user = new User();
        user.setName("Tom");
        user.setAge(30);
        user.setTags(Arrays.asList("red", "blue"));

        // Gives one line for each set value, and each tag gets its own indexed path.
        List<String> properties = Prop.toProperties(user);
        for (String property : properties) {
            System.out.println(property);
        }
        // The target class is passed in because the lines hold only paths and text, not types.
        User copy = Prop.parseObjectByProperties(properties, User.class);
        System.out.println("read back: " + copy);
    }
}
