/*
 * Test data object for one row of the note table: title and body text on top of the id from
 * AbstractDO. The two-argument constructor leaves the id null until insert sets it.
 */
package com.alibaba.up.common.dal.ibatis;

import com.alibaba.up.common.dal.dataobject.AbstractDO;

/**
 * Test data object: a row of the note table.
 */
public class Note extends AbstractDO {

    private static final long serialVersionUID = 1L;

    private String            title;
    private String            body;

    public Note() {
    }

    public Note(String title, String body) {
        this.title = title;
        this.body = body;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
