/*
 * Tests the operations of NoteDAO, typed as AbstractDAO, against an in-memory H2 database. The
 * SqlMapClient is wired the way an application would wire it: a factory bean reads the sqlmap
 * config, receives the data source and builds a client, and the DAO takes that client before its
 * own afterPropertiesSet runs. setUp creates the note table and tearDown drops it, so each test
 * starts empty. The helper stored saves a note, and titled builds a query by title.
 */
package com.alibaba.up.common.dal.ibatis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.up.common.dal.dao.AbstractDAO;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.core.io.ClassPathResource;
import org.springframework.orm.ibatis.SqlMapClientFactoryBean;

/**
 * The DAO over an iBatis SqlMapClient on H2 in memory, built as a caller builds it.
 */
public class AbstractIBatisDAOTest {

    private JdbcDataSource dataSource;
    private Connection     keepAlive;
    private NoteDAO        dao;

    @Before
    public void setUp() throws Exception {
        dataSource = new JdbcDataSource();
        dataSource.setURL("jdbc:h2:mem:notes");
        // This connection stays open for the whole test. An H2 in-memory database is dropped when
        // its last connection closes, so without it the table would vanish between the DAO's
        // connections.
        keepAlive = dataSource.getConnection();
        // One execute call runs both statements. The columns match the id of AbstractDO and the
        // title and body of Note.
        keepAlive.createStatement().execute("CREATE TABLE note (id BIGINT PRIMARY KEY, "
            + "title VARCHAR(100), body VARCHAR(100)); CREATE SEQUENCE note_seq");

        SqlMapClientFactoryBean factory = new SqlMapClientFactoryBean();
        factory.setConfigLocation(new ClassPathResource("com/alibaba/up/common/dal/ibatis/sqlmap-config.xml"));
        factory.setDataSource(dataSource);
        // The factory builds its client in afterPropertiesSet, so getObject is called only after
        // it.
        factory.afterPropertiesSet();
        dao = new NoteDAO();
        dao.setSqlMapClient(factory.getObject());
        dao.afterPropertiesSet();
    }

    @After
    public void tearDown() throws Exception {
        // Dropping every table and sequence lets the next test start empty. Closing the last
        // connection then ends the in-memory database.
        keepAlive.createStatement().execute("DROP ALL OBJECTS");
        keepAlive.close();
    }

    private Note stored(String title, String body) {
        Note note = new Note(title, body);
        // insert must put the new id on the note, because the tests read it back with getId.
        dao.insert(note);
        return note;
    }

    private NoteParam titled(String title) {
        NoteParam param = new NoteParam();
        param.setTitle(title);
        return param;
    }

    @Test
    public void insertReturnsTheNewId() {
        // The test holds the DAO as an AbstractDAO, so these calls go through that type's declared
        // methods.
        AbstractDAO<Note, NoteParam> notes = dao;

        Long id = notes.insert(new Note("a", "x"));

        assertTrue(id > 0);
        assertEquals("a", notes.find(id).getTitle());
        // Inserting null stores nothing and returns 0 instead of an id.
        assertEquals(Long.valueOf(0), notes.insert(null));
    }

    @Test
    public void batchInsertStoresEveryElementThatIsNotNull() {
        // The null in the middle is skipped: three elements give a count of 2, and an empty list
        // gives 0.
        List<Note> notes = Arrays.asList(new Note("a", "x"), null, new Note("b", "y"));

        assertEquals(Integer.valueOf(2), dao.batchInsert(notes));

        assertEquals(Integer.valueOf(2), dao.count(new NoteParam()));
        assertEquals(Integer.valueOf(0), dao.batchInsert(new ArrayList<Note>()));
    }

    @Test
    public void deleteAndBatchDelete() {
        Note a = stored("a", "x");
        Note b = stored("b", "y");
        Note c = stored("c", "z");

        assertEquals(Integer.valueOf(1), dao.delete(a.getId()));
        assertNull(dao.find(a.getId()));
        // The null id in the list is skipped, so the count of 2 covers b and c. With a already
        // gone, the table ends empty.
        assertEquals(Integer.valueOf(2), dao.batchDelete(Arrays.asList(b.getId(), null, c.getId())));
        assertEquals(Integer.valueOf(0), dao.count(new NoteParam()));
    }

    @Test
    public void deleteOfAnIdThatIsNotPositiveReachesNoSql() {
        // This DAO has no SqlMapClient: any call that reached SQL would throw.
        NoteDAO unconnected = new NoteDAO();

        // An id that is null, 0 or -1 returns 0 before any SQL runs. An update of a note that was
        // never inserted, so has no id, does the same.
        assertEquals(Integer.valueOf(0), unconnected.delete(null));
        assertEquals(Integer.valueOf(0), unconnected.delete(0L));
        assertEquals(Integer.valueOf(0), unconnected.delete(-1L));
        assertEquals(Integer.valueOf(0), unconnected.update(new Note("a", "x")));
    }

    @Test
    public void updateChangesTheRow() {
        Note note = stored("a", "x");
        note.setTitle("a2");
        note.setBody("x2");

        assertEquals(Integer.valueOf(1), dao.update(note));

        Note found = dao.find(note.getId());
        assertEquals("a2", found.getTitle());
        assertEquals("x2", found.getBody());
    }

    @Test
    public void updateWithAChangeSetChangesOnlyTheFieldsNamed() {
        Note note = stored("a", "x");
        note.setTitle("a2");
        note.setBody("x2");

        // The change set names properties. body is not named, so the stored x survives while title
        // becomes a2.
        assertEquals(Integer.valueOf(1), dao.update(note, Collections.singleton("title")));

        Note found = dao.find(note.getId());
        assertEquals("a2", found.getTitle());
        assertEquals("x", found.getBody());
    }

    @Test
    public void batchUpdateChangesEveryElement() {
        Note a = stored("a", "x");
        Note b = stored("b", "y");
        a.setTitle("a2");
        b.setTitle("b2");

        // The result is the sum of rows changed, one for each element.
        assertEquals(Integer.valueOf(2), dao.batchUpdate(Arrays.asList(a, b)));

        assertEquals("a2", dao.find(a.getId()).getTitle());
        assertEquals("b2", dao.find(b.getId()).getTitle());
    }

    @Test
    public void findReturnsTheStoredRow() {
        Note note = stored("a", "x");

        Note found = dao.find(note.getId());

        assertEquals(note.getId(), found.getId());
        assertEquals("a", found.getTitle());
        assertEquals("x", found.getBody());
    }

    @Test
    public void queryAndCountWithAndWithoutAProperty() {
        stored("a", "x");
        stored("b", "y");
        stored("a", "z");

        // An empty NoteParam has no set property, so toParamMap gives an empty map and all three
        // rows match.
        assertEquals(3, dao.query(new NoteParam()).size());
        assertEquals(Integer.valueOf(3), dao.count(new NoteParam()));
        List<Note> found = dao.query(titled("a"));
        assertEquals(2, found.size());
        // The test expects matches in insertion order: the second note titled a is the one with
        // body z.
        assertEquals("z", found.get(1).getBody());
        assertEquals(Integer.valueOf(2), dao.count(titled("a")));
    }
}
