/*
 * Stand-in for the platform's form plugin type (kd.bos).
 */
package kd.bos.form.plugin;

public interface IFormPlugin {
}
