/*
 * Stand-in for the sibling HR platform app's dynamic form plugin (kd.hr.hbp).
 */
package kd.hr.hbp.formplugin.web;

import kd.bos.form.plugin.AbstractFormPlugin;

public class HRDynamicFormBasePlugin extends AbstractFormPlugin {
}
