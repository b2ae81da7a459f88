/*
 * Stand-in for the sibling attendance app's per-person attendance period row (kd.wtc.wtbs).
 */
package kd.wtc.wtbs.common.model.period;

public class PerAttPeriodReport {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
