/*
 * Stand-in for the platform's base-data sharing (kd.bos), plain: an org uses the base data it creates (createorg) and the records with no creating org.
 */
package kd.bos.servicehelper.basedata;

import kd.bos.orm.query.QFilter;

public class BaseDataServiceHelper {

    public static QFilter getBaseDataFilter(String entity, Long orgId) {
        return new QFilter("createorg.id", "=", orgId).or(new QFilter("createorg", "is null"));
    }
}
