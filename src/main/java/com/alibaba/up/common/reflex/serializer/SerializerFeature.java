package com.alibaba.up.common.reflex.serializer;

/**
 * 
 * 进行序列化的特征
 * 1.排除集合数组的索引标记如data[n], 例如转换为json格式时，data[0]._xxx转换为data._xxx
 * 2.不排除数组或集合的索引标记，和 1 相反
 * 
 *
 */
public enum SerializerFeature {
	/**
	 * Without the index, every element of data maps to the same path data._xxx.
	 */
	RemoveArrayCollectionIndex,
	KeepArrayCollectionIndex
}
