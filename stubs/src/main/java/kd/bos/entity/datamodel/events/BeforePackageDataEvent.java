/*
 * Stand-in for the platform's event before a list's rows are sent (kd.bos): the rows.
 */
package kd.bos.entity.datamodel.events;

import kd.bos.dataentity.entity.DynamicObjectCollection;

public class BeforePackageDataEvent {

    private final DynamicObjectCollection pageData;

    public BeforePackageDataEvent(DynamicObjectCollection pageData) {
        this.pageData = pageData;
    }

    public DynamicObjectCollection getPageData() {
        return pageData;
    }
}
