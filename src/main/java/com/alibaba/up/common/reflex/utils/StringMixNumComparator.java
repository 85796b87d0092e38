/*
 * Orders strings so that runs of ASCII digits compare by numeric value and other characters by
 * UTF-16 code, putting "file9" before "file10". compare walks both char arrays and reads each
 * aligned digit run through getFollowNumber as a BigInteger, so long runs cannot overflow.
 */
package com.alibaba.up.common.reflex.utils;

import java.math.BigInteger;
import java.util.Comparator;

public class StringMixNumComparator implements Comparator<String> {
	@Override
	public int compare(String o1, String o2) {
		// A null argument throws NullPointerException here.
		int len1 = o1.length();  
		int len2 = o2.length();  
		  
		char[] v1 = o1.toCharArray();  
		char[] v2 = o2.toCharArray();  
		
		int i = 0, j = 0;  
	    while (i < len1 && j < len2) {  
	    	char c1 = v1[i];  
	    	char c2 = v2[j];  
	          
	    	// A digit facing a non-digit falls to the character branch: '5' (53) against 'a' (97)
	    	// returns a negative value, so the digit sorts first.
	    	if (isDigit(c1) && isDigit(c2)) {  
	    		BigInteger n1 = getFollowNumber(new StringBuilder(String.valueOf(c1)), v1, i);
	    		BigInteger n2 = getFollowNumber(new StringBuilder(String.valueOf(c2)), v2, j);
		              
	    		// Equal values with different leading zeros, such as "07" and "7", decide nothing
	    		// here; each index skips its own run.
	    		if (!n1.equals(n2)) {  
	    			return n1.compareTo(n2);  
	    		} else {
	    			// Steps past the whole run of digits, leading zeros included.
	    			while (i < len1 && isDigit(v1[i])) {
	    				i++;
	    			}
	    			while (j < len2 && isDigit(v2[j])) {
	    				j++;
	    			}
	    		}  
	          
	    	} else {  
	    		if (c1 != c2) {  
	    			return c1 - c2;  
	    		} else {
	    			i += 1;
	    			j += 1;
	    		}  
	        }  
	    }  
	    // Compares total lengths, not what remains: "a007" against "a7" ends the loop with equal
	    // numbers and returns 4 - 2 = 2, so the zero-padded form sorts after.
	    return len1 - len2;  
	}
	
	 /** 
     * 判断字符是否是数字. 
     *  
     * @param c 
     * @return 
     */  
    private static boolean isDigit(char c) {  
        if (c < '0' || c > '9') {  
            return false;  
        }  
        return true;  
    }
    
    /** 
     * 取出字符串里数字位置开始的连续数字. 
     *  
     * @param numStr 
     * @return 
     */
    private static BigInteger getFollowNumber(StringBuilder numStr, char[] strValue, int i) {
    	// Appends each following digit recursively, one stack frame per digit, stopping at the
    	// array end or at the first non-digit; the start digit is already in numStr.
    	i += 1;
    	if (i >= strValue.length || !isDigit(strValue[i])) {
    		return new BigInteger(numStr.toString());
    	}
    	return getFollowNumber(numStr.append(strValue[i]), strValue, i);
    }
    
    public static void main(String[] args) {
    	System.out.println(new BigInteger("0001213"));
    	{
    		
    		char[] strValue1 = "012345678901245678901234567891abc".toCharArray();
    		char[] strValue2 = "01234567890124567890123456789.12".toCharArray();
    		
    		BigInteger n1 = getFollowNumber(new StringBuilder("0"), strValue1, 0);
    		BigInteger n2 = getFollowNumber(new StringBuilder("0"), strValue2, 0);
    		
    		System.out.println(n1);
    		System.out.println(n2);
    		
    		System.out.println(n1.toString().length());
    		System.out.println(n2.toString().length());
    		System.out.println(n1.subtract(n2).intValue() > 0);
    	}
    	
    	{
    		
    		char[] strValue1 = "中文abc123cde".toCharArray();
    		char[] strValue2 = "中文abc1224de".toCharArray();
    		
    		BigInteger n1 = getFollowNumber(new StringBuilder("1"), strValue1, 5);
    		BigInteger n2 = getFollowNumber(new StringBuilder("1"), strValue2, 5);
    		
    		System.out.println(n1);
    		System.out.println(n2);
    		System.out.println(n1.subtract(n2).intValue() < 0);
    		
		}
		
	}
}
