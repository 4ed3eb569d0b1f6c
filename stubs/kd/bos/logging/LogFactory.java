package kd.bos.logging;

import java.util.logging.Logger;

/**
 * Stand-in for the platform's LogFactory: a Log over the java.util.logging logger of the class.
 */
public class LogFactory {

    public static Log getLog(Class<?> type) {
        return new Log(Logger.getLogger(type.getName()));
    }
}
