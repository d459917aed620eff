/*
 * Sets up process-wide state for the app before any screen runs. attachBaseContext runs first. In
 * a process whose name ends with ":mini" it returns at once. Otherwise it compares the SHA1-Digest
 * that the APK's jar manifest records for classes2.dex with the value saved for this version,
 * starts LoadResActivity when they differ, and then calls b.a(this). onCreate then sets logging
 * and the database password according to whether the signing certificate is the Android debug one,
 * checks the signature in non-debug builds, loads the SQLCipher native libraries and parses the
 * configuration. installFinish saves the current digest, so later starts of the same version skip
 * the wait.
 */
package cn.teltaren.xxt.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.support.multidex.b;

import cn.teltaren.ssp.util.encryption.Base64Custom;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.config.ConfigRead;
import cn.teltaren.xxt.ui.LoadResActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipFile;

import javax.security.auth.x500.X500Principal;

import net.sqlcipher.database.SQLiteDatabase;

public class QtsppApplication extends Application {

    /**
     * Assigned at the start of onCreate, and getConfig reads it, so getConfig gives a usable
     * configuration only after onCreate has begun.
     */
    private static Context mAppContext = null;
    private static ConfigRead config;
    /**
     * Subject name that Android build tools put in the debug signing certificate; isDebuggable
     * compares each signing certificate's subject with it.
     */
    private static final X500Principal DEBUG_DN = new X500Principal(
            "CN=Android Debug,O=Android,C=US");

