/*
 * Stand-in for the platform's query entity type (kd.bos): the fields it selects. With no entity
 * metadata in the stand-in, a query entity selects no fields.
 */
package kd.bos.entity;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.mulentities.QuerySelectField;

public class QueryEntityType extends MainEntityType {

    private final List<QuerySelectField> selectFields = new ArrayList<>();

    public QueryEntityType(String name) {
        super(name);
    }

    public List<QuerySelectField> getSelectFields() {
        return selectFields;
    }
}
