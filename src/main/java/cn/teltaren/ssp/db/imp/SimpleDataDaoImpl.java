/*
 * Implements those operations by delegating to the passed ORMLite Dao, and keeps no state of its
 * own.
 */
package cn.teltaren.ssp.db.imp;

import android.database.SQLException;

import com.j256.ormlite.dao.Dao;

import java.util.HashMap;
import java.util.List;

public class SimpleDataDaoImpl<T> implements SimpleDataDao<T> {


    @Override
    public List<T> findSimpleDataforid(Dao<T, Integer> dao, int id) throws SQLException {
        List<T> result = null;
        HashMap<String, Object> fieldValues = new HashMap<>();
        fieldValues.put("id", id);
        try {
            // Matches rows whose field named id equals the argument. On a java.sql.SQLException
            // the stack trace is printed and the method returns null instead of throwing.
            result = dao.queryForFieldValues(fieldValues);  //查询数据
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

        if (result != null)
            return result;
        return null;
    }

    @Override
    public void addSimpleData(Dao<T, Integer> dao, T t) throws SQLException {
        // A java.sql.SQLException is printed and rethrown as the declared SQLException, so the
        // caller can tell that the insert failed.
        try {
            dao.create(t);

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
            throw new SQLException(e.getMessage(), e);
        }
    }

    @Override
    public List<T> findallSimpleData(Dao<T, Integer> dao) throws Exception {
        // Checked exceptions from the Dao propagate unchanged, as the throws Exception clause
        // allows.
        return dao.queryForAll();
    }

    @Override
    public int deleteSimpleDataforid(Dao<T, Integer> dao, int id) throws Exception {
        // Returns the Dao's count of deleted rows, which is 0 when no row has that id.
        return dao.deleteById(id);
    }

}
