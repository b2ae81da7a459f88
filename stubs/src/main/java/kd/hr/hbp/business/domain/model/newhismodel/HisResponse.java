/*
 * Stand-in for the sibling HR platform app's history-service answer (kd.hr.hbp): its data.
 */
package kd.hr.hbp.business.domain.model.newhismodel;

public class HisResponse<T> {

    private final T data;

    public HisResponse(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
