/*
 * Stand-in for the platform's form show types (kd.bos).
 */
package kd.bos.form;

public enum ShowType {
    Modal, MainNewTabPage, InContainer, NonModal, Floating, NewWindow, InCurrentForm
}
