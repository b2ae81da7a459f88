/*
 * Stand-in for the sibling HR platform app's description of a history-kept entity (kd.hr.hbp): the entity, its history entity, the version field.
 */
package kd.hr.hbp.common.history.model;

public class HistoryEntityModel {

    private String entityType;
    private String hisEntityNumber;
    private String hisVerFieldName;
    private String hisHandlerName;

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getHisEntityNumber() {
        return hisEntityNumber;
    }

    public void setHisEntityNumber(String hisEntityNumber) {
        this.hisEntityNumber = hisEntityNumber;
    }

    public String getHisVerFieldName() {
        return hisVerFieldName;
    }

    public void setHisVerFieldName(String hisVerFieldName) {
        this.hisVerFieldName = hisVerFieldName;
    }

    public String getHisHandlerName() {
        return hisHandlerName;
    }

    public void setHisHandlerName(String hisHandlerName) {
        this.hisHandlerName = hisHandlerName;
    }
}
