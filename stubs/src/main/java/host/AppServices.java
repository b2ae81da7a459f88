/*
 * Part of the platform stand-in: the other apps' microservices that this project calls (HR person
 * info, HR change records, message centre, permissions, attendance records), answered over the
 * in-memory store. A record comes back as a map of its properties; a link (a record or an id) is
 * also given as "name_id".
 */
package host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.hr.hbp.common.model.AuthorizedOrgResultWithSub;

/**
 * Answers each call by switching on the service and method names joined with a dot; each branch
 * reads the in-memory Store, and a pair with no branch throws UnsupportedOperationException. The
 * helper ids turns an id argument that is a collection, an array or one value into a list, and
 * maps, infos and the inline filters match stored records against it by long value. map leaves out
 * entry collections and puts a linked record's id in place of the record.
 */
public class AppServices {

    public static Object call(String app, String service, String method, Object[] args) {
        switch (service + "." + method) {
            case "IHRPIPersonService.listEmpposorgrels":
                return maps("hrpi_empposorgrel", "person", args[args.length - 1]);
            case "IHRPIEmployeeService.getEmpentrel":
                List<Map<String, Object>> rels = maps("hrpi_empentrel", "employee", args[0]);
                return rels.isEmpty() ? null : rels.get(0);
            case "IHRPIPersonSyncService.listInfo":
                return maps((String) args[0], "boid", args[2]);
            case "IwtteInfoService.queryStorageToByFileBoId":
                return byFile(args[0], "storageto");
            case "IwtteInfoService.queryLockToByFileBoIds":
                return byFile(args[0], "lockto");
            case "IwtteInfoService.queryFrozenScopeByFileBoIds":
                // Every file asked for has a scope; one with nothing frozen has an empty one.
                Map<Long, Map<Date, Date>> frozen = new HashMap<>();
                ids(args[0]).forEach(id -> frozen.put(DynamicObject.toLong(id), Collections.emptyMap()));
                for (DynamicObject info : infos(args[0])) {
                    if (info.getDate("frozenfrom") != null) {
                        frozen.put(info.getLong("fileboid"), Collections.singletonMap(info.getDate("frozenfrom"), info.getDate("frozento")));
                    }
                }
                return frozen;
            case "IwtteInfoService.queryAllWtteInfoByFileBoId":
                // A file's info: its freezing as the freeze dialog names it (from, to, who, when).
                Map<Long, Map<String, Object>> all = new HashMap<>();
                for (DynamicObject info : infos(args[0])) {
                    Map<String, Object> one = map(info);
                    one.put("frozenstartdate", info.getDate("frozenfrom"));
                    one.put("frozenenddate", info.getDate("frozento"));
                    one.put("frozeneridname", info.getString("frozener.name"));
                    all.put(info.getLong("fileboid"), one);
                }
                return all;
            case "IwtteInfoService.queryStorageTo":
                Map<Long, Date> storageTo = new HashMap<>();
                for (DynamicObject info : Store.get().list("wtte_info")) {
                    if (ids(args[0]).stream().anyMatch(id -> DynamicObject.toLong(id) == info.getLong("personid"))) {
                        storageTo.put(info.getLong("personid"), info.getDate("storageto"));
                    }
                }
                return storageTo;
            case "IHPFSPersonChgService.getChgInfoDetailByRecordId":
                DynamicObject record = Store.get().byId(args[0]);
                if (record == null) {
                    return null;
                }
                List<Map<String, Object>> changes = new ArrayList<>();
                for (DynamicObject change : record.getDynamicObjectCollection("changes")) {
                    changes.add(map(change));
                }
                return Collections.singletonMap("data", Collections.singletonMap("data", changes));
            case "IHRCSMsgService.updateConsumeMsgInfo":
                DynamicObject consumed = new DynamicObject(new DynamicObjectType("hrcs_msgconsume"));
                ((Map<?, ?>) args[0]).forEach((k, v) -> consumed.set(k.toString(), v));
                Store.get().save(consumed);
                return null;
            // This stub answers false for every argument, so no entity is exempt from data rules;
            // the platform's permission service decides this by the entity and the user's
            // permissions.
            case "IHRCSBizDataPermissionService.isIgnoreEntityDataRule":
                return Boolean.FALSE;
            // This stub gives full access to all admin orgs for every caller, whatever the
            // arguments; the platform's service returns the orgs that the user is authorized for.
            case "IHRCSBizDataPermissionService.getAuthorizedAdminOrgsWithSub":
                return AuthorizedOrgResultWithSub.allOrg();
            case "IHRPIWorkRoleService.getDirectSuperiorByDepempId":
                // The direct superiors (hrpi_directsuperior: depemp, superior) of each employment.
                Map<Long, List<Map<String, Object>>> superiors = new LinkedHashMap<>();
                for (DynamicObject link : Store.get().list("hrpi_directsuperior")) {
                    if (ids(args[0]).stream().anyMatch(id -> DynamicObject.toLong(id) == link.getLong("depemp.id"))) {
                        Map<String, Object> superior = new LinkedHashMap<>();
                        superior.put("superior.name", link.getString("superior.name"));
                        superior.put("superior.headsculpture", link.getString("superior.headsculpture"));
                        superiors.computeIfAbsent(link.getLong("depemp.id"), id -> new ArrayList<>()).add(superior);
                    }
                }
                return superiors;
            case "IHRPIWorkRoleService.getMainChargeByOrg":
                // The heads (hrpi_orgcharge: adminorg, person) of the admin orgs.
                List<Map<String, Object>> heads = new ArrayList<>();
                for (DynamicObject link : Store.get().list("hrpi_orgcharge")) {
                    if (ids(args[0]).stream().anyMatch(id -> DynamicObject.toLong(id) == link.getLong("adminorg.id"))) {
                        Map<String, Object> head = new LinkedHashMap<>();
                        head.put("name", link.getString("person.name"));
                        head.put("headsculpture", link.getString("person.headsculpture"));
                        heads.add(head);
                    }
                }
                return heads;
            default:
                throw new UnsupportedOperationException("no stand-in for the service " + app + "." + service + "." + method);
        }
    }

