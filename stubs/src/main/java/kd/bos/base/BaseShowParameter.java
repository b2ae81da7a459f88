/*
 * Stand-in for the platform's parameters of a base-data form to show (kd.bos).
 */
package kd.bos.base;

import kd.bos.bill.BillShowParameter;

public class BaseShowParameter extends BillShowParameter {
}
