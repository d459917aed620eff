/*
 * Holds one shared Logger, which is LoggerDefault until setLogger replaces it for all later
 * getLogger callers.
 */
package cn.teltaren.xxt.ui.notice.photoview.log;

public final class LogManager
{

    private static Logger logger = new LoggerDefault();

    public static void setLogger(Logger customLogger)
    {
        logger = customLogger;
    }

    public static Logger getLogger()
    {
        return logger;
    }
}
