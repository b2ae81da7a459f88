/*
 * Stand-in for the platform's key of an app's parameters (kd.bos): app and org.
 */
package kd.bos.entity.param;

public class AppParam {

    private final String appId;
    private final Long orgId;

    public AppParam(String appId, Long orgId) {
        this.appId = appId;
        this.orgId = orgId;
    }

    public String getAppId() {
        return appId;
    }

    public Long getOrgId() {
        return orgId;
    }
}
