/*
 * Stand-in for the sibling HR platform app's service result (kd.hr.hbp): success or failure with a message.
 */
package kd.hr.hbp.common.mservice;

public class HRMServiceResult {

    private final boolean success;
    private final String message;

    public HRMServiceResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public static HRMServiceResult success() {
        return new HRMServiceResult(true, null);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
