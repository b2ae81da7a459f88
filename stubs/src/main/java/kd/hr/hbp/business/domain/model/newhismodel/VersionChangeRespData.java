/*
 * Stand-in for the sibling HR platform app's history-save result (kd.hr.hbp): the records the save wrote.
 */
package kd.hr.hbp.business.domain.model.newhismodel;

import kd.bos.dataentity.entity.DynamicObject;

public class VersionChangeRespData {

    private final DynamicObject[] newDynamicObjects;

    public VersionChangeRespData(DynamicObject[] newDynamicObjects) {
        this.newDynamicObjects = newDynamicObjects;
    }

    public DynamicObject[] getNewDynamicObjects() {
        return newDynamicObjects;
    }
}