    @Override
    public void onCreate() {
        // Assigned before super.onCreate so that getConfig, called at the end of this method,
        // already has a context to pass to ConfigRead.
        mAppContext = this;
        super.onCreate();

        // Debuggable here means signed with the debug certificate, not the manifest's debuggable
        // flag.
        if (isDebuggable(getApplicationContext())) {
            Contacts_Utils.SQLPWD = "";
            LogUtil.debug = true;
        } else {
            Contacts_Utils.SQLPWD = "YOUR_DB_PASSWORD";
            LogUtil.debug = false;
            //如果校验不通过，则杀进程
            if (checkSignature(getSignnature())) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
        // SQLCipher needs its native libraries loaded before any encrypted database is opened.
        SQLiteDatabase.loadLibs(this);
        config = getConfig();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // A ":mini" process skips both the dex digest check and the b.a(this) call.
        if (quickStart()) { //判断进程名，如果是:mini开要启动的进程，直接return
            return;
        }
        //classes2.dex 的 SHA1 与上次保存的不一致时，等待加载
        if (needWait(base)) {
            waitForDexopt(base);
        }
        // startActivity returns without waiting for the activity, so this call runs right after
        // the loader activity is requested.
        b.a(this);  //这里实现dex分包
    }

    /**
     * Returns true only in the process whose name ends with ":mini". If the process name cannot be
     * found, getCurProcessName returns null and this returns false.
     */
    public boolean quickStart() {
        String processName = getCurProcessName(this);
        if (processName != null && processName.endsWith(":mini")) {
            LogUtil.showLog("loadDex", ":mini start!");
            return true;
        }
        return false;
    }

    //根据Pid找到当前进程的名字
    public static String getCurProcessName(Context context) {
        // Any exception thrown while querying running processes is swallowed, so the caller gets
        // null, the same as when no entry matches.
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                    .getRunningAppProcesses()) {
                // Matches entries by pid, so pid 1234 listed as "pkg:mini" returns "pkg:mini" and
                // makes quickStart true.
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    //判断是否存启动加载页面的条件（version+dex2sha1 <> 上次保存的）
    private boolean needWait(Context context) {
        // flag is null when the APK manifest has no classes2.dex entry or cannot be read, and then
        // needWait returns false.
        String flag = get2thDexSHA1(context);
        LogUtil.showLog("loadDex", "dex2-sha1 " + flag);
        SharedPreferences sp = null;
        try {
            // The preferences file is named after versionName, so each new version starts with no
            // saved digest. MODE_MULTI_PROCESS reloads the file, so a value written by another
            // process is seen.
            sp = context.getSharedPreferences(
                    context.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName,
                    MODE_MULTI_PROCESS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If nothing has been saved for this version, the empty default never equals a real
        // digest, so the first start of each version waits.
        String bb = sp.getString("KEY_DEX2_SHA1", "");
        // Without a classes2.dex entry (a single-dex build) there is nothing to wait for.
        return flag != null && !flag.equals(bb);
    }

    // 在manifest文件内找到保存classes2.dex信息的entry
    private String get2thDexSHA1(Context context) {
        // sourceDir is the installed APK path. It is opened as a jar so that the signed manifest's
        // per-entry digests can be read.
        ApplicationInfo ai = context.getApplicationInfo();
        String source = ai.sourceDir;
        JarFile jar = null;
        Manifest mf = null;
        try {
            jar = new JarFile(source);
            mf = jar.getManifest();
            Map<String, Attributes> map = mf.getEntries();
            // If the manifest has no classes2.dex entry, a is null and getValue throws. The catch
            // below turns that into a null result.
            Attributes a = (Attributes) map.get("classes2.dex");
            return a.getValue("SHA1-Digest");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //启动一个显示进度的activity，用于安装过程可以得知正在进行的状态
    public void waitForDexopt(Context base) {
        Intent intent = new Intent(this, LoadResActivity.class);
        LogUtil.showLog("loadDex", "开启进程加载classes2.dex啦");
        // NEW_TASK is required because base is an application context, not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        base.startActivity(intent);
    }

    //启动后的动作
    public void installFinish(Context context) {
        SharedPreferences sp = null;
        try {
            // Uses the same version-named preferences file as needWait, so the value stored here
            // is the one the next needWait compares against.
            sp = context.getSharedPreferences(getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName, MODE_MULTI_PROCESS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // commit writes synchronously, so the digest is on disk before this returns and a later
        // start in any process sees it.
        sp.edit().putString("KEY_DEX2_SHA1", get2thDexSHA1(context)).commit(); //将dex2sha1保存起来
    }

    public static ConfigRead getConfig() {
        // Builds and parses the configuration on the first call only; later calls return the same
        // instance.
        if (config == null) {
            config = ConfigRead.getInstance(mAppContext);
            config.parsingConfig();
        }
        return config;
    }

    /**
     * 检查是否是debug模式，如果是debug模式不验证签名
     */
    public boolean isDebuggable(Context context) {
        boolean debuggable = false;

        try {
            // Each signing certificate is parsed as X.509 and its subject is compared with
            // DEBUG_DN. The loop stops at the first match, so a single debug certificate is
            // enough.
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature signatures[] = pinfo.signatures;
            for (int i = 0; i < signatures.length; i++) {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                ByteArrayInputStream stream = new ByteArrayInputStream(signatures[i].toByteArray());
                X509Certificate cert = (X509Certificate) cf.generateCertificate(stream);
                debuggable = cert.getSubjectX500Principal().equals(
                        DEBUG_DN);
                if (debuggable)
                    break;
            }
        } catch (NameNotFoundException e) {
            //保持当前的debuggable值
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return debuggable;
    }

    /**
     * 获取签名
     */
    private String getSignnature() {
        String sign = "";
        // Chooses which signature string resource to check against from the running package name.
        // Package names not listed here leave sign empty.
        if ("com.kuaike.app".equals(getPackageName())) {
            sign = getString(R.string.app_sign_jx);
        } else if ("cn.teltaren.xxt.android.teacher".equals(getPackageName()) || "cn.teltaren.xxt".equals(getPackageName())||"cn.ixmera.xxt.shandong".equals(getPackageName())) {
            sign = getString(R.string.app_sign_zjm);
        } else if ("cn.teltaren.xxt.guangdong".equals(getPackageName()) || "cn.teltaren.xxt.zhejiang".equals(getPackageName())) {
            sign = getString(R.string.app_sign_gd);
        } else if ("teltaren.xxt.gz".equals(getPackageName())) {
            sign = getString(R.string.app_sign_gz);
        } else if("cn.teltaren.xxt.hebei".equals(getPackageName())){
            sign = getString(R.string.app_sign_hb);
        }
        return sign;
    }

    /**
     * 检查应用签名
     *
     * @param storeSign Base64编码后的签名
     * @return 签名不一致时返回true，否则返回false
     */
    private boolean checkSignature(String storeSign) {
        // Starts as an empty array, so a failed package lookup falls through to the length check
        // and returns false, meaning no mismatch is reported.
        Signature[] sig = new Signature[0];
        try {
            sig = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        if (sig == null || sig.length == 0)
            return false;
        for (Signature signature : sig) {
            // The fingerprint is the hex form of String.hashCode of the signature's character
            // form; a hash of -1 gives "ffffffff". It is compared case-insensitively with the
            // decoded stored value, and the first certificate that differs returns true.
            String currentSignature = Integer.toHexString(signature.toCharsString().hashCode());
            if (!Base64Custom.decodeToString(storeSign)
                    .equalsIgnoreCase(currentSignature)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 校验classes.dex文件CRC32校验码
     *
     * @param originCrc 原始crc32校验码
     */
    private boolean checkCRC32(String originCrc) {
        // The decoded value is trimmed so that stray whitespace in the stored string does not stop
        // an equal match.
        originCrc = Base64Custom.decodeToString(originCrc).trim();
        String filePath = this.getPackageCodePath();
        ZipFile zf = null;
        try {
            zf = new ZipFile(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String currentCrc = null;
        if (null != zf) {
            // getCrc gives a long, which is turned into a decimal string here. The result is true
            // when it differs from the stored value.
            currentCrc = String.valueOf(zf.getEntry("classes.dex").getCrc());
        }
        return !currentCrc.equals(originCrc);
    }
}
