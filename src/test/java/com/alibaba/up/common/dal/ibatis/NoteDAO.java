package com.alibaba.up.common.dal.ibatis;

/**
 * Test DAO over the "note" namespace of note-sqlmap.xml.
 */
public class NoteDAO extends AbstractIBatisDAO<Note, NoteParam> {

    @Override
    public String getNameSpace() {
        return "note";
    }
}
