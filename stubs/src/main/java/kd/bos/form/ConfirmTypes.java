/*
 * Stand-in for the platform's confirm box kinds (kd.bos).
 */
package kd.bos.form;

public enum ConfirmTypes {
    Default, Save, Delete
}