    private static List<Object> ids(Object idOrIds) {
        if (idOrIds instanceof Collection) {
            return new ArrayList<>((Collection<?>) idOrIds);
        }
        return idOrIds instanceof Object[] ? Arrays.asList((Object[]) idOrIds) : Collections.singletonList(idOrIds);
    }

    private static List<Map<String, Object>> maps(String entity, String field, Object idOrIds) {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Object> ids = ids(idOrIds);
        for (DynamicObject record : Store.get().list(entity)) {
            for (Object id : ids) {
                if (DynamicObject.toLong(record.get(field)) == DynamicObject.toLong(id)) {
                    rows.add(map(record));
                }
            }
        }
        return rows;
    }

    private static Map<String, Object> map(DynamicObject record) {
        Map<String, Object> map = new LinkedHashMap<>();
        record.getValues().forEach((k, v) -> {
            if (v instanceof DynamicObjectCollection) {
                return;
            }
            map.put(k, v instanceof DynamicObject ? DynamicObject.idOf(v) : v);
            if ((v instanceof DynamicObject || v instanceof Long) && !"id".equals(k)) {
                map.put(k + "_id", DynamicObject.idOf(v));
            }
        });
        return map;
    }

    private static List<DynamicObject> infos(Object fileBoIds) {
        List<DynamicObject> infos = new ArrayList<>();
        List<Object> ids = ids(fileBoIds);
        for (DynamicObject info : Store.get().list("wtte_info")) {
            if (ids.stream().anyMatch(id -> DynamicObject.toLong(id) == info.getLong("fileboid"))) {
                infos.add(info);
            }
        }
        return infos;
    }

    private static Map<Long, Date> byFile(Object fileBoIds, String field) {
        Map<Long, Date> dates = new HashMap<>();
        for (DynamicObject info : infos(fileBoIds)) {
            dates.put(info.getLong("fileboid"), info.getDate(field));
        }
        return dates;
    }
}
