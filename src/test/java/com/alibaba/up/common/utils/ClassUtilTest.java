/*
 * Exercises ClassUtil's reflection helpers against the test User bean and some JDK and JUnit
 * classes. Covered are default instances for interfaces and arrays, turning text into a typed
 * value, scanning the classpath for subclasses, classifying simple types, spotting bean accessors,
 * reading generic arguments and building nested lists. Each test stands alone.
 */
package com.alibaba.up.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.up.common.reflex.User;
import com.alibaba.up.common.reflex.serializer.AbstractSerializer;
import com.alibaba.up.common.reflex.serializer.MapSerializer;
import com.alibaba.up.common.reflex.serializer.ObjectSerializer;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.ParentRunner;

public class ClassUtilTest {

    @Test
    public void createDefaultInstance() {
        assertEquals(User.class, ClassUtil.createDefaultInstance(User.class).getClass());
        assertEquals(User.Address.class, ClassUtil.createDefaultInstance(User.Address.class).getClass());
        // Interfaces map to a concrete class: List to ArrayList, Map to HashMap, SortedMap to
        // TreeMap.
        assertEquals(ArrayList.class, ClassUtil.createDefaultInstance(List.class).getClass());
        // A plain Map takes keys that are not comparable.
        Map<Object, Object> map = ClassUtil.createDefaultInstance(Map.class);
        map.put(new Object(), 1);
        assertEquals(HashMap.class, map.getClass());
        assertEquals(TreeMap.class, ClassUtil.createDefaultInstance(SortedMap.class).getClass());
        // An array type gives an array of length one, and a primitive gives its boxed zero. An
        // interface with no mapping, such as Runnable, gives null.
        assertEquals(1, ClassUtil.createDefaultInstance(String[].class).length);
        assertEquals(0, ClassUtil.createDefaultInstance(int.class).intValue());
        assertNull(ClassUtil.createDefaultInstance(Runnable.class));
    }

    @Test
    public void constructWithParam() throws Exception {
        // Text becomes an instance of the class in several ways. Numbers and BigDecimal are parsed
        // from their text, enums are looked up by constant name, and dates are read in the
        // yyyy-MM-dd HH:mm:ss pattern. A primitive class gives its wrapper, so long with 7 yields
        // Long 7.
        assertEquals(Integer.valueOf(5), ClassUtil.constructWithParam(Integer.class, "5"));
        assertEquals(new BigDecimal("1.5"), ClassUtil.constructWithParam(BigDecimal.class, "1.5"));
        assertEquals(User.Color.BLUE, ClassUtil.constructWithParam(User.Color.class, "BLUE"));
        // An unknown constant, an unparsable date or non-numeric text gives null instead of
        // throwing.
        assertNull(ClassUtil.constructWithParam(User.Color.class, "GREEN"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2020-01-02 03:04:05"),
            ClassUtil.constructWithParam(Date.class, "2020-01-02 03:04:05"));
        assertNull(ClassUtil.constructWithParam(Date.class, "not a date"));
        assertEquals(Long.valueOf(7), ClassUtil.constructWithParam(long.class, "7"));
        assertNull(ClassUtil.constructWithParam(Integer.class, "x"));
        Object any = new Object();
        // A value already of the target class comes back as it is.
        assertEquals(any, ClassUtil.constructWithParam(Object.class, any));
    }

    @Test
    public void getAllAssignedClassInFoldersAndJars() throws Exception {
        // The scan finds classes assignable to the type but not the type itself. ParentRunner and
        // BlockJUnit4ClassRunner come from the JUnit jar, so the second check covers jars as well
        // as class folders.
        List<Class<AbstractSerializer>> serializers = ClassUtil.getAllAssignedClass(AbstractSerializer.class);
        assertTrue(serializers.contains(ObjectSerializer.class));
        assertTrue(serializers.contains(MapSerializer.class));
        assertFalse(serializers.contains(AbstractSerializer.class));

        assertTrue(ClassUtil.getAllAssignedClass(ParentRunner.class).contains(BlockJUnit4ClassRunner.class));
    }

    @Test
    public void simpleClasses() {
        // Primitives, String, Date and enums count as simple; beans and collections do not.
        assertTrue(ClassUtil.isSimpleClass(int.class));
        assertTrue(ClassUtil.isSimpleClass(String.class));
        assertTrue(ClassUtil.isSimpleClass(Date.class));
        assertTrue(ClassUtil.isSimpleClass(User.Color.class));
        assertFalse(ClassUtil.isSimpleClass(User.class));
        assertFalse(ClassUtil.isSimpleClass(ArrayList.class));
        assertTrue(ClassUtil.isPrimitiveWrapperArray(Integer[].class));
        assertTrue(ClassUtil.isPrimitiveArray(int[].class));
        assertTrue(ClassUtil.isCollectionOrArray(ArrayList.class));
        assertEquals(Integer.class, ClassUtil.getPrimitiveWrapperClass(int.class));
    }

    @Test
    public void beanMethods() throws Exception {
        List<String> getters = new ArrayList<String>();
        for (Method method : ClassUtil.getMethodStartWithName(User.class, "is")) {
            getters.add(method.getName());
        }
        // Of User's methods, only isActive starts with the prefix is.
        assertEquals(Arrays.asList("isActive"), getters);
        assertTrue(ClassUtil.isJavaBeanGetMethod(User.class.getMethod("getName")));
        // getClass is named like a getter but is rejected.
        assertFalse(ClassUtil.isJavaBeanGetMethod(User.class.getMethod("getClass")));
        assertFalse(ClassUtil.isJavaBeanGetMethod(User.class.getMethod("setName", String.class)));
        assertTrue(ClassUtil.isJavaBeanSetMethod(User.class.getMethod("setName", String.class)));
        assertFalse(ClassUtil.isJavaBeanSetMethod(User.class.getMethod("getName")));

        // Gives the actual type arguments of a parameterized type in declaration order, here the
        // return type of getScores. A plain class has none and gives null.
        assertArrayEquals(new Class<?>[] { String.class, Integer.class },
            ClassUtil.getTypeGenericClass(User.class.getMethod("getScores").getGenericReturnType()));
        assertNull(ClassUtil.getTypeGenericClass(String.class));
        // A type parameter gives the class of its bound.
        assertEquals(Object.class, ClassUtil.getTypeParamClass(Map.class));
        assertEquals(Enum.class, ClassUtil.getTypeParamClass(EnumSet.class));
    }

    @Test
    public void nestLists() {
        // getNestList(3) gives three lists each holding the next, with the innermost empty.
        // getNestLeafList returns that innermost list, so adding to it shows through the whole
        // nest. A depth of 0 gives null.
        List<Object> nest = ClassUtil.getNestList(3);
        assertEquals("[[[]]]", nest.toString());
        ClassUtil.getNestLeafList(nest).add("x");
        assertEquals("[[[x]]]", nest.toString());
        assertNull(ClassUtil.getNestList(0));
    }
}
