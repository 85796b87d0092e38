/*
 * Checks that toString on subclasses of BaseModel and BaseParam lists their own private fields as
 * name=value, even though those subclasses declare no toString.
 */
package com.alibaba.up.common.model;

import static org.junit.Assert.assertTrue;

import com.alibaba.up.common.query.BaseParam;

import org.junit.Test;

public class BaseModelTest {

    static class Item extends BaseModel {
        private static final long serialVersionUID = 1L;
        private String            title            = "t";
        private int               count            = 2;
    }

    static class ItemParam extends BaseParam {
        private static final long serialVersionUID = 1L;
        private String            keyword          = "k";
    }

    @Test
    public void toStringListsTheSubclassFields() {
        String text = new Item().toString();
        // The text is passed as the assertion message, so a failure shows what toString produced.
        assertTrue(text, text.contains("title=t"));
        assertTrue(text, text.contains("count=2"));
        assertTrue(new ItemParam().toString().contains("keyword=k"));
    }
}
