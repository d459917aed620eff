/*
 * Stores the list of Role rows in the database chosen by the current role's user id and type.
 * insertRoles replaces the whole table and findRoles reads it back. Both methods catch and print
 * errors.
 */
package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.ui.BaseApplication;

import java.util.List;

public class RoleDBHelper {

    private static Context mContext;
    private static DatabaseHelper dbHelper;
    private static Dao<Role, Integer> roleDao;
    private static RoleDBHelper db = null;

    /**
     * The context argument is not used. Each call creates a new instance and rebinds the shared
     * static helper and DAO.
     */
    public static RoleDBHelper getInstance(Context context) throws Exception {
        db = new RoleDBHelper();
        mContext = BaseApplication.getAppContext();
        Role role = BaseApplication.getRole();
        dbHelper = DatabaseHelper.getHelper(mContext, role.getUserId(), role.getUserType());
        roleDao = dbHelper.getClassDao(Role.class);
        return db;
    }

    private RoleDBHelper() {
        if (dbHelper == null) {
            Role role = BaseApplication.getRole();
            dbHelper = DatabaseHelper.getHelper(mContext, role.getUserId(), role.getUserType());
        }
    }

    public void insertRoles(List<Role> list) {
        try {
            if (roleDao == null) {
                roleDao = dbHelper.getClassDao(Role.class);
            }
            // Every stored role is deleted first, so a null or empty list leaves the table empty.
            roleDao.deleteBuilder().delete();
            if (list != null && list.size() > 0) {
                for (Role role : list) {
                    // An exception stops the loop and is only printed, keeping the roles already
                    // created.
                    roleDao.create(role);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<Role> findRoles() {
        try {
            if (roleDao == null) {
                roleDao = dbHelper.getClassDao(Role.class);
            }
            // Returns all rows, or null on error.
            return roleDao.queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
