/*
 * Recursively turns a filled tree into an object. A node whose value's class differs from its
 * model class first has its value converted by the deserializer registered for the model class.
 * Each child is then merged into that value by the deserializer for the value's class, which is
 * handed a callback that revives a child through this method. A failure on one child is logged and
 * the remaining children still run.
 */
package com.alibaba.up.common.reflex;

import com.alibaba.common.logging.Logger;
import com.alibaba.common.logging.LoggerFactory;
import com.alibaba.up.common.reflex.deserializer.Deserializer;
import com.alibaba.up.common.reflex.deserializer.DeserializerCallback;
import com.alibaba.up.common.reflex.deserializer.DeserializerConfig;
import com.alibaba.up.common.reflex.deserializer.DeserializerFeature;

import java.util.List;

import org.springframework.util.CollectionUtils;

public class RTreeDeserializer {

	private static final Logger LOG = LoggerFactory
			.getLogger(RTreeDeserializer.class);

	/**
	 * Used whenever the caller passes no config, including in the recursive calls below.
	 */
	private static final DeserializerConfig GLOBAL_CONFIG = new DeserializerConfig();

	public static Object reviveTree(final RTreeNode treeNode,
			final DeserializerConfig config,
			final DeserializerFeature... features) {
		if (treeNode == null || treeNode.getValue() == null) {
			return null;
		}
		Object target = treeNode.getValue();
		final DeserializerConfig dConfig = config != null ? config
				: GLOBAL_CONFIG;
		// Example: a String value on a node whose model class is Integer goes to the Integer
		// deserializer, and the result replaces the node's value.
		if (!treeNode.getValue().getClass().equals(treeNode.getModelClass())) {
			Deserializer deserializer = dConfig.getDeserializer(treeNode
					.getModelClass());
			target = deserializer.reviveObj(target);
			treeNode.setValue(target);
		}
		List<RTreeNode> subNodeList = treeNode.getSubNodeList();
		if (CollectionUtils.isEmpty(subNodeList)) {
			return target;
		}
		// Chosen once from the possibly converted value, so every child of this node is handled by
		// the same deserializer.
		final Deserializer deserializer = dConfig.getDeserializer(target
				.getClass());
		for (RTreeNode curSubNode : subNodeList) {
			try {
				target = deserializer.reviveSub(target, curSubNode,
						new DeserializerCallback.SubNodeCallback() {
							@Override
							public void iterative(RTreeNode curSubNode) {
								// The recursive call passes config but not features, so features
								// apply only to the top-level node.
								RTreeDeserializer.reviveTree(curSubNode, config);
							}
						});
				// Stored after each child so the node's value reflects every child merged so far,
				// even if a later child fails.
				treeNode.setValue(target);
			} catch (Exception e) {
				LOG.error(e.getMessage(), e);
			}
		}
		return treeNode.getValue();
	}
}
