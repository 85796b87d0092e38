/*
 * Static facade over RTreeSerializer and RTreeDeserializer for reading a path from an object,
 * building a tree from a class or an instance, drawing or expanding a tree, filling one from a key
 * map and reviving it into an object. Overloads supply a default root name,
 * RTreeSerializer.DEFAULT_MAX_DEEP, a null config or no features, and end in a method that guards
 * against null or empty input. In accessTree, createTree, fillTree and reviveTree every exception
 * is logged and turned into null, so callers see null both for empty input and for failure;
 * drawTree and expandTree call straight through.
 */
package com.alibaba.up.common.reflex;

import com.alibaba.common.lang.StringUtil;
import com.alibaba.common.logging.Logger;
import com.alibaba.common.logging.LoggerFactory;
import com.alibaba.up.common.reflex.deserializer.DeserializerConfig;
import com.alibaba.up.common.reflex.deserializer.DeserializerFeature;
import com.alibaba.up.common.reflex.serializer.SerializerConfig;
import com.alibaba.up.common.reflex.serializer.SerializerFeature;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.util.CollectionUtils;

public class RTree {

	private static final Logger LOG = LoggerFactory.getLogger(RTree.class);

	public static Object accessTree(Object obj, String path) {
		// The null binds to the int... overload as a null index array, which in turn passes a null
		// config.
		return accessTree(obj, path, null);
	}

	public static Object accessTree(Object obj, String path,
			int... arrayIndex) {
		return accessTree(obj, path, null, arrayIndex);
	}

	public static Object accessTree(Object obj, String path,
			SerializerConfig config, int... arrayIndex) {
		// A null object or blank path returns the object itself, so an empty path reads the root.
		if (obj == null || StringUtil.isBlank(path)) {
			return obj;
		}
		try {
			return RTreeSerializer.accessTree(obj, path, config, arrayIndex);
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
			return null;
		}
	}

	public static RTreeNode createTree(Class<?> clazz) {
		return createTree(clazz, null);
	}

	public static RTreeNode createTree(Class<?> clazz, Type genericType) {
		return createTree(clazz, genericType, null);
	}

	public static RTreeNode createTree(Class<?> clazz, Type genericType,
			SerializerConfig config, SerializerFeature... features) {
		if (clazz == null) {
			return null;
		}
		// The root name defaults to the uncapitalized simple class name, and the depth is the
		// default maximum.
		String name = StringUtil.uncapitalize(clazz.getSimpleName());
		return createTree(name, clazz, genericType,
				RTreeSerializer.DEFAULT_MAX_DEEP, config, features);
	}

	public static RTreeNode createTree(String name, Class<?> clazz) {
		return createTree(name, clazz, null);
	}

	public static RTreeNode createTree(String name, Class<?> clazz,
			Type genericType) {
		return createTree(name, clazz, genericType,
				RTreeSerializer.DEFAULT_MAX_DEEP, null, new SerializerFeature[0]);
	}

	public static RTreeNode createTree(String name, Class<?> clazz,
			Type genericType, SerializerConfig config) {
		return createTree(name, clazz, genericType,
				RTreeSerializer.DEFAULT_MAX_DEEP, config);
	}

	/**
	 * deep is passed through to RTreeSerializer; every overload here that omits it passes
	 * DEFAULT_MAX_DEEP.
	 */
	public static RTreeNode createTree(String name, Class<?> clazz,
			Type genericType, int deep, SerializerConfig config,
			SerializerFeature... features) {
		if (clazz == null) {
			return null;
		}
		// Any exception while building from the class is logged with its message and yields null.
		try {
			return RTreeSerializer.createTree(name, clazz, genericType, deep,
					config, features);
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
			return null;
		}
	}

	public static RTreeNode createTree(Object obj) {
		return createTree(obj, null);
	}

	public static RTreeNode createTree(Object obj, SerializerConfig config,
			SerializerFeature... features) {
		if (obj == null) {
			return null;
		}
		// Root name from the runtime class, e.g. an OrderItem instance gives orderItem.
		String name = StringUtil.uncapitalize(obj.getClass().getSimpleName());
		return createTree(name, obj, RTreeSerializer.DEFAULT_MAX_DEEP, config,
				features);
	}

	public static RTreeNode createTree(String name, Object obj) {
		return createTree(name, obj, RTreeSerializer.DEFAULT_MAX_DEEP);
	}

	public static RTreeNode createTree(String name, Object obj, int deep) {
		return createTree(name, obj, deep, null);
	}

	public static RTreeNode createTree(String name, Object obj, int deep,
			SerializerConfig config, SerializerFeature... features) {
		if (obj == null) {
			return null;
		}
		try {
			return RTreeSerializer.createTree(name, obj, deep, config, features);
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
			return null;
		}
	}

	/**
	 * No null guard or exception handling here; the node goes to the serializer as given.
	 */
	public static Map<String, Object> drawTree(RTreeNode treeNode) {
		return RTreeSerializer.drawTree(treeNode);
	}

	public static List<RTreeNode> expandTree(RTreeNode treeNode) {
		return expandTree(treeNode, null);
	}

	public static List<RTreeNode> expandTree(RTreeNode treeNode,
			String index) {
		List<RTreeNode> nodeList = new ArrayList<RTreeNode>();
		// A null tree yields an empty list rather than null; otherwise the serializer's list is
		// returned directly, with no exception handling.
		if (treeNode == null) {
			return nodeList;
		}
		return RTreeSerializer.expandTree(treeNode, index);
	}

	public static RTreeNode fillTree(Class<?> clazz,
			Map<String, Object> kvMap) {
		return fillTree(clazz, null, kvMap);
	}

	public static RTreeNode fillTree(Class<?> clazz, Type genericType,
			Map<String, Object> kvMap) {
		return fillTree(clazz, genericType, kvMap, null);
	}

	public static RTreeNode fillTree(Class<?> clazz, Type genericType,
			Map<String, Object> kvMap, SerializerConfig config,
			SerializerFeature... features) {
		// A null class or empty map gives null, which reviveTree in turn maps to null.
		if (clazz == null || CollectionUtils.isEmpty(kvMap)) {
			return null;
		}
		try {
			return RTreeSerializer.fillTree(clazz, genericType, kvMap, config,
					features);
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
			return null;
		}
	}

	public static RTreeNode fillTree(Object obj, Map<String, Object> kvMap) {
		return fillTree(obj, kvMap, null);
	}

	public static RTreeNode fillTree(Object obj, Map<String, Object> kvMap,
			SerializerConfig config, SerializerFeature... features) {
		// Fills a tree starting from an existing instance, with the same guards and
		// null-on-failure as the class form.
		if (obj == null || CollectionUtils.isEmpty(kvMap)) {
			return null;
		}
		try {
			return RTreeSerializer.fillTree(obj, kvMap, config, features);
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
			return null;
		}
	}

	public static Object reviveTree(RTreeNode treeNode) {
		return reviveTree(treeNode, null);
	}

	public static Object reviveTree(RTreeNode treeNode,
			DeserializerConfig config, DeserializerFeature... features) {
		// A tree whose root has no value counts as nothing to revive.
		if (treeNode == null || treeNode.getValue() == null) {
			return null;
		}
		try {
			return RTreeDeserializer.reviveTree(treeNode, config, features);
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
			return null;
		}
	}
}
