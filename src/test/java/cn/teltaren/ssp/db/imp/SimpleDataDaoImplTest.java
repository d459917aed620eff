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
		// The test app is a plain Application, so QtsppApplication's static context is set by
		// hand.
		Field f = QtsppApplication.class.getDeclaredField("mAppContext");
		f.setAccessible(true);
		f.set(null, RuntimeEnvironment.getApplication());
		DatabaseHelper helper = DatabaseHelper.getHelper(RuntimeEnvironment.getApplication(), 2, 1);
		Dao<RoleOpenControlBean, Integer> dao = helper.getClassDao(RoleOpenControlBean.class);
		SimpleDataDaoImpl<RoleOpenControlBean> impl = new SimpleDataDaoImpl<RoleOpenControlBean>();

		RoleOpenControlBean bean = new RoleOpenControlBean();
		bean.setJoinId(4711L);
		bean.setComplete(1);
		// The insert must fill the generated id into bean, because the reads below use it.
		impl.addSimpleData(dao, bean);

		List<RoleOpenControlBean> found = impl.findSimpleDataforid(dao, bean.getId());
		assertEquals(1, found.size());
		assertEquals(4711L, found.get(0).getJoinId());
		// the SQLCipher-shaped access the DB helpers use reads the same table
		net.sqlcipher.Cursor c = helper.getReadableDatabase(Contacts_Utils.SQLPWD)
				.rawQuery("select joinId from roleopencontrolbean where id = ?", new String[] { "" + bean.getId() });
		// The row must also be visible through the raw query. OrmLite names the table after the
		// class, in lower case.
		assertTrue(c.moveToFirst());
		assertEquals(4711L, c.getLong(0));
		c.close();

		// Exactly one row is deleted for that id.
		assertEquals(1, impl.deleteSimpleDataforid(dao, bean.getId()));
		// Holds only if the table had no other rows before this test.
		assertTrue(impl.findallSimpleData(dao).isEmpty());
	}
}
