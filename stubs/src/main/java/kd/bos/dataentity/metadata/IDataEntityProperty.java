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

    /** The entity or entry holding the property. */
    default IDataEntityProperty getParent() {
        return null;
    }

    /** The place of the property in its entity type's property list; none (-1) outside one. */
    default int getOrdinal() {
        return -1;
    }
}
