/*
 * Sorts a Java class into one of five node kinds, and gives the Array, Collection and Map kinds
 * the bracket pair used to write template names such as "[]" or "<String,String>". parse does the
 * sorting, and getTempletName builds names from a kind's brackets. The deserializers compare a
 * sub-node name with the bare pair to spot a placeholder node. Message text for each constant
 * comes from MessageHelper.
 */
package com.alibaba.up.common.reflex.annotation;

import com.alibaba.up.common.enums.EnumMessage;
import com.alibaba.up.common.enums.support.MessageHelper;
import com.alibaba.up.common.utils.ClassUtil;

import java.util.Collection;
import java.util.Map;

public enum NodeType implements EnumMessage {

    /**
     * 属性
     */
    Field,

    /**
     * 集合
     */
    Collection("[", "]"),

    /**
     * 数组
     */
    Array("[", "]"),

    /**
     * 字典
     */
    Map("<", ">"),

    /**
     * 类
     */
    Object;

    /**
     * Collection,Array,Map 模板名参数
     */

    private String openChar  = "";

    /**
     * Field and Object are built with the no-argument constructor, so both brackets stay empty and
     * their template names carry no brackets.
     */
    private String closeChar = "";

    private NodeType() {

    }

    private NodeType(String openChar, String closeChar) {
        this.openChar = openChar;
        this.closeChar = closeChar;
    }

    /**
     * Getter method for property <tt>openChar</tt>.
     * 
     * @return property value of openChar
     */
    public String getOpenChar() {
        return openChar;
    }

    /**
     * Getter method for property <tt>closeChar</tt>.
     * 
     * @return property value of closeChar
     */
    public String getCloseChar() {
        return closeChar;
    }

    /**
     * 根据类对象，解析节点类型
     * 
     * @param clazz
     * @return 节点类型，clazz为null时返回null
     */
    public static NodeType parse(Class<?> clazz) {
        if (clazz == null) {
            return null;
        }
        // Arrays are tested first, so an array class is Array whatever isSimpleClass says about
        // it.
        if (clazz.isArray()) {
            return Array;
        }
        if (ClassUtil.isSimpleClass(clazz)) {
            return Field;
        }
        if (Map.class.isAssignableFrom(clazz)) {
            return Map;
        }
        if (Collection.class.isAssignableFrom(clazz)) {
            return Collection;
        }
        return Object;
    }

    /**
     * 当前类型，是否为Array 或 Collection
     * 
     * @param type
     * @return 是否为Array 或 Collection
     */
    public static boolean isArrayOrCollection(NodeType type) {
        // A null type counts as neither kind.
        if (type == null) {
            return false;
        }
        if (!Array.equals(type) && !Collection.equals(type)) {
            return false;
        }
        return true;
    }

    /**
     * 获取Map,Collection 模板名
     * 
     * <pre>
     * Collection getTempletName(NodeType.Collection)          // 获得 []
     * Map getTempletName(NodeType.Map)                        // 获得 <>
     * Map getTempletName(NodeType.Map,"String","String")      // 获得 <String,String>
     * </pre>
     * 
     * @param type
     * @param params
     * @return 模板名
     */
    public static String getTempletName(NodeType type, String... params) {
        if (type == null) {
            return "";
        }
        // For (Map, "String", "Integer") this appends "<", "String", ",", "Integer", ">" to give
        // "<String,Integer>"; null or zero params fall through to the bare pair.
        if (params != null && params.length > 0) {
            StringBuilder tName = new StringBuilder();
            tName.append(type.getOpenChar());
            for (int i = 0; i < params.length; i++) {
                String param = params[i];
                if (i > 0) {
                    tName.append(",");
                }
                tName.append(param);
            }
            tName.append(type.getCloseChar());
            return tName.toString();
        }
        return type.getOpenChar() + type.getCloseChar();
    }

    @Override
    public String getMessage() {
        return MessageHelper.getMessage(this);
    }

    @Override
    public String getMessage(String... param) {
        return MessageHelper.getMessage(this, param);
    }
}
