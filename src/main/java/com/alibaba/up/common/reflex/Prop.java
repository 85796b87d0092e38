/*
 * Flattens an object into path/value pairs and rebuilds objects from such pairs, using RTree to
 * build, expand, fill and revive reflective trees. Writing runs createTree then expandTree and
 * keeps only field nodes that have a non-null, non-empty value, each as its full path and value;
 * toProperties then turns those pairs into strings. Reading runs the other way: pairs are merged
 * into a sorted key map, fillTree builds a tree for the target class and reviveTree turns it into
 * an instance. When there is nothing to revive, a default instance of the class is returned
 * instead.
 */
package com.alibaba.up.common.reflex;

import com.alibaba.common.lang.StringUtil;
import com.alibaba.up.common.reflex.annotation.NodeType;
import com.alibaba.up.common.reflex.deserializer.DeserializerConfig;
import com.alibaba.up.common.reflex.deserializer.DeserializerFeature;
import com.alibaba.up.common.reflex.serializer.SerializerConfig;
import com.alibaba.up.common.reflex.serializer.SerializerFeature;
import com.alibaba.up.common.reflex.utils.StringMixNumComparator;
import com.alibaba.up.common.utils.ClassUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.util.CollectionUtils;

public class Prop {

	/**
	 * Orders the keys of the map built in convert2KvMap.
	 */
	private static final Comparator<String> String_Compare = new StringMixNumComparator();

	public static List<PropObject> toPropObjects(Object obj) {
		return toPropObjects(obj, null);
	}

	public static List<PropObject> toPropObjects(Object obj, String name) {
		return toPropObjects(obj, name, null);
	}

	public static List<PropObject> toPropObjects(Object obj, String name,
			SerializerConfig config, SerializerFeature... features) {
		List<PropObject> props = new ArrayList<PropObject>();
		if (obj == null) {
			return props;
		}
		if (StringUtil.isBlank(name)) {
			// A blank name falls back to the uncapitalized simple class name, e.g. UserInfo gives
			// userInfo; it becomes the root segment of every path.
			name = StringUtil.uncapitalize(obj.getClass().getSimpleName());
		}
		RTreeNode treeNode = RTree.createTree(name, obj,
				RTreeSerializer.DEFAULT_MAX_DEEP, config, features);
		List<RTreeNode> treeNodeList = RTree.expandTree(treeNode);
		if (CollectionUtils.isEmpty(treeNodeList)) {
			return props;
		}
		for (RTreeNode node : treeNodeList) {
			// Null values and empty strings are dropped, so such fields never appear in the output
			// and cannot be revived from it.
			if (node == null
					|| node.getValue() == null
					|| (node.getValue() instanceof String && ((String) node
							.getValue()).length() <= 0)) {
				continue;
			}
			// Only Field nodes are kept; other node types returned by expandTree are skipped.
			if (!NodeType.Field.equals(node.getType())) {
				continue;
			}
			PropObject prop = new PropObject(node.getFullPath(), node
					.getValue());
			props.add(prop);
		}
		return props;
	}

	public static List<String> toProperties(Object obj) {
		return toProperties(obj, null);
	}

	public static List<String> toProperties(Object obj, String name) {
		List<String> properties = new ArrayList<String>();
		List<PropObject> props = toPropObjects(obj, name);
		if (CollectionUtils.isEmpty(props)) {
			return properties;
		}
		for (PropObject prop : props) {
			properties.add(prop.toString());
		}
		return properties;
	}

	public static <T> T parseObject(List<PropObject> props, Class<T> clazz) {
		return parseObject(props, clazz, null, null);
	}

	public static <T> T parseObject(List<PropObject> props, Class<T> clazz,
			Type genericType) {
		return parseObject(props, clazz, genericType, null);
	}

