/*
 * Stand-in for the sibling HR platform app's query-entity mapping (kd.hr.hbp): the stand-in has no query entities, so a number maps to itself.
 */
package kd.hr.hbp.business.servicehelper;

public class QueryEntityServiceHelper {

    public static String getDataEntityNumber(String entityNumber) {
        return entityNumber;
    }
}
