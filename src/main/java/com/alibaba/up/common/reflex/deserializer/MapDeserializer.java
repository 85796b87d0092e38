package com.alibaba.up.common.reflex.deserializer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.up.common.reflex.RTreeNode;
import com.alibaba.up.common.reflex.annotation.NodeType;

import java.util.Map;

public class MapDeserializer extends AbstractDeserializer implements Deserializer {

    public static MapDeserializer instance = new MapDeserializer();

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public Object reviveSub(Object target, RTreeNode curSubNode, DeserializerCallback.SubNodeCallback callback) {
        // A node named "<>" is the type template and is skipped.
        if (target == null || curSubNode == null) {
            return target;
        }
        // 反序列化
        if (NodeType.getTempletName(NodeType.Map).equals(curSubNode.getName())) {
            // Map<Object,Object>
            return target;
        }
        Map mapTarget = (Map) target;

        // Key 的反序列化
        String curNodeName = curSubNode.getName();
        // fastjson needs a String key as a quoted JSON string, so abc becomes "abc" with quotes and
        // a quote or backslash in it is escaped. Names that already start with a quote are kept.
        // Other key types parse the raw name, so "12" becomes Integer 12.
        if (String.class.equals(curSubNode.getKeyClass()) && !curSubNode.getName().startsWith("\"")) {
            curNodeName = JSONObject.toJSONStringWithDateFormat(curNodeName, JSON.DEFFAULT_DATE_FORMAT);
        }
        Object key = JSONObject.parseObject(curNodeName, curSubNode.getKeyClass());

        // The callback runs before getValue, so a value it sets on the node is the one put in the
        // map.
        if (callback != null) {
            callback.iterative(curSubNode);
        }
        mapTarget.put(key, curSubNode.getValue());
        return mapTarget;
    }

}
