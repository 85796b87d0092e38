/*
 * Breaks strings into lists of tokens, either by separators or by regex capture groups. A blank
 * input, or a failed split or match, gives an empty list instead of null. The analysisFirst
 * methods run analysis and return only the first captured group.
 */
package com.alibaba.up.common.utils;

import com.alibaba.common.lang.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.util.CollectionUtils;

public class StringSplitUtil {
    
    public static List<String> splitToList(String line) {
        if (StringUtil.isBlank(line))
            return Collections.emptyList();
        // Each run of whitespace, each ASCII comma and each full-width comma is a separate
        // delimiter. For example, "a, b" splits into "a", "" and "b", because the comma and the
        // space match apart. String.split drops trailing empty tokens.
        String[] array = line.split("(\\s+|,|，)");
        if (array == null || array.length == 0) {
            return Collections.emptyList();

        } else {
            // The list is fixed-size and backed by the array, so add and remove throw.
            return Arrays.asList(array);
        }
    }
    
    public static List<String> split(String str, String separatorChar) {
        if (StringUtil.isBlank(str))
            return Collections.emptyList();
        String[] array = StringUtil.split(str, separatorChar);
        if (array == null || array.length == 0) {
            return Collections.emptyList();

        } else {
            return Arrays.asList(array);
        }
    }
    
    public static List<String> analysis(String str,Pattern pattern) {
    	if(StringUtil.isBlank(str) || pattern == null){
    		return Collections.emptyList();
    	}
    	
        Matcher matc = pattern.matcher(str);

        List<String> find = new ArrayList<String>();

        // Collects groups 1 to groupCount of every match, in order. For example, "(\w)=(\d)" on
        // "a=1 b=2" gives [a, 1, b, 2]. Groups that took no part in a match add null, and a
        // pattern without groups gives an empty list.
        while (matc.find()) {
            for (int i = 0; i < matc.groupCount(); i++) {
                find.add(matc.group(i + 1));
            }
        }
        return find;
    }
    
    public static List<String> analysis(String str,String matcher) {
    	
    	if(StringUtil.isBlank(str) || StringUtil.isBlank(matcher)){
    		return Collections.emptyList();
    	}
    	
    	// DOTALL lets "." match line breaks. The pattern is compiled again on every call.
    	Pattern pattern = Pattern.compile(matcher, Pattern.DOTALL);
        Matcher matc = pattern.matcher(str);

        List<String> find = new ArrayList<String>();

        while (matc.find()) {
            for (int i = 0; i < matc.groupCount(); i++) {
                find.add(matc.group(i + 1));
            }
        }
        return find;
    }
    
    public static String analysisFirst(String str,String matcher){
    	
    	// Returns null when nothing is captured. A non-null list can still yield null if its first
    	// group took no part in the match.
    	List<String> find =  analysis(str, matcher);
    	if(CollectionUtils.isEmpty(find)){
    		return null;
    	}else{
    		return find.get(0);
    	}

    }
    
    
    public static String analysisFirst(String str,Pattern pattern){
    	
    	List<String> find =  analysis(str, pattern);
    	if(CollectionUtils.isEmpty(find)){
    		return null;
    	}else{
    		return find.get(0);
    	}

    }
}
