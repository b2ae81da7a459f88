/*
 * Stand-in for the sibling HR platform app's filter dialog of an org tree list (kd.hr.hbp): the
 * plugin that its project plugins extend.
 */
package kd.hr.hbp.formplugin.web.org.template;

import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;

public class OrgTreeListFilterTemplatePlugin extends HRDynamicFormBasePlugin {
}
