/*
 * Stand-in for the platform's property list of an entity type (kd.bos).
 */
package kd.bos.dataentity.metadata.clr;

import java.util.ArrayList;
import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DataEntityPropertyCollection extends ArrayList<IDataEntityProperty> {

    private static final long serialVersionUID = 1L;

    public DataEntityPropertyCollection(Collection<String> names) {
        for (String name : names) {
            int ordinal = size();
            // Every property here is a BasedataProp, whatever its field holds, unlike the
            // platform, whose properties have types matching their fields.
            add(new kd.bos.entity.property.BasedataProp(name) {
                public int getOrdinal() {
                    return ordinal;
                }
            });
        }
    }

    public boolean containsKey(String name) {
        return get(name) != null;
    }

    @Override
    public boolean contains(Object name) {
        return name instanceof String ? containsKey((String) name) : super.contains(name);
    }

    public IDataEntityProperty get(String name) {
        for (IDataEntityProperty property : this) {
            if (property.getName().equals(DynamicObject.key(name))) {
                return property;
            }
        }
        return null;
    }
}
