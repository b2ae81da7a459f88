/*
 * Stand-in for the platform's request context (kd.bos): the current user and org, set by the
 * runner's `user` command (user 1, org 1 otherwise).
 */
package kd.bos.context;

public class RequestContext {

    private static RequestContext current = new RequestContext(1L, 1L);

    private final long userId;
    private final long orgId;

    public RequestContext(long userId, long orgId) {
        this.userId = userId;
        this.orgId = orgId;
    }

    public static RequestContext get() {
        return current;
    }

    public static RequestContext getOrCreate() {
        return current;
    }

    /** The user's session: one per user here. */
    public String getGlobalSessionId() {
        return "session" + userId;
    }

    public static void set(RequestContext context) {
        current = context;
    }

    public long getCurrUserId() {
        return userId;
    }

    public String getUserId() {
        return String.valueOf(userId);
    }

    public long getOrgId() {
        return orgId;
    }
}
