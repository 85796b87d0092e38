package com.alibaba.up.common.query;

import com.alibaba.common.lang.StringUtil;
import com.alibaba.common.logging.Logger;
import com.alibaba.common.logging.LoggerFactory;
import com.alibaba.up.common.utils.ClassUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Query param base: its set JavaBean properties become the param map of a statement.
 */
public abstract class AbstractParam extends BaseParam {

    private static final long   serialVersionUID = 1L;

    private static final Logger LOG              = LoggerFactory.getLogger(AbstractParam.class);

    /**
     * Maps each JavaBean property that is not null to its value. A getter that throws is logged
     * and left out, as ObjectSerializer does.
     */
    public Map<String, Object> toParamMap() {
        Map<String, Object> params = new HashMap<String, Object>();
        for (String prefix : new String[] { ClassUtil.GET_METHOD_PREFIX, ClassUtil.IS_METHOD_PREFIX }) {
            for (Method method : ClassUtil.getMethodStartWithName(getClass(), prefix)) {
                method.setAccessible(true);
                if (!ClassUtil.isJavaBeanGetMethod(method)) {
                    continue;
                }
                try {
                    Object value = method.invoke(this);
                    if (value != null) {
                        params.put(StringUtil.uncapitalize(method.getName().substring(prefix.length())), value);
                    }
                } catch (Exception e) {
                    LOG.error(e.getMessage(), e);
                }
            }
        }
        return params;
    }
}
