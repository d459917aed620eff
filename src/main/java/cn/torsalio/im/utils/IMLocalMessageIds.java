/*
 * Builds and parses local message ids of the form account::platform::timestamp. The public
 * generator always stamps the Android platform and takes its timestamp from a counter shared by
 * all threads, so ids made in one process never repeat a timestamp. Each getter first checks that
 * the id splits into exactly three parts, then returns the part at a fixed position, converting it
 * where needed.
 */
package cn.torsalio.im.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

/**
 * //消息Id生成规则: 账号_平台_创建时间戳
 */
public final class IMLocalMessageIds {
    public static final String separator = "::";
    /**
     * Replacing each underscore with the separator gives "%s::%s::%s", the layout that
     * getSplitString later splits back into indexes 0, 1 and 2.
     */
    public static final String formatter = "%s_%s_%s".replaceAll("_", separator);
    /**
     * Last timestamp handed out; it starts at 0, so the first call returns the current clock.
     */
    private static final AtomicLong lastTimestamp = new AtomicLong();

    /**
     * 返回的localMessageId格式{账号::平台::创建时间戳}
     *
     * @param account 账号
     * @return
     */
    public static String generateLocalMessageId(String account) {
        return generateLocalMessageId(account, IMPlatformType.Android);
    }

    private static String generateLocalMessageId(String account, IMPlatformType platform) {
        return String.format(formatter, account, platform, nextTimestamp());
    }

    /**
     * The compare-and-set loop makes each result strictly greater than the one before, even across
     * threads or when the clock stands still or steps back: with now=1000 and last=1000 it returns
     * 1001, and with now=1005 it returns 1005. A failed compareAndSet means another thread moved
     * the counter, so the loop rereads it and retries.
     */
    private static long nextTimestamp() {
        long now = System.currentTimeMillis();
        while (true) {
            long last = lastTimestamp.get();
            long next = Math.max(now, last + 1);
            if (lastTimestamp.compareAndSet(last, next)) {
                return next;
            }
        }
    }

    public static String getAccount(String localMessageId) throws Exception {
        return getSplitString(localMessageId, 0);
    }

    public static IMPlatformType getPlatform(String localMessageId) throws Exception {
        return IMPlatformType.valueOf(getSplitString(localMessageId, 1));
    }

    public static long getBirthday(String localMessageId) throws Exception {
        // The third part must be numeric, or parsing throws NumberFormatException.
        return new Long(getSplitString(localMessageId, 2));
    }

    public static String getBirthdayFormatter(String localMessageId) throws Exception {
        return getBirthdayFormatter(localMessageId, null);
    }

    public static String getBirthdayFormatter(String localMessageId, String birthdayFormatter) throws Exception {
        if (birthdayFormatter == null) {
            // A null pattern falls back to this one, and formatting uses the default time zone.
            birthdayFormatter = "yyyy-MM-dd HH:mm:ss";
        }
        return new SimpleDateFormat(birthdayFormatter).format(new Date(getBirthday(localMessageId)));
    }

    public static boolean isValid(String localMessageId) {
        // An account containing "::" gives more than three parts and is rejected, and a null id
        // throws NullPointerException.
        return localMessageId.split(separator).length == 3;
    }

    private static String getSplitString(String localMessageId, int index) throws Exception {

        //前置条件
        preconditionIsTrue(isValid(localMessageId), new IllegalArgumentException("ClientId is invalid."));

        // The check runs before the split, so an invalid id throws IllegalArgumentException rather
        // than an index error; index must be 0 to 2.
        return localMessageId.split(separator)[index];
    }

    public static void main(String[] args) throws Exception {
        String localMessageId = generateLocalMessageId("alice", IMPlatformType.Android);
        System.out.println(localMessageId);
        System.out.println(generateLocalMessageId("alice", IMPlatformType.Android));
        System.out.println(generateLocalMessageId("alice", IMPlatformType.Android));
        System.out.println(generateLocalMessageId("alice", IMPlatformType.Android));
        System.out.println(generateLocalMessageId("alice", IMPlatformType.Android));
        System.out.println(generateLocalMessageId("alice", IMPlatformType.Android).length());
        System.out.println(getAccount(localMessageId));
        System.out.println(getPlatform(localMessageId));
        System.out.println(getBirthday(localMessageId));
        System.out.println(getBirthdayFormatter(localMessageId));
    }

    private static void preconditionIsTrue(Boolean expression, Exception exception) throws Exception {
        if (!expression) {
            throw exception;
        }
    }
}
