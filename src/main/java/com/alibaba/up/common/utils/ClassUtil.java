/*
 * Reflection helpers. They map primitives to wrappers, build default instances and convert values
 * to a target type, find subtypes by scanning a class's package in directories or jars, pick
 * JavaBean getters and setters, and read generic type arguments. createDefaultInstance and
 * constructWithParam call each other: a null value is sent to default creation, and primitives
 * default through the string "0". Lookups by method-name prefix are cached per class and prefix in
 * one shared concurrent map. Package scanning loads each class it finds with Class.forName, which
 * runs that class's static initializers.
 */
package com.alibaba.up.common.utils;

import com.alibaba.common.lang.StringUtil;
import com.alibaba.common.logging.Logger;
import com.alibaba.common.logging.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;
import org.springframework.util.Assert;

public class ClassUtil {

	private static final Logger LOG = LoggerFactory.getLogger(ClassUtil.class);
	/**
	 * Filled once in the static block with the eight wrapper classes; the other two maps are
	 * derived from it, so all three stay in step.
	 */
	static final private Map<Class <?>, Class<?> > wrapper2PrimitiveMap = new HashMap<Class<?>, Class<?>>(8);
	static final private Map<Class <?>, Class<?> > primitive2WrapperMap = new HashMap<Class<?>, Class<?>>(8);
	/**
	 * Keys are primitive type names such as "int", mapped to the wrapper class, here
	 * Integer.class.
	 */
	static final private Map<String, Class<?> > primitiveString2WrapperMap = new HashMap<String, Class<?>>(8);
	final public static String GET_METHOD_PREFIX = "get";
	final public static String IS_METHOD_PREFIX = "is";
	final public static String SET_METHOD_PREFIX = "set";

	static {
		wrapper2PrimitiveMap.put(Boolean.class, Boolean.TYPE);
		wrapper2PrimitiveMap.put(Byte.class, Byte.TYPE);
		wrapper2PrimitiveMap.put(Character.class, Character.TYPE);
		wrapper2PrimitiveMap.put(Double.class, Double.TYPE);
		wrapper2PrimitiveMap.put(Float.class, Float.TYPE);
		wrapper2PrimitiveMap.put(Integer.class, Integer.TYPE);
		wrapper2PrimitiveMap.put(Long.class, Long.TYPE);
		wrapper2PrimitiveMap.put(Short.class, Short.TYPE);
		for (Map.Entry<Class<?>, Class<?>> e : wrapper2PrimitiveMap.entrySet()) {
			
			Class<?> wrapperClz = e.getKey();
			Class<?> primitiveClz = e.getValue();
			primitive2WrapperMap.put(primitiveClz, wrapperClz);
			primitiveString2WrapperMap.put(primitiveClz.getCanonicalName(), wrapperClz);
		}
	}
	
    /**
     * 取jar包里的类
     * 
     */
    public static class JarEntryFilter {

        /**
         * 是否顺利通过检查
         * 
         * @param jarEntry
         * @param pk
         * @return {@code true} 是
         */
        public static boolean accept(JarEntry jarEntry, String pk) {
            // The prefix test also accepts entries in subpackages and nested classes, e.g.
            // "com/foo/sub/X$1.class" for the prefix "com/foo".
            if (null != jarEntry //
                    && !jarEntry.isDirectory() //
                    && ".class".equals(StringUtil.right(jarEntry.getName(), 6)) //
                    && jarEntry.getName().startsWith(pk)) {
                return true;
            }
            return false;
        }

    }

    /**
     * 构造函数
     */
    public ClassUtil() {
        super();
    }

