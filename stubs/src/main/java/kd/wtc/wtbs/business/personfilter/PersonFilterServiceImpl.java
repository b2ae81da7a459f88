/*
 * Stand-in for the sibling attendance app's person-range service (kd.wtc.wtbs): the person-range
 * condition of a record is kept as one wtbd_perfilterconfig record (metanumber, basedataid, conditions) in the store.
 */
package kd.wtc.wtbs.business.personfilter;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class PersonFilterServiceImpl {

    private static final PersonFilterServiceImpl INSTANCE = new PersonFilterServiceImpl();

    public static PersonFilterServiceImpl getInstance() {
        return INSTANCE;
    }

    /** Saves the condition text of record basedataId of entity metaNumber, replacing the one it had. */
    public void updateConfig(String metaNumber, String conditions, Long basedataId) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wtbd_perfilterconfig");
        DynamicObject config = helper.loadDynamicObject(new QFilter[]{new QFilter("metanumber", "=", metaNumber),
                new QFilter("basedataid", "=", basedataId)});
        if (config == null) {
            config = helper.generateEmptyDynamicObject();
            config.set("metanumber", metaNumber);
            config.set("basedataid", basedataId);
        }
        config.set("conditions", conditions);
        helper.saveOne(config);
    }
}
