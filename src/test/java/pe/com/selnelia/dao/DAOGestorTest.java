/*
 * Runs DAOGestor and DaoPushService under Robolectric against the database named in setUp, which
 * builds a new DAOGestor before each test. The tests expect a batch of statements to be applied
 * whole or not at all, a failing query to surface as DALException, and a stored push message to be
 * found again by its notification id.
 */
package pe.com.selnelia.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.bean.BeanMensajePush;
import pe.com.rennero.taxicommunityconductor.pushsiedevsservice.dao.DaoPushService;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DAOGestorTest {

    private DAOGestor dao;

    @Before
    public void setUp() {
        dao = new DAOGestor(RuntimeEnvironment.getApplication(), "db_alochofer");
    }

    /**
     * Builds one TRParametro row whose name is 'p' plus the id and whose value is the id as text,
     * so insert(3) gives VALUES (3, 'p3', '3').
     */
    private static String insert(int id) {
        return "INSERT INTO TRParametro (idParametro, nombreParametro, valorParametro) VALUES (" + id + ", 'p" + id + "', '" + id + "')";
    }

    /**
     * Reads each row as "position:id". The assertions expect positions from 0, so ids 1, 2 and 3
     * read back as 0:1, 1:2, 2:3, whatever the insert order.
     */
    private List<String> rows() throws DAOGestor.DALException {
        final List<String> rows = new ArrayList<>();
        dao.getSQLQuery("SELECT idParametro FROM TRParametro ORDER BY idParametro", new DAOGestor.RowListener() {
            @Override
            public void setRow(long position, Cursor cursor) {
                rows.add(position + ":" + cursor.getInt(0));
            }
        });
        return rows;
    }

    @Test
    public void batchIsAllOrNothing() throws Exception {
        assertTrue(dao.executeSQLBatch(Collections.<String>emptyList()));
        // The first insert is valid, so the empty table checked next shows that the failing second
        // statement took it back too.
        assertFalse(dao.executeSQLBatch(Arrays.asList(insert(1), "INSERT INTO TablaInexistente VALUES (1)")));
        assertEquals(Collections.emptyList(), rows());

        // Inserted out of order. The ORDER BY in rows() still returns them as 1, 2, 3.
        assertTrue(dao.executeSQLBatch(Arrays.asList(insert(3), insert(1), insert(2))));
        assertEquals(Arrays.asList("0:1", "1:2", "2:3"), rows());
    }

    @Test(expected = DAOGestor.DALException.class)
    public void failingQueryIsDALException() throws Exception {
        dao.getSQLQuery("SELECT columnaInexistente FROM TRParametro", new DAOGestor.RowListener() {
            @Override
            public void setRow(long position, Cursor cursor) {
            }
        });
    }

    @Test
    public void storedPushMessageIsFoundByItsNotificationId() {
        DaoPushService push = new DaoPushService(RuntimeEnvironment.getApplication());
        assertTrue(push.fnGrabarMensajePush(new BeanMensajePush(0, 2, "Servicio", "Nuevo servicio", "{}", "topic", 7)));

        // New DaoPushService instances are expected to see what the first one stored, and id 8 was
        // never stored.
        assertTrue(new DaoPushService(RuntimeEnvironment.getApplication()).fnExistNotification(7));
        assertFalse(new DaoPushService(RuntimeEnvironment.getApplication()).fnExistNotification(8));
    }
}
