/*
 * Builds and parses client IDs of the form accountArea::account::platform::creationMillis.
 * generateClientId rejects an area or account that contains the separator, so each generated ID
 * splits back into exactly four parts. Each getter checks that count through isValid before it
 * indexes the split result, and it throws IllegalArgumentException if the count is wrong. The time
 * getters parse the last part as epoch milliseconds.
 */
package cn.torsalio.im.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * //clientId生成规则: 账号域_账号_平台_创建时间戳
 * 
 */
public final class IMClientIds {
    public static final String separator = "::";
    private static final String TAG = IMClientIds.class.getSimpleName();
    /**
     * Swapping each underscore for the separator gives "%s::%s::%s::%s", one slot per part.
     */
    public static final String formatter = "%s_%s_%s_%s".replaceAll("_", separator);

    /**
     * 返回的clientId格式{账号域::账号::平台::创建时间戳}
     *
     * @param accountArea 账号域
     * @param account     账号
     * @param platform    平台
     * @return
     * @throws Exception
     */
    public static String generateClientId(String accountArea, String account, IMPlatformType platform) throws Exception {

        //前置条件
        preconditionIsTrue(!accountArea.contains(separator), new IllegalArgumentException("Param 'accountArea' is invalid. Should not contain '$separator'.".replace("$separator", separator)));
        // The exception is built before the check but thrown only when the condition fails. The
        // platform value is not checked for the separator.
        preconditionIsTrue(!account.contains(separator), new IllegalArgumentException("Param 'account' is invalid. Should not contain '$separator'.".replace("$separator", separator)));

        // The platform goes in through its toString and comes back through IMPlatformType.valueOf
        // in getPlatform, so those two strings must match. For example, ("demoarea", "carol",
        // Android) at time 1700000000000 gives "demoarea::carol::Android::1700000000000".
        String clientId = String.format(formatter, accountArea, account, platform, System.currentTimeMillis());

        IMLogUtils.d(TAG, "generateClientId clientId:" + clientId);

        return clientId;
    }

    public static String getEntireAccount(String clientId) throws Exception {
        // Rejoins the first two parts with the separator, so the example ID yields
        // "demoarea::carol".
        return new StringBuilder().append(getAccountArea(clientId)).append(separator).append(getAccount(clientId)).toString();
    }

    public static String getAccountArea(String clientId) throws Exception {
        return getSplitString(clientId, 0);
    }

    public static String getAccount(String clientId) throws Exception {
        return getSplitString(clientId, 1);
    }

    public static IMPlatformType getPlatform(String clientId) throws Exception {
        return IMPlatformType.valueOf(getSplitString(clientId, 2));
    }

    public static long getBirthday(String clientId) throws Exception {
        // Parses the fourth part as a decimal long, and throws NumberFormatException if it is not
        // numeric.
        return new Long(getSplitString(clientId, 3));
    }

    public static String getBirthdayFormatter(String clientId) throws Exception {
        return getBirthdayFormatter(clientId, null);
    }

    public static String getBirthdayFormatter(String clientId, String birthdayFormatter) throws Exception {
        if (birthdayFormatter == null) {
            // With no pattern given, this default is used, and SimpleDateFormat formats in the
            // JVM's default time zone.
            birthdayFormatter = "yyyy-MM-dd HH:mm:ss";
        }
        return new SimpleDateFormat(birthdayFormatter).format(new Date(getBirthday(clientId)));
    }

    public static boolean isValid(String clientId) {
        // String.split takes "::" as a regex with no special characters. It keeps inner empty
        // parts, so an empty account still counts as four parts, but it drops trailing empty
        // parts.
        return clientId.split(separator).length == 4;
    }

    private static String getSplitString(String clientId, int index) throws Exception {

        //前置条件
        preconditionIsTrue(isValid(clientId), new IllegalArgumentException("ClientId is invalid."));

        return clientId.split(separator)[index];
    }

    public static void main(String[] args) throws Exception {
        String clientId = generateClientId("demoarea", "carol", IMPlatformType.Android);
        System.out.println(clientId);
        System.out.println(getEntireAccount(clientId));
        System.out.println(getAccountArea(clientId));
        System.out.println(getAccount(clientId));
        System.out.println(getPlatform(clientId));
        System.out.println(getBirthday(clientId));
        System.out.println(getBirthdayFormatter(clientId));
    }

    private static void preconditionIsTrue(Boolean expression, Exception exception) throws Exception {
        if (!expression) {
            throw exception;
        }
    }
}
