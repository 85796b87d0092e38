/*
 * Holds up to 32 three-state flags (true, false or unset) and converts them to and from long bit
 * masks. setSignValue fills flags from a number's bits, lowest bit first; the true and false masks
 * are rebuilt from the flags in that state, and the position accessors are 1-based.
 */
package com.alibaba.up.common.model;

import java.io.Serializable;

public class AbstractSign implements Serializable {

	private static final long   serialVersionUID = 4984978300092068388L;

	/** 签名数组 **/
	protected Boolean [] signArray = new Boolean[32];                  

	public AbstractSign() {

	}

	/**
	 * 初始化
	 * @param signValue
	 */
	public void setSignValue(Long signValue) {
		if (signValue == null) {
			return;
		}
		String signValueStr = Long.toBinaryString(signValue);
		for (int i = signValueStr.length() - 1,j=0; i >= 0; i--,j++) {
			// Example: 5 gives "101", so indexes 0 and 2 become true and index 1 false; flags
			// above the highest set bit keep their previous state.
			signArray[j] = '0' != signValueStr.charAt(i);
		}
	}

	/** 三态获得总值 **/
	public long getSignValue() {
		return getSignTrueValue();
	}
	
	/** 获得真值 **/
	public long getSignTrueValue(){
		return getSignValue(true);
	}

	/** 获得假值 **/
	public long getSignFalseValue(){
		return getSignValue(false);
	}
	
	/**
	 * 获得签名
	 * 根据状态区分
	 */
	protected long getSignValue(Boolean value) {
		long signValue = 0;
		for (int i = 0 ; i < signArray.length; i++) {
			if ( signArray[i] != null 
					&& signArray[i].equals(value) ) {
				// The flag at index i adds 2^i; unset flags count in neither mask, so true and
				// false masks together can be less than all bits.
				signValue += 1L << i;		
			}
		}
		return signValue;
	}
	
	/** 设置位置的布尔值 **/
	public void setBooleanValue(int pos,Boolean value){
		// Positions outside 1..32 are ignored here and read back as null below.
		if( pos < 1 || pos > 32 ){
			return ;
		}
		signArray[pos - 1] = value;
	}
	/** 获取位置的布尔值 **/
	public Boolean getBooleanValue(int pos){
		if( pos < 1 || pos > 32 ){
			return null;
		}
		return signArray[pos - 1];
	}
}
