/*
 * Stand-in for the platform's check-box property (kd.bos): with no metadata a check box has no
 * default set, so its default is unchecked. Properties, like controls, form one line of
 * inheritance (BooleanProp, ComboProp, BasedataProp), as the runner cannot know a field's type.
 */
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public abstract class BooleanProp implements IDataEntityProperty {

    public Object getDefValue() {
        return Boolean.FALSE;
    }
}
