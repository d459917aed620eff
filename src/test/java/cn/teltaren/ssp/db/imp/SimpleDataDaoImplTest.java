/*
 * Exercises SimpleDataDaoImpl and DatabaseHelper under Robolectric with RoleOpenControlBean rows.
 * The first test covers insert, find by id, a raw SQLCipher read and delete; the second checks
 * that a stored row survives two upgrade steps. Both tests first point QtsppApplication's static
 * mAppContext at the test application by reflection, before any helper is made.
 */
package cn.teltaren.ssp.db.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;

import com.j256.ormlite.dao.Dao;

import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.xxt.application.QtsppApplication;
import cn.teltaren.xxt.bean.RoleOpenControlBean;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimpleDataDaoImplTest {

	@Test
	public void storesReadsBackAndDeletes() throws Exception {
		Field f = QtsppApplication.class.getDeclaredField("mAppContext");
		f.setAccessible(true);
		f.set(null, RuntimeEnvironment.getApplication());
		DatabaseHelper helper = DatabaseHelper.getHelper(RuntimeEnvironment.getApplication(), 2, 1);
		Dao<RoleOpenControlBean, Integer> dao = helper.getClassDao(RoleOpenControlBean.class);
		SimpleDataDaoImpl<RoleOpenControlBean> impl = new SimpleDataDaoImpl<RoleOpenControlBean>();

		RoleOpenControlBean bean = new RoleOpenControlBean();
		bean.setJoinId(4711L);
		bean.setComplete(1);
		// After the insert, the bean's id is read back and used as the key below.
		impl.addSimpleData(dao, bean);

		List<RoleOpenControlBean> found = impl.findSimpleDataforid(dao, bean.getId());
		// Example: one row with joinId 4711 was stored, so exactly one comes back with 4711.
		assertEquals(1, found.size());
		assertEquals(4711L, found.get(0).getJoinId());
		// the SQLCipher-shaped access the DB helpers use reads the same table
		net.sqlcipher.Cursor c = helper.getReadableDatabase(Contacts_Utils.SQLPWD)
				.rawQuery("select joinId from roleopencontrolbean where id = ?", new String[] { "" + bean.getId() });
		assertTrue(c.moveToFirst());
		assertEquals(4711L, c.getLong(0));
		c.close();

		// One row is deleted and the table is then expected empty, so the test relies on starting
		// with no rows of this type.
		assertEquals(1, impl.deleteSimpleDataforid(dao, bean.getId()));
		assertTrue(impl.findallSimpleData(dao).isEmpty());
	}

	@Test
	public void storedRowsSurviveTwoUpgrades() throws Exception {
		Field f = QtsppApplication.class.getDeclaredField("mAppContext");
		f.setAccessible(true);
		f.set(null, RuntimeEnvironment.getApplication());
		// reads the entity list and version from the config; the database itself is opened below
		DatabaseHelper.getHelper(RuntimeEnvironment.getApplication(), 2, 1);
		// The dao of this helper is used both before and after the upgrades below.
		DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
		Dao<RoleOpenControlBean, Integer> dao = helper.getClassDao(RoleOpenControlBean.class);
		RoleOpenControlBean bean = new RoleOpenControlBean();
		bean.setJoinId(4711L);
		bean.setComplete(1);
		new SimpleDataDaoImpl<RoleOpenControlBean>().addSimpleData(dao, bean);

		// each app update upgrades the database in a new process, so with a new helper
		for (int version = 1; version <= 2; version++) {
			DatabaseHelper upgrading = new DatabaseHelper(RuntimeEnvironment.getApplication());
			// Runs the steps from 1 to 2 and from 2 to 3 on the database file, closing each helper
			// before the next.
			upgrading.onUpgrade(upgrading.getWritableDatabase(), upgrading.getConnectionSource(), version, version + 1);
			upgrading.close();
		}
		// The original dao must still find exactly one row, with its complete value intact.
		List<RoleOpenControlBean> found = dao.queryForEq("joinId", 4711L);
		assertEquals(1, found.size());
		assertEquals(1, found.get(0).getComplete());
		// Deletes the row so later tests start without it.
		dao.delete(found);
		helper.close();
	}
}
