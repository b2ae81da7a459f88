/*
 * Stand-in for the platform's data model of a base-data form (kd.bos).
 */
package kd.bos.mvc.base;

import kd.bos.entity.datamodel.AbstractFormDataModel;

public abstract class BaseModel extends AbstractFormDataModel {
}
