/*
 * Query param with one optional title. When title is null, toParamMap leaves it out and the query
 * is not narrowed by title.
 */
package com.alibaba.up.common.dal.ibatis;

import com.alibaba.up.common.query.AbstractParam;

/**
 * Test query param: notes with this title.
 */
public class NoteParam extends AbstractParam {

    private static final long serialVersionUID = 1L;

    private String            title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
