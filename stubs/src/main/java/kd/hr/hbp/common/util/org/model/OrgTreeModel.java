/*
 * Stand-in for the sibling HR platform app's model of an admin-org tree (kd.hr.hbp): the entity of
 * its structure (records linking an admin org to its parent org: adminorg, parentorg) and of its
 * details, and the orgs below an org.
 */
package kd.hr.hbp.common.util.org.model;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class OrgTreeModel {

    private final String structEntity;

    /** The tree of structEntity; the details' entity and the display options (show disabled, show the root, load lazily) only matter to a drawn tree. */
    public OrgTreeModel(String structEntity, String detailEntity, Boolean showDisabled, Boolean showRoot, boolean lazy) {
        this.structEntity = structEntity;
    }

    /** The org, and with includeChild every org below it in the structure. */
    public List<Long> getOrgIds(long orgId, boolean includeChild) {
        List<Long> ids = new ArrayList<>();
        ids.add(orgId);
        DynamicObject[] links = new HRBaseServiceHelper(structEntity).loadDynamicObjectArray(new kd.bos.orm.query.QFilter[0]);
        for (int i = 0; includeChild && i < ids.size(); i++) {
            for (DynamicObject link : links) {
                if (link.getLong("parentorg.id") == ids.get(i) && !ids.contains(link.getLong("adminorg.id"))) {
                    ids.add(link.getLong("adminorg.id"));
                }
            }
        }
        return ids;
    }
}