	public static <T> T parseObject(List<PropObject> props, Class<T> clazz,
			Type genericType, DeserializerConfig config,
			DeserializerFeature... features) {
		if (clazz == null) {
			return null;
		}
		// The default instance is created before props are checked, so an empty list still yields
		// a fresh object, while a class with no default instance yields null.
		T target = ClassUtil.createDefaultInstance(clazz);
		if (target == null) {
			return null;
		}
		if (CollectionUtils.isEmpty(props)) {
			return target;
		}
		Map<String, Object> kvMap = convert2KvMap(props);
		// An empty map makes fillTree return null, reviveTree then returns null, and the default
		// target is used.
		RTreeNode treeNode = RTree.fillTree(clazz, genericType, kvMap);
		Object reviveObj = RTree.reviveTree(treeNode, config, features);
		if (reviveObj == null) {
			return target;
		}
		return (T) reviveObj;
	}

	/**
	 * Merges pairs that share a path. The first value is stored as is, and a repeat on a path with
	 * no array or collection template segment replaces it. A repeat on a path that has such
	 * segments turns the entry into a list built from the count of those segments.
	 */
	private static Map<String, Object> convert2KvMap(List<PropObject> props) {
		TreeMap<String, Object> kvMap = new TreeMap<String, Object>(
				String_Compare);
		if (props == null) {
			return kvMap;
		}
		for (PropObject prop : props) {
			Object existValue = kvMap.get(prop.getPath());
			if (existValue == null) {
				kvMap.put(prop.getPath(), prop.getValue());
				continue;
			}
			String[] paths = StringUtil.split(prop.getPath(), ".");
			int arrayPathCount = 0;
			for (String path : paths) {
				if (StringUtil.equals(path, NodeType
						.getTempletName(NodeType.Array))
						|| StringUtil.equals(path, NodeType
								.getTempletName(NodeType.Collection))) {
					arrayPathCount++;
				}
			}
			if (arrayPathCount <= 0) {
				kvMap.put(prop.getPath(), prop.getValue());
				continue;
			}
			// First repeat: a new list comes from getNestList with the segment count, and the old
			// and new values are both added to the list getNestLeafList returns from it.
			if (!List.class.isAssignableFrom(existValue.getClass())) {
				List<Object> newValue = ClassUtil
						.getNestList(arrayPathCount);
				List<Object> leafList = ClassUtil.getNestLeafList(newValue);
				leafList.add(existValue);
				leafList.add(prop.getValue());
				kvMap.put(prop.getPath(), newValue);
				continue;
			}
			// The entry is already a list, so the value is appended to its leaf list in place and
			// no put is needed.
			List<Object> newValue = (List<Object>) existValue;
			List<Object> leafList = ClassUtil.getNestLeafList(newValue);
			leafList.add(prop.getValue());
		}
		return kvMap;
	}

	public static <T> T parseObjectByProperties(List<String> properties,
			Class<T> clazz) {
		return parseObjectByProperties(properties, clazz, null);
	}

	public static <T> T parseObjectByProperties(List<String> properties,
			Class<T> clazz, Type genericType) {
		return parseObjectByProperties(properties, clazz, genericType, null);
	}

	public static <T> T parseObjectByProperties(List<String> properties,
			Class<T> clazz, Type genericType, DeserializerConfig config,
			DeserializerFeature... features) {
		// Unlike parseObject, a null class or empty string list returns null rather than a default
		// instance.
		if (clazz == null || CollectionUtils.isEmpty(properties)) {
			return null;
		}
		List<PropObject> props = new ArrayList<PropObject>();
		for (String property : properties) {
			try {
				// A string that the PropObject constructor rejects with an exception is skipped,
				// and parsing goes on with the rest.
				PropObject prop = new PropObject(property);
				props.add(prop);
			} catch (Exception e) {
			}
		}
		return parseObject(props, clazz, genericType, config, features);
	}

	/**
	 * Groups values by path into lists in input order, with no template-segment nesting; e.g.
	 * pairs a=1, a=2, b=3 give a:[1,2], b:[3].
	 */
	public static Map<String, List<Object>> convertToKVListMap(
			List<PropObject> props) {
		Map<String, List<Object>> kvMap = new HashMap<String, List<Object>>();
		if (props == null) {
			return kvMap;
		}
		for (PropObject prop : props) {
			List<Object> existValue = kvMap.get(prop.getPath());
			if (existValue == null) {
				existValue = new ArrayList<Object>();
			}
			existValue.add(prop.getValue());
			kvMap.put(prop.getPath(), existValue);
		}
		return kvMap;
	}
}
