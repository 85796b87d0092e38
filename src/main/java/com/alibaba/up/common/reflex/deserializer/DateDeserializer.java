/*
 * Fixes up a value meant for a Date. A Date or null comes back as it is, a String is parsed with
 * DateUtil.parseDate, and other types pass through unchanged. reviveSub returns the target
 * untouched.
 */
package com.alibaba.up.common.reflex.deserializer;

import com.alibaba.up.common.reflex.RTreeNode;
import com.alibaba.up.common.utils.DateUtil;

import java.util.Date;

public class DateDeserializer implements Deserializer {

    public static DateDeserializer instance = new DateDeserializer();

    @Override
    public Object reviveObj(Object target) {
        if (target == null) {
            return null;
        }
        if (target instanceof Date) {
            return target;
        }
        if (target instanceof String) {
            // 日期转换
            String dateStr = (String) target;
            return DateUtil.parseDate(dateStr);
        }

        return target;
    }

    @Override
    public Object reviveSub(Object target, RTreeNode curSubNode, DeserializerCallback.SubNodeCallback callback) {
        return target;
    }
    
    
}
