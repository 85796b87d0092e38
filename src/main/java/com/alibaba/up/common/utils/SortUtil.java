/*
 * Sorts a list by an int key taken from a property of each element, then returns a copy of the
 * sorted list. sortByAnyProp hands the property path, direction and optional callback to
 * AnyComparator. For each element, AnyComparator gets the value that RTree.accessTree returns for
 * the path and turns it into an int. The callback does that conversion if one is set, and the
 * element's hashCode does it otherwise.
 */
package com.alibaba.up.common.utils;

import com.alibaba.up.common.reflex.RTree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortUtil {

    /**
     * With no callback, elements are ordered by the hashCode of the property value.
     */
    public static <T> List<T> sortByAnyProp(List<T> sourceList, String propPath, boolean isAsc) {
        return sortByAnyProp(sourceList, propPath, isAsc, null);
    }

    public static <T> List<T> sortByAnyProp(List<T> sourceList, String propPath, boolean isAsc,
            SortAscCallback ascCallback) {
        // A null or empty list is returned as it is, not copied.
        if (sourceList == null || sourceList.size() == 0) return sourceList;

        AnyComparator comparator = new AnyComparator(propPath, isAsc, ascCallback);

        // The caller's list is sorted in place, so it ends up in the same order as the returned
        // copy.
        Collections.sort(sourceList, comparator);

        List<T> targetList = new ArrayList<T>();

        for (T target : sourceList) {
            targetList.add(target);
        }

        return targetList;
    }

    /**
     * Compares objects by the int value derived from the property at propPath,
     * ascending or descending.
     */
    public static class AnyComparator implements Comparator<Object> {

        private String          propPath;
        private boolean         isAsc;
        private SortAscCallback ascCallback;

        /**
         * This leaves propPath null, so setPropPath must be called before compare is used.
         */
        public AnyComparator() {

        }

        public AnyComparator(String propPath, boolean isAsc, SortAscCallback ascCallback) {
            this.propPath = propPath;
            this.isAsc = isAsc;
            this.ascCallback = ascCallback;
        }

        public String getPropPath() {
            return propPath;
        }

        public void setPropPath(String propPath) {
            this.propPath = propPath;
        }

        public boolean isAsc() {
            return isAsc;
        }

        public void setAsc(boolean isAsc) {
            this.isAsc = isAsc;
        }

        public SortAscCallback getAscCallback() {
            return ascCallback;
        }

        public void setAscCallback(SortAscCallback ascCallback) {
            this.ascCallback = ascCallback;
        }

        @Override
        public int compare(Object o1, Object o2) {
            Object vo1 = RTree.accessTree(o1, propPath);
            Object vo2 = RTree.accessTree(o2, propPath);
            int v1 = 0;
            int v2 = 0;
            // A null property value counts as 0, so it sorts among elements whose value maps to 0.
            if (vo1 != null) {
                if (ascCallback != null) {
                    v1 = ascCallback.generatePropValue(vo1);
                } else {
                    v1 = generatePropValue(vo1);
                }
            }
            if (vo2 != null) {
                if (ascCallback != null) {
                    v2 = ascCallback.generatePropValue(vo2);
                } else {
                    v2 = generatePropValue(vo2);
                }
            }

            // Integer.compare returns -1, 0 or 1, so negating it cannot overflow. For example,
            // with values 5 and null, v1=5 and v2=0, which gives 1; descending order returns -1
            // and puts 5 first.
            int compareValue = Integer.compare(v1, v2);

            if (isAsc)
                return compareValue;
            else
                return -1 * compareValue;
        }

        /**
         * An Integer's hashCode is its own value, so integer properties sort numerically. For
         * other types the order follows the hash codes, not the natural order.
         */
        private int generatePropValue(Object obj) {
            return obj.hashCode();
        }
    }
}
