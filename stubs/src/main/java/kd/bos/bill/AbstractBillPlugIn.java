/*
 * Stand-in for the platform's bill form plugin (kd.bos).
 */
package kd.bos.bill;

import kd.bos.form.plugin.AbstractFormPlugin;

public abstract class AbstractBillPlugIn extends AbstractFormPlugin {
}
