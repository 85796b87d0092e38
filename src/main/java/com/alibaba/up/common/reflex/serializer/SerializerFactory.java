/*
 * Declares a factory method that builds a serializer for a model class.
 */
package com.alibaba.up.common.reflex.serializer;

public class SerializerFactory {

    public Serializer createJavaBeanSerializer(Class<?> clazz){
        return null;
    }
}
