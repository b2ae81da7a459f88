/*
 * Stand-in for the platform's entity type (kd.bos): the entity number; its properties are the
 * names the record holds, or those the store's records of the entity hold and the fields of the
 * entity's form metadata, as the stand-in is schemaless; a combo's items come from that metadata.
 */
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.LinkedHashSet;
import java.util.Set;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class DynamicObjectType {

    private final String name;
    private final DynamicObject record;

    public DynamicObjectType(String name) {
        this(name, null);
    }

    public DynamicObjectType(String name, DynamicObject record) {
        this.name = name;
        this.record = record;
    }

    public String getName() {
        return name;
    }

    public String getExtendName() {
        return name;
    }

    public DataEntityPropertyCollection getProperties() {
        Set<String> names = new LinkedHashSet<>();
        if (record != null) {
            names.addAll(record.getValues().keySet());
        } else {
            for (DynamicObject stored : Store.get().list(name)) {
                names.addAll(stored.getValues().keySet());
            }
            names.addAll(host.Metadata.of(name).fields().keySet());
        }
        DataEntityPropertyCollection properties = new DataEntityPropertyCollection(names);
        // a combo field's items, as the entity's form metadata gives them
        properties.forEach(p -> ((kd.bos.entity.property.ComboProp) p).getComboItems().addAll(host.Metadata.of(name).comboItems(p.getName())));
        return properties;
    }
}
