/*
 * Stand-in for the platform's entity metadata cache (kd.bos): an entity's type by number. With no
 * entity metadata, every entity's type is one object of the most derived type (a query entity that
 * selects no fields).
 */
package kd.bos.entity;

public class EntityMetadataCache {

    public static MainEntityType getDataEntityType(String entityNumber) {
        return new QueryEntityType(entityNumber);
    }
}
