package com.alibaba.up.common.utils;

/**
 * Sort callback
 *
 */
public interface SortAscCallback {
	/**
	 * The prop value of sorted obj
	 *
	 * @param obj
	 * @return obj's prop value
	 */
	public int generatePropValue(Object obj);
	
}
