/*
 * Generic data-access contract for ORMLite entities with Integer ids. Each method takes the Dao to
 * work on rather than holding one, so one implementation serves any entity type.
 */
package cn.teltaren.ssp.db.imp;

import android.database.SQLException;

import com.j256.ormlite.dao.Dao;

import java.util.List;

public interface SimpleDataDao<T> {
    void addSimpleData(Dao<T, Integer> dao,T t)throws SQLException;
    List<T> findallSimpleData(Dao<T, Integer> dao)throws Exception;
    int deleteSimpleDataforid(Dao<T, Integer> dao,int id)throws Exception;
    List<T> findSimpleDataforid(Dao<T, Integer> dao,int id)throws SQLException;
}
