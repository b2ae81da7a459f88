/*
 * Part of the host runner (stand-in for the platform's controls): with no form metadata the runner
 * cannot know a control's type, so every control is one object of the most derived control class,
 * which is an instance of each control type the plugins cast to.
 */
package host;

import kd.bos.report.ReportList;

public class AnyControl extends ReportList {
}