    /**
     * Picks a construction path by the kind of class. Any Throwable is swallowed and logged at
     * debug level, so every failure returns null.
     */
    public static <T> T createDefaultInstance(Class<T> clazz) {
        if (clazz == null) {
            return null;
        }

        T instance = null;
        try {
            if (clazz.isMemberClass() && !Modifier.isStatic(clazz.getModifiers())) {
                // Needs a no-arg constructor on the enclosing class; the result goes to the first
                // public constructor.
                Object parentInstance = clazz.getDeclaringClass().newInstance();

                //非static nested类，构造器必定带父类参数
                instance = clazz.cast(clazz.getConstructors()[0].newInstance(parentInstance));
            } else if (clazz.isArray()) {
                // An array class gets a one-element array, e.g. String[] gives new String[1]
                // holding null.
                instance = (T) Array.newInstance(clazz.getComponentType(), 1);
            } else if (clazz.isPrimitive()) {
                // For int.class, constructWithParam switches to Integer and calls Integer("0"),
                // giving 0. char.class gives null, because Character has no String constructor.
                instance = constructWithParam(clazz, "0");//primitive default 0
            } else if (clazz.isInterface()) {
                // Only the collection and map interfaces handled by createInterfaceInstance get an
                // instance; any other interface gives null.
                instance = createInterfaceInstance(clazz);

            } else {
                // Needs an accessible no-arg constructor; abstract classes reach here and end as
                // null.
                instance = clazz.newInstance();
            }
        } catch (Throwable e) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(e.getMessage(), e);
            }
        }

        return instance;

    }

    /**
     * Tests whether clazz is a supertype of each stock class in turn, and the first match wins.
     * Collection, Set and Iterable all get a HashSet, SortedSet gets a TreeSet and List an
     * ArrayList. SortedMap fails the Map and HashMap tests and gets a TreeMap. ConcurrentMap gets
     * a ConcurrentHashMap. An unmatched type such as Queue gives null.
     */
    public static <T> T createInterfaceInstance(Class<T> clazz) {
        T instance = null;

        if (clazz == null) {
            return null;
        }

        if (clazz.isAssignableFrom(HashSet.class)) {
            instance = (T) new HashSet<Object>();
        } else if (clazz.isAssignableFrom(LinkedHashSet.class)) {
            instance = (T) new LinkedHashSet<Object>();
        } else if (clazz.isAssignableFrom(TreeSet.class)) {
            instance = (T) new TreeSet<Object>();
        } else if (clazz.isAssignableFrom(ArrayList.class)) {
            instance = (T) new ArrayList<Object>();
        } else if (clazz.isAssignableFrom(Map.class)
                || clazz.isAssignableFrom(HashMap.class)) {
            instance = (T) new HashMap<Object, Object>();
        } else if (clazz.isAssignableFrom(SortedMap.class)
                || clazz.isAssignableFrom(TreeMap.class)) {
            instance = (T) new TreeMap<Object, Object>();
        } else if (clazz.isAssignableFrom(ConcurrentMap.class)
                || clazz.isAssignableFrom(ConcurrentHashMap.class)) {
            instance = (T) new ConcurrentHashMap<Object, Object>();
        }

        return instance;
    }


    public static Constructor<?> getDefaultConstructor(Class<?> clazz) throws ClassNotFoundException {
        // Interfaces also count as abstract here, so they return null.
        if (Modifier.isAbstract(clazz.getModifiers()))
            return null;
        Constructor<?> defaultConstructor = null;
        // Declared constructors of any visibility are considered, not just public ones.
        for (Constructor constructor : clazz.getDeclaredConstructors()) {
            if (constructor.getParameterTypes().length == 0) {
                defaultConstructor = constructor;
                break;
            }
        }

        // A non-static member class has no true no-arg constructor, so the one taking only the
        // enclosing instance is accepted in its place.
        if (defaultConstructor == null && clazz.isMemberClass() &&  !Modifier.isStatic(clazz.getModifiers())) {
            for (Constructor<?> constructor : clazz.getDeclaredConstructors()) {
                if (constructor.getParameterTypes().length == 1 &&  constructor.getParameterTypes()[0].equals(clazz.getDeclaringClass())) {
                    defaultConstructor = constructor;
                    break;
                }
            }
        }

        return defaultConstructor;
    }

    /**
     * 取所有继承了{@code clazz}类的类
     * 
     * @param clazz
     * @return {@code List<Class<?>>}
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static <T> List<Class<T>> getAllAssignedClass(Class<T> clazz) throws IOException, ClassNotFoundException {
        List<Class<T>> allClasses = new ArrayList<Class<T>>();

        // Primitives and arrays may have no package, and then the search is skipped.
        if (clazz == null || clazz.getPackage() == null) {
            return allClasses;
        }

        // Only the package of clazz and its subpackages are searched, across every classpath root.
        List<Class> classes = getClasses(clazz);

        for (Class c : classes) {
            // Proper subtypes only; clazz itself is left out.
            if (clazz.isAssignableFrom(c) && !clazz.equals(c)) {
                allClasses.add(c);
            }
        }

        return allClasses;
    }

    /**
     * 取指定包路径下的所有类
     *
     * @param clazz
     * @return {@code List<Class<?>>}
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private static List<Class> getClasses(Class clazz) throws IOException,
            ClassNotFoundException {
        List<Class> classes = new ArrayList<Class>();

        String pk = clazz.getPackage().getName();
        // For example "com.foo" becomes "com/foo".
        String path = pk.replace('.', '/');

        // Each classpath root that contains the path contributes one URL, so a package split
        // across several directories or jars is gathered from all of them.
        URL[] urls = com.alibaba.common.lang.ClassLoaderUtil.getResources(path);
        if (null == urls) {
            return classes;
        }

        for (URL url : urls) {
            if (url.toString().startsWith("file:")) {// 文件系统
                Resource res = new UrlResource(url);
                // Directory scans take the dotted package name as the class-name prefix.
                classes.addAll(getDirClasses(res.getFile(), pk));
            } else if (url.toString().startsWith("jar:file:")) {// jar包
                JarURLConnection conn = (JarURLConnection) url.openConnection();
                // Jar scans take the slash-separated path instead, because entry names use '/'.
                classes.addAll(getJarEntryClasses(conn.getJarFile(), path));
            } else {
                LOG.error("unsupport resource type:" + url);
            }
        }

        return classes;
    }

    /**
     * 取目录下的所有类
     * 
     * @param dir
     * @param pk 类名前缀
     * @return {@code List<Class<?>>}
     * @throws ClassNotFoundException
     */
    private static List<Class> getDirClasses(File dir, String pk) throws ClassNotFoundException {
        List<Class> classes = new ArrayList<Class>();

        if (!dir.exists()) {
            return classes;
        }

        for (File f : dir.listFiles()) {
            if (f.isDirectory()) {
                // A subdirectory extends the package, e.g. "com.foo" plus "bar" gives
                // "com.foo.bar". A Class.forName failure anywhere aborts the whole scan.
                classes.addAll(getDirClasses(f, pk + "." + f.getName()));
            }

            String name = f.getName();
            if (name.endsWith(".class")) {
                // Removing the six characters of ".class" turns "Bar.class" into the class name
                // "com.foo.Bar".
                classes.add(Class.forName(pk + "."
                        + name.substring(0, name.length() - 6)));
            }
        }

        return classes;
    }

    /**
     * 取jar包中的所有类
     * 
     * @param jarFile
     * @param pk 类名前缀
     * @return {@code List<Class<?>>}
     * @throws ClassNotFoundException
     */
    private static List<Class> getJarEntryClasses(JarFile jarFile, String pk)
            throws ClassNotFoundException {
        List<Class> classes = new ArrayList<Class>();

        if (null == jarFile || null == jarFile.entries()) {
            return classes;
        }

        Enumeration<JarEntry> jarEntries = jarFile.entries();
        while (jarEntries.hasMoreElements()) {
            JarEntry jarEntry = jarEntries.nextElement();

            if (JarEntryFilter.accept(jarEntry, pk)) {
                String className = jarEntry.getName().replace('/', '.');

                // "com/foo/Bar.class" becomes "com.foo.Bar.class" and then, after removing six
                // characters, "com.foo.Bar".
                classes.add(Class.forName(className.substring(0, className.length() - 6)));
            }
        }

        return classes;
    }

    public static boolean isCollectionOrArray(Class type) {
        if (type == null) {
            return false;
        }
        if (type.isArray()) {
            return true;
        }
        // Maps are not Collections, so a Map type returns false.
        if (Collection.class.isAssignableFrom(type)) {
            return true;
        }
        return false;
    }
    
	public static boolean isPrimitiveWrapper(Class clazz) {
		// Null throws IllegalArgumentException. Only the eight wrapper keys match, not String or
		// Void.
		Assert.notNull(clazz, "Class must not be null");
		return wrapper2PrimitiveMap.containsKey(clazz);
	}
    
    public static boolean isPrimitiveOrWrapper(Class clazz) {
        if (clazz == null) {
            return false;
        }

        return clazz.isPrimitive() || isPrimitiveWrapper(clazz);
    }
    
    public static boolean isPrimitiveArray(Class clazz) {
        if (clazz == null) {
            return false;
        }
        // int[] is true, but int[][] is false because its component type is int[].
        return clazz.isArray() && clazz.getComponentType().isPrimitive();
    }
    
    public static boolean isPrimitiveWrapperArray(Class clazz) {
        if (clazz == null) {
            return false;
        }
        return clazz.isArray() && isPrimitiveWrapper(clazz.getComponentType());
    }
    
	public static Class getPrimitiveWrapperClass(Class clazz){
		if (clazz == null) {
			return null;
		}
		// Only primitive keys are present, so a wrapper or any other class gives null.
		return primitive2WrapperMap.get(clazz);
	}

    
    /**
     * Converts value to clazz, and the order of checks matters. A value already of that class is
     * returned as it is. Primitives are boxed and retried. A Date is parsed, an enum is matched by
     * text, interfaces give null and Object takes the value as it is. After that the method tries
     * a public constructor taking the value's exact class, then one taking a String. Any
     * exception, including a missing String constructor, ends as null.
     */
    public static <T> T constructWithParam(Class<T> clazz, Object value) {
        if (clazz == null) {
            return null;
        }

        T target = null;

        try {
        	if(value == null) {
        		// Integer.class with a null value gives null, because Integer has no no-arg
        		// constructor.
        		return createDefaultInstance(clazz);
        	}
        	
            if (value.getClass().equals(clazz)) {
                return (T) value;
            }
            
            if(clazz.isPrimitive()) {// primtive
            	Class<?> primitiveWrapperClazz = getPrimitiveWrapperClass(clazz);
            	// The result is the wrapper object, e.g. (int.class, "7") gives Integer 7.
            	return (T) constructWithParam(primitiveWrapperClazz, value);
            }

            if (Date.class.equals(clazz)) {
                return (T) DateUtil.parseDate(value);
            }

            if (clazz.isEnum()) {
                T[] enumValues = clazz.getEnumConstants();
                
                if(null != enumValues) {
                	
	                    for (T e : enumValues) {
	                            // Matching uses toString(), so an enum that overrides toString is
	                            // matched on that text rather than on name().
	                            if (StringUtil.equals(value.toString(), e.toString())) {
	                            	return e;
							}
	                    }
                	
                }
                		
                return target;
            }

            if (clazz.isInterface()) {
            	return target;
            }
            
            if (Object.class.equals(clazz)) {// 为了支持Object类型的赋值
            	return (T) value;
            }
            
            
            // getConstructor needs exact parameter types, so an Integer value will not reach a
            // constructor declared with long or Number.
            Class<?>[] prototype = {value.getClass()  };
            Constructor<T> constructor;
            try {
                constructor = clazz.getConstructor(prototype);
            } catch (NoSuchMethodException nsme) {
                constructor = null;
            }
            
            if (null != constructor) {
                return constructor.newInstance(value);
            }
            constructor = clazz.getConstructor(String.class);// like BigDecimal
            if(null != constructor) {
                // For example, BigDecimal with the value 12 is built as new BigDecimal("12").
                target = constructor.newInstance(value.toString());
            }

        } catch (Exception e) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(e.getMessage(), e);
            }

        }

        return target;
    }
    
    public static boolean isInJavaLangClass(Class clazz) {
        if (clazz == null || clazz.getPackage() == null) {
            return false;
        }

        // Only the exact package "java.lang" matches; "java.lang.reflect" does not.
        if ("java.lang".equalsIgnoreCase(clazz.getPackage().getName())) {
            return true;
        }

        return false;
    }

    /**
     * Covers primitives, wrappers, every java.lang class such as String and Object, exactly
     * java.util.Date but not its subclasses, and enums.
     */
    public static boolean isSimpleClass(Class clazz) {
        if (clazz == null) {
            return false;
        }

        if (isPrimitiveOrWrapper(clazz)) {
            return true;
        }

        if (isInJavaLangClass(clazz)) {
            return true;
        }

        if (Date.class.equals(clazz)) {
            return true;
        }

        if (clazz.isEnum()) {
            return true;
        }

        return false;
    }

    // 缓存: 类名.方法名前缀 -> 方法集合
    private static Map<String, Set<Method>> methodCache = new ConcurrentHashMap<String, Set<Method>>();
    public static Set<Method> getMethodStartWithName(Class clazz, String methodNamePrefix) {
        // Object is in java.lang and so counts as simple; this ends the superclass recursion
        // before Object's methods are collected.
        if (clazz == null || isSimpleClass(clazz)) {
            return Collections.emptySet();
        }
        String cacheKey = clazz.getName()+"."+methodNamePrefix;
        // Keys look like "com.foo.Bar.get". The cached set is the same object handed to callers,
        // so changing a returned set changes later results.
        if (methodCache.containsKey(cacheKey)) {
            return methodCache.get(cacheKey);
        }

        Set<Method> methodSet = new HashSet<Method>();
        // getDeclaredMethods includes private and protected methods but no interface methods.
        Method[] declaredMethods = clazz.getDeclaredMethods();// 无序
        for (int i = 0; i < declaredMethods.length; i++) {
            Method method = declaredMethods[i];
            if (method.getName().startsWith(methodNamePrefix)) {
                methodSet.add(method);
            }
        }
        if (clazz.getSuperclass() != null) {
            // An overridden method appears twice, because Method equality includes the declaring
            // class.
            methodSet.addAll(getMethodStartWithName(clazz.getSuperclass(), methodNamePrefix));
        }
        methodCache.put(cacheKey, methodSet);
        return methodSet;
    }
    public static boolean isJavaBeanGetMethod(Method method) {
        // 过滤所有java类继承而继承的public方法
        if (method.getName().equalsIgnoreCase("getClass")) {
            return false;
        }
        if (!method.getName().startsWith(GET_METHOD_PREFIX) && !method.getName().startsWith(IS_METHOD_PREFIX)) {
            return false;
        }

        // 参数检测
        if (method.getParameterTypes() != null && method.getParameterTypes().length > 0) {
            return false;
        }

        // 返回类型
        if (method.getReturnType() == void.class) {
            return false;
        }
        // Only primitive boolean is accepted, so "isActive()" returning Boolean is rejected.
        if (method.getName().startsWith(IS_METHOD_PREFIX) && !method.getReturnType().equals(boolean.class)) {
            return false;
        }
        // 修饰符
        if (!Modifier.isPublic(method.getModifiers())) {
            return false;
        }

        return true;
    }

    /**
     * Requires a "set" prefix, exactly one parameter, a void return and public access, so fluent
     * setters that return this are rejected.
     */
    public static boolean isJavaBeanSetMethod(Method method) {
        // 方法名的简单过滤
        if (!method.getName().startsWith(SET_METHOD_PREFIX)) {
            return false;
        }

        // 参数检测
        if (method.getParameterTypes() == null || method.getParameterTypes().length != 1) {
            return false;
        }

        // 返回类型
        if (method.getReturnType() != void.class) {
            return false;
        }

        // 修饰符
        if (!Modifier.isPublic(method.getModifiers())) {
            return false;
        }

        return true;
    }

    /**
     * Returns one class per type argument. A plain class is kept, and a parameterized argument
     * becomes its raw type, e.g. List<Map<String,Integer>> gives [Map.class]. Wildcards and type
     * variables fail the cast and leave null in their slot. A type that is not parameterized gives
     * null.
     */
    public static Class<?>[] getTypeGenericClass(final Type type) {
        if (type == null) {
            return null;
        }
        if (ParameterizedType.class.isAssignableFrom(type.getClass())) {
        	
        	
            Type[] types = ((ParameterizedType) type).getActualTypeArguments();
            if (null == types) {
                return null;
            }
            Class<?>[] classes = new Class<?>[types.length];
            for (int i = 0; i < types.length; i++) {
                try {
                    classes[i] = (Class<?>) types[i];
                } catch (Exception e) {

                    if (ParameterizedType.class.isAssignableFrom(types[i].getClass())) {
                        classes[i] = (Class<?>) ((ParameterizedType) types[i]).getRawType();
                    }
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(e.getMessage(), e);
                    }
                }
            }

            return classes;
        }
        return null;
    }

    /**
     * With one type parameter the result comes from that parameter, and with two it comes from the
     * second. For example, a class declared <T extends List<String>> gives List.class. Any other
     * count of type parameters gives null.
     */
    protected static Class<?> getTypeParamClass(final Class<?> clazz) {

        TypeVariable<?>[] types = clazz.getTypeParameters();
        if (null == types || types.length != 1) {
        	
            if (null == types || types.length != 2) {
                return null;
            }

            TypeVariable<?> typeVariable = types[1];
            // The class of the parameter's first bound, so <T> gives Object.
            Type bound = typeVariable.getBounds()[0];
            return (Class<?>) (bound instanceof ParameterizedType
                ? ((ParameterizedType) bound).getRawType() : bound);
        }

        TypeVariable<?> typeVariable = types[0];
        // The class of the parameter's first bound, so <T> gives Object.
        Type bound = typeVariable.getBounds()[0];
        return (Class<?>) (bound instanceof ParameterizedType
            ? ((ParameterizedType) bound).getRawType() : bound);
    }


    /**
     * Builds lists nested deep levels: 1 gives [], and 3 gives [[[]]].
     */
    public static List<Object> getNestList(int deep) {
        if (deep <= 0) {
            return null;
        }

        List<Object> result = new ArrayList<Object>();
        for (int i = 1; i < deep; i++) {
            List<Object> tmp = result;
            result = new ArrayList<Object>();
            result.add(tmp);
        }

        return result;
    }

    /**
     * Follows only the first element while it is a List, so [[[]]] gives the innermost [].
     */
    public static List<Object> getNestLeafList(List<Object> source) {
        if (null == source) {
            return null;
        }

        if (source.size() == 0) {
            return source;
        }

        Object tmp = source.get(0);
        if (tmp instanceof List) {
            return getNestLeafList(List.class.cast(tmp));
        }

        return source;
    }


}
