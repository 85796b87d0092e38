package com.alibaba.up.common.enums.support;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Reads the message of an {@link com.alibaba.up.common.enums.EnumMessage} constant from the
 * properties resource named after its enum class, keyed by the constant's name.
 */
public class MessageHelper {

	/**
	 * 描述，{0}、{1}…由params填充
	 * 
	 * @param e
	 * @param params
	 * @return
	 */
	public static String getMessage(Enum<?> e, String... params) {
		ResourceBundle bundle = ResourceBundle.getBundle(e.getDeclaringClass().getName());
		return MessageFormat.format(bundle.getString(e.name()), (Object[]) params);
	}
}
