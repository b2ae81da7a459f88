/*
 * Rejects saving a configuration whose message and attendance item set match another stored
 * configuration. For each record that has a message and at least one attendance item, validate
 * collects the selected item ids. It then queries all other stored configurations that have the
 * same message, excluding the record itself. Rows are grouped by configuration number, and
 * checkMsgAndAttitemExist compares each group with the new item set. The first group that matches
 * adds an error to that record.
 */
package kd.wtc.wtp.opplugin.web.countmsg.validate;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * @Description 批量维护考勤项目与消息配置-保存前校验
 */
public class CountMsgConfValidator extends HRDataBaseValidator {
    /**
     * Shared helper that queries the stored configurations, one row per attendance item of each
     * configuration.
     */
    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("wtp_countmsgconf");
    private static final String MSG_PROPERTY = "msg";
    private static final String ATTITEM_PROPERTY = "attitem";
    /**
     * Path to the item id inside the multi-select attitem field, used to read the item id from
     * each queried row.
     */
    private static final String BASEDATEID_PROPERTY = "attitem.fbasedataid_id";
    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            DynamicObject dynamicObject = dataEntity.getDataEntity();
            // A record with no message cannot clash, so it is skipped; the message is read again
            // on the next line only after this null check.
            if(dynamicObject.getDynamicObject(MSG_PROPERTY) == null){
                continue;
            }
            Long msgId = (Long) dynamicObject.getDynamicObject(MSG_PROPERTY).getPkValue();
            DynamicObjectCollection dynamicObjectCollection = dynamicObject.getDynamicObjectCollection(ATTITEM_PROPERTY);
            // An empty item list has nothing to compare, so the record passes.
            if(dynamicObjectCollection.isEmpty() || msgId == null){
                continue;
            }
            // Item ids of the record being saved; the stored rows are matched against this list.
            List<Long> attitemIds = dynamicObjectCollection.stream().map(ob -> ob.getLong("fbasedataid_id")).collect(Collectors.toList());
            QFilter filter = new QFilter(MSG_PROPERTY, "=", msgId);
            // When the record has a primary key, it is excluded from the query so an edited record
            // is not compared with its own stored copy.
            if(dynamicObject.getPkValue() != null){
                filter.and(new QFilter("id", "not in", dynamicObject.getPkValue()));
            }
            DynamicObject[] objects = HELPER.queryOriginalArray("number,attitem.fbasedataid_id", new QFilter[]{filter});
            // Each key is a stored configuration number, and its list holds that configuration's
            // item rows.
            Map<String, List<DynamicObject>> map = Arrays.asList(objects).stream().collect(Collectors.groupingBy(object -> object.getString("number")));
            checkMsgAndAttitemExist(map,dynamicObjectCollection,attitemIds,dataEntity);
        }
    }

    /**
     * Sets flag to false when some stored configuration has the same number of items as the new
     * record and every one of its items is among the new ids.
     */
    private void checkMsgAndAttitemExist(Map<String, List<DynamicObject>> map,DynamicObjectCollection dynamicObjectCollection,List<Long> attitemIds,ExtendedDataEntity dataEntity){
        boolean flag = true;
        for (Map.Entry<String, List<DynamicObject>> entry : map.entrySet()) {
            // A group is compared only when its row count equals the new item count. For example,
            // with new items {A,B}, a stored group {A,B,C} is skipped.
            if(flag && entry.getValue().size() ==dynamicObjectCollection.size()){
                AtomicInteger index = new AtomicInteger(0);
                entry.getValue().forEach(ob ->{
                    // Counts the stored rows whose item is in the new list; stored {A,B} against
                    // new {A,B} gives 2, and stored {A,C} gives 1.
                    if(!attitemIds.contains(ob.getLong(BASEDATEID_PROPERTY))){
                        return;
                    }
                    index.addAndGet(1);
                });
                // Only a full count marks a duplicate: 2 of 2 matches, while 1 of 2 does not.
                if(dynamicObjectCollection.size() == index.intValue()){
                    flag = false;
                }
            }
            if(!flag){
                break;
            }
        }
        // Only one error is added per record, however many stored configurations match.
        if(!flag){
            addErrorMessage(dataEntity, ResManager.loadKDString("已存在同样的考勤项目与消息配置，保存失败，请修改。", "CountMsgConfValidator_0", "wtc-wtp-opplugin",new Object[0]));
        }
    }
}
