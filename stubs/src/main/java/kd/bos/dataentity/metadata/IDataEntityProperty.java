/*
 * Stand-in for the platform's entity property (kd.bos): its name; with no metadata, its display
 * name is its name.
 */
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.LocaleString;

public interface IDataEntityProperty {
    String getName();

    default LocaleString getDisplayName() {
        return new LocaleString(getName());
    }
}
