/*
 * Collects the ids of the objects referenced by one named property across every row of an entry
 * collection.
 */
package kd.wtc.wtp.utils;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * 获取参数ID列表
 */
public class PerSumCommUtils {

    /**
     * 参数值中获取参数ID列表，空值跳过
     */
    public static List<Long> filterParamToList(DynamicObjectCollection entryEntity, String paramName){
        // Row order is kept and duplicate ids stay; rows whose property is null are dropped, so an
        // empty collection or all-empty rows give an empty list.
        List<Long> idList = entryEntity.stream().map(dynamicObject -> {
            DynamicObject course = dynamicObject.getDynamicObject(paramName);
            if(course!=null){
                return course.getLong("id");
            }
            return null;
        }).filter(Objects::nonNull).collect(Collectors.toList());

        return idList;
    }

}
