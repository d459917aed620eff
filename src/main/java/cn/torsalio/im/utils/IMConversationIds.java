/*
 * Builds and parses conversation IDs of the form accountArea::side1::side2::bizSys::bizType. For a
 * private chat, the two parties are put in a fixed order by hashCode, so either party passed as
 * sender gives the same ID. For a group chat, the group name and an empty string are ordered by
 * the same rule. Every getter checks that the ID splits into exactly five parts, then returns one
 * part by position, and it throws IllegalArgumentException otherwise.
 */
package cn.torsalio.im.utils;

/**
 * 会话id生成规则: 账号域_发送方_接收方_业务系统_业务类型
 */
public final class IMConversationIds {
    public static final String separator = "::";
    public static final String formatter = "%s_%s_%s_%s_%s".replaceAll("_", separator);

    /**
     * 单聊(私聊)
     *
     * @return 返回的conversationId格式{账号域::发送方::接收方::业务系统::业务类型}
     */
    public static String generateConversationId_Private(String accountArea, String from, String to, String bizSys, String bizType) {

        //将发送方和接收方按hash值重新排列（hash值大的在前），以免发送方和接收方顺序颠倒而产生不同的conversationId
        if (from.hashCode() <= to.hashCode()) {
            // The swap runs when from's hash is not larger, so the party with the larger hash
            // always ends up first. The example calls with ("alice", "bob") and ("bob", "alice")
            // therefore print the same ID. When from and to are equal, the swap changes nothing.
            String temp = from;
            from = to;
            to = temp;
        }
        return String.format(formatter, accountArea, from, to, bizSys, bizType);
    }

    /**
     * 群聊 from和to占位符，不再使用
     *
     * @param accountArea 域
     * @param group       群组
     * @param bizSys      业务系统
     * @param bizType     业务类型
     * @return
     * @throws Exception
     */
    public static String generateConversationId_Group(String accountArea, String group, String bizSys, String bizType) throws Exception {
        // The empty string hashes to 0, so the swap depends only on the sign of the group's hash.
        String from = "";
        String to = group;
        //群聊将空串和群组按hash值重新排列（hash值大的在前），达成共识
        if (from.hashCode() <= to.hashCode()) {
            // If the group's hash is 0 or more, the result is "area::group::::sys::type". If it is
            // negative, from stays empty and the result is "area::::group::sys::type". Both split
            // into five parts with one empty side.
            from = to;
            to = "";
        }
        return String.format(formatter, accountArea, from, to, bizSys, bizType);
    }

    /**
     * @param conversationId 格式{账号域::发送方::接收方::业务系统::业务类型}
     * @return
     * @throws Exception
     */
    public static String getAccountArea(String conversationId) throws Exception {
        return getSplitString(conversationId, 0);
    }

    public static String[] getBothSide(String conversationId) throws Exception {
        return new String[]{getSplitString(conversationId, 1), getSplitString(conversationId, 2)};
    }

    public static String getAnotherSide(String conversationId, String mySide) throws Exception {
        // If mySide matches the first side, the second is returned. In every other case, including
        // a name that matches neither side, the first is returned. The ID is checked and split
        // twice here.
        return getBothSide(conversationId)[getBothSide(conversationId)[0].equals(mySide) ? 1 : 0];
    }

    public static String getFrom(String conversationId) throws Exception {
        // The first side is the party with the larger hash, not necessarily the one who sent the
        // message.
        return getSplitString(conversationId, 1);
    }

    public static String getTo(String conversationId) throws Exception {
        return getSplitString(conversationId, 2);
    }

    public static String getBizSys(String conversationId) throws Exception {
        return getSplitString(conversationId, 3);
    }

    public static String getBizType(String conversationId) throws Exception {
        return getSplitString(conversationId, 4);
    }

    public static boolean isValid(String conversationId) {
        // Because split drops trailing empty parts, an ID whose bizType is empty yields only four
        // parts and fails this check.
        return conversationId != null && !conversationId.isEmpty() && conversationId.split(separator).length == 5;
    }

    private static String getSplitString(String conversationId, int index) throws Exception {

        //前置条件
        preconditionIsTrue(isValid(conversationId), new IllegalArgumentException("conversationId is invalid."));

        return conversationId.split(separator)[index];
    }

    public static void main(String[] args) throws Exception {
        // The first three calls are meant to print identical IDs, showing that argument order does
        // not matter.
        String conversationId = generateConversationId_Private("demoarea", "alice", "bob", "demosys", "private");
        String conversationIdAgain = generateConversationId_Private("demoarea", "alice", "bob", "demosys", "private");
        String anotherConversationId = generateConversationId_Private("demoarea", "bob", "alice", "demosys", "private");
        String myConversationId = generateConversationId_Private("demoarea", "alice", "alice", "demosys", "private");
        System.out.println(conversationId);
        System.out.println(conversationIdAgain);
        System.out.println(anotherConversationId);
        System.out.println(myConversationId);
        System.out.println(getAccountArea(conversationId));
        System.out.println(getFrom(conversationId));
        System.out.println(getTo(conversationId));
        System.out.println(getAnotherSide(conversationId, "alice"));
        System.out.println(getBizSys(conversationId));
        System.out.println(getBizType(conversationId));
    }

    private static void preconditionIsTrue(Boolean expression, Exception exception) throws Exception {
        if (!expression) {
            throw exception;
        }
    }
}
