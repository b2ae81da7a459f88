/*
 * Stand-in for the sibling attendance app's exception (kd.wtc.wtbs).
 */
package kd.wtc.wtbs.common.lang;

import kd.bos.exception.KDBizException;

public class WTCException extends KDBizException {

    private static final long serialVersionUID = 1L;

    public WTCException(String message) {
        super(message);
    }

    public WTCException(Throwable cause) {
        super(cause.getMessage());
        initCause(cause);
    }
}
