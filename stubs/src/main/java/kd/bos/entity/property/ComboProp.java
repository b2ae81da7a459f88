/*
 * Stand-in for the platform's combo property (kd.bos): its items, those the form metadata gives
 * (none otherwise, so a value shows as it is).
 */
package kd.bos.entity.property;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.ValueMapItem;

public abstract class ComboProp extends BooleanProp {

    private final List<ValueMapItem> comboItems = new ArrayList<>();

    public List<ValueMapItem> getComboItems() {
        return comboItems;
    }
}
