/*
 * Stores one child node into a bean by calling the matching setter through reflection. Every
 * method whose name starts with "set" is scanned. The first one that passes
 * ClassUtil.isJavaBeanSetMethod, matches the node's name and takes the node's model class receives
 * the value, and the search stops there. With no match, the target is returned unchanged and the
 * callback is not run.
 */
package com.alibaba.up.common.reflex.deserializer;

import com.alibaba.common.lang.StringUtil;
import com.alibaba.common.logging.Logger;
import com.alibaba.common.logging.LoggerFactory;
import com.alibaba.up.common.reflex.RTreeNode;
import com.alibaba.up.common.utils.ClassUtil;

import java.lang.reflect.Method;
import java.util.Set;

import org.apache.commons.lang.ClassUtils;

public class ObjectDeserializer extends AbstractDeserializer implements Deserializer {

    private static final Logger   LOG      = LoggerFactory.getLogger(ObjectDeserializer.class);

    public static ObjectDeserializer instance = new ObjectDeserializer();

    @Override
    public Object reviveSub(Object target, RTreeNode curSubNode, DeserializerCallback.SubNodeCallback callback) {
        if (target == null || curSubNode == null) {
            return target;
        }
        Set<Method> setMethods = ClassUtil.getMethodStartWithName(target.getClass(),
            SET_METHOD_PREFIX);
        for (Method method : setMethods) {
            // setAccessible is called on each candidate before any check, so non-public setters
            // can be invoked.
            method.setAccessible(true);
            if (ClassUtil.isJavaBeanSetMethod(method)) {

                //setTxHeaderVo
                //txHeaderVo
                String fieldName = StringUtil.uncapitalize(method.getName().substring(
                    Deserializer.SET_METHOD_PREFIX.length()));
                // The name must match after stripping "set" and uncapitalizing, as in
                // setTxHeaderVo to txHeaderVo. The parameter type must equal the model class up to
                // boxing, so int matches Integer.
                if (!StringUtil.equals(fieldName, curSubNode.getName())
                    || !ClassUtils.primitiveToWrapper(method.getParameterTypes()[0]).equals(
                        ClassUtils.primitiveToWrapper(curSubNode.getModelClass()))) {
                    continue;
                }
                if (callback != null) {
                    callback.iterative(curSubNode);
                }
                try{
                    method.invoke(target, curSubNode.getValue());
                }catch (Exception e) {
                    LOG.error(e.getMessage(), e);
                }
                break;
            }
        }
        return target;
    }

}
