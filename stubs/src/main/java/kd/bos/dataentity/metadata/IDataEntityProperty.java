/*
 * Stand-in for the platform's entity property (kd.bos): its name.
 */
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {
    String getName();
}
