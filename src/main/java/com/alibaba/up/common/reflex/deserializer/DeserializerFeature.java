package com.alibaba.up.common.reflex.deserializer;

/**
 * 自己定义JsonTree转换的时候的属性
 * 
 * 暂时先空定义
 */
public class DeserializerFeature {

}
