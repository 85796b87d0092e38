package com.alibaba.up.common.reflex.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 节点描述注解，可用于类或方法
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.TYPE })
public @interface NodeDesc {

    /**
     * 节点描述
     * 
     * @return 描述，默认为空字符串
     */
    String value() default "";

}
