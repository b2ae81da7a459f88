/*
 * Stand-in for the platform's list view (kd.bos).
 */
package kd.bos.mvc.list;

import kd.bos.list.IListView;

public interface ListView extends IListView {
    void setNeedRefreshTree(boolean needRefreshTree);
}
