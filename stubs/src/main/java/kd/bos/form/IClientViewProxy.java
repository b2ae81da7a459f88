/*
 * Stand-in for the platform's client state of a view (kd.bos): the state of an entry grid, its selected rows.
 */
package kd.bos.form;

import kd.bos.form.control.AbstractGrid;

public interface IClientViewProxy {
    AbstractGrid.GridState getEntryState(String key);
}
