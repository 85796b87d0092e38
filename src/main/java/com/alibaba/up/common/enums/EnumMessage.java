package com.alibaba.up.common.enums;

/**
 * Enum constants expose a fixed description and one filled in with runtime parameters.
 */
public interface EnumMessage {

	/**
	 * 描述
	 * 
	 * @return
	 */
	public String getMessage();

	/**
	 * 描述
	 * 
	 * @param parameter 结合动态描述语
	 * @return
	 */
	public String getMessage(String... parameter);
}
