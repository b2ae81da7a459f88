/*
 * Stand-in for the platform's field property (kd.bos): with no metadata, its name, and its base entity taken from the store record it links to.
 */
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class BasedataProp extends ComboProp implements IDataEntityProperty {

    private final String name;
    private String baseEntityId;
    private IDataEntityProperty parent;

    public BasedataProp(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    public IDataEntityProperty getParent() {
        return parent;
    }

    public void setParent(IDataEntityProperty parent) {
        this.parent = parent;
    }
}
