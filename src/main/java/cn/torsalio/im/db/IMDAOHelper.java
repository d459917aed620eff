package cn.torsalio.im.db;

import android.content.Context;
import android.text.TextUtils;

import cn.torsalio.im.db.model.IMMessageEntity;
import cn.torsalio.im.preferences.IMAppPreferences;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * Opens a database per account and serves as its own upgrade listener. The database is the one of
 * the account id read when the instance is built; getInstance builds a new one once it changes.
 */
public class IMDAOHelper implements IMDAOConstants, DbUtils.DbUpgradeListener {
    private static IMDAOHelper instance = null;
    public DbUtils mDBUtils;
    /** The account id whose database this instance opened. */
    String accountId;

    /**
     * 初始化数据库工具
     * @param context
     */
    protected IMDAOHelper(Context context) {
        // The file name carries the account id of this moment.
        accountId = IMAppPreferences.getInstance(context).getAccountId();
        mDBUtils = DbUtils.create(context, DATABASE_NAME+ accountId, DATABASE_VERSION, this);
        //允许事务
        mDBUtils.configAllowTransaction(true);
        //不打印debug日志
        mDBUtils.configDebug(false);
        createTable();
    }

    /**
     * 单例模式
     * @param context
     * @return
     */
    public static IMDAOHelper getInstance(Context context) {
        // Double-checked locking without volatile; an instance opened for another account than the
        // current one is replaced, so a new login gets its own database.
        if (!opensCurrentAccount(instance, context)) {
            synchronized (IMDAOHelper.class) {
                if (!opensCurrentAccount(instance, context)) {
                    instance = new IMDAOHelper(context);
                }
            }
        }
        return instance;
    }

    /** Whether helper is built and opened the database of the account id now stored. */
    static boolean opensCurrentAccount(IMDAOHelper helper, Context context) {
        return helper != null && helper.accountId.equals(IMAppPreferences.getInstance(context).getAccountId());
    }

    /**
     * 创建数据表
     */
    public synchronized void createTable() {
        try {
            /**
             * 创建消息表
             */
            if (mDBUtils != null)
                mDBUtils.createTableIfNotExist(IMMessageEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除表
     */
    public synchronized void dropTable() {
        try {
            /**
             * 删除消息表
             */
            if (mDBUtils != null)
                mDBUtils.dropTable(IMMessageEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除DB
     */
    public synchronized void dropDB() {
        try {
            if (mDBUtils != null)
                mDBUtils.dropDb();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据表升级
     *
     * @param db
     * @param oldVersion
     * @param newVersion
     */
    @Override
    public synchronized void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
        try {
            // Runs on every version increase whatever oldVersion is. If the column already exists,
            // the DbException is only printed.
            db.execNonQuery("alter table im_message add column TEST_COLUMN_PROVINCENAME TEXT;");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除单个table
     * @param clazz
     */
    public synchronized void dropTable(Class<?> clazz) {
        try {
            // Unlike dropTable(), this has no null check, so it throws after close().
            mDBUtils.dropTable(clazz);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 批量操作 insert
     * @param context
     * @param list
     */
    public synchronized void execNonQueryWithInsert(Context context, List<String> list) throws DbException {
        //开启事务
        IMDAOHelper.getInstance(context).mDBUtils.getDatabase().beginTransaction();
        try {
            for (String str : list) {
                if (!TextUtils.isEmpty(str) && str.startsWith("INSERT")) {
                    // Only statements starting with uppercase "INSERT" run; others, including
                    // lowercase "insert", are skipped silently. If one throws, the transaction is
                    // ended without being marked successful.
                    mDBUtils.execNonQuery(str);
                }
            }
            //设置事务标志为成功
            IMDAOHelper.getInstance(context).mDBUtils.getDatabase().setTransactionSuccessful();
        } finally {
            //结束事务
            IMDAOHelper.getInstance(context).mDBUtils.getDatabase().endTransaction();
        }
    }

    /**
     * 批量操作 delete
     * @param context
     * @param list
     */
    public synchronized void execNonQueryWithDelete(Context context, List<String> list) throws DbException {
        //开启事务
        IMDAOHelper.getInstance(context).mDBUtils.getDatabase().beginTransaction();
        try {
            for (String str : list) {
                if (!TextUtils.isEmpty(str) && str.startsWith("DELETE")) {
                    mDBUtils.execNonQuery(str);
                }
            }
            //设置事务标志为成功
            IMDAOHelper.getInstance(context).mDBUtils.getDatabase().setTransactionSuccessful();
        } finally {
            //结束事务
            IMDAOHelper.getInstance(context).mDBUtils.getDatabase().endTransaction();
        }
    }

    /**
     * 关闭DB
     */
    public synchronized void close() {
        // Once closed, every method that uses mDBUtils without a null check throws
        // NullPointerException.
        mDBUtils.close();
        mDBUtils = null;
    }
}
