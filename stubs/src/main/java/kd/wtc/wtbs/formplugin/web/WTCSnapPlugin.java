/*
 * Stand-in for the sibling attendance app's base plugin of snapshot forms (kd.wtc.wtbs).
 */
package kd.wtc.wtbs.formplugin.web;

import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

public class WTCSnapPlugin extends HRDataBaseEdit {
}
