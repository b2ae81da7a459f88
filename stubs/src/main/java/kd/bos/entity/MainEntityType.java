/*
 * Stand-in for the platform's main entity type (kd.bos).
 */
package kd.bos.entity;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class MainEntityType extends DynamicObjectType {

    public MainEntityType(String name) {
        super(name);
    }

    /** The type of this record: its fields are the names the record holds. */
    public MainEntityType(String name, kd.bos.dataentity.entity.DynamicObject record) {
        super(name, record);
    }

    /** The fields by name. */
    public java.util.Map<String, kd.bos.dataentity.metadata.IDataEntityProperty> getAllFields() {
        java.util.Map<String, kd.bos.dataentity.metadata.IDataEntityProperty> fields = new java.util.LinkedHashMap<>();
        getProperties().forEach(property -> fields.put(property.getName(), property));
        return fields;
    }

    /** The database route of the entity: its app, the prefix of its number. */
    public String getDBRouteKey() {
        return getName().contains("_") ? getName().substring(0, getName().indexOf('_')) : getName();
    }
}
