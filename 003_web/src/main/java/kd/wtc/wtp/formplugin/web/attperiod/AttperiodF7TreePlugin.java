/*
 * Drives a tree-plus-list selector for "wtp_attperiod" records. The tree has a root "-1" whose
 * children are the audited periods, and the list is filtered by masterid: all listed periods when
 * the root is chosen, or one period when a child node is chosen. Whether disabled periods appear
 * is stored as a string in the page cache under "containsdisenable". That value is seeded to true
 * on the first initialize and flipped on every change of the field, after which the tree is
 * rebuilt. In multi-select lookups, row clicks copy the selected rows into the selected-list
 * panel, and removing an item there deselects the list row with the same primary key.
 */
package kd.wtc.wtp.formplugin.web.attperiod;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ValueTextItem;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Button;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.BillList;
import kd.bos.list.F7SelectedList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.events.F7SelectedListRemoveEvent;
import kd.bos.list.events.F7SelectedListRemoveListener;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.list.plugin.StandardTreeListPlugin;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.common.enums.DataStatus;

/**
 * @Description 树形列表选择器
 */
public class AttperiodF7TreePlugin extends StandardTreeListPlugin implements F7SelectedListRemoveListener {
    /**
     * 是否包含禁用
     */
    private static final String BTN_CONTAINSDISENABLE = "containsdisenable";
    /**
     * 默认包含禁用
     */
    private static final boolean DISENABLE_DEFAULT = true;
    /**
     * 已选列表数据区域
     */
    public static final String F_7_SELECTEDLISTAP = "selectedlistap";
    /**
     * 列表数据区域
     */
    public static final String BILLLISTAP = "billlistap";

    /**
     * 事件注册
     */
    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        //当前并非树形列表选择器时，不执行后面逻辑
        if (!isCurrentF7List()) {
            return;
        }
        //确定按钮注册点击监听
        Button btnok = this.getControl("btnok");
        // This plugin is registered as the listener for btnok clicks and for the selected-list
        // panel's click, remove and remove-all events.
        btnok.addClickListener(this);
        //已选择组件事件注册
        F7SelectedList f7SelectedList = (F7SelectedList) this.getView().getControl(AttperiodF7TreePlugin.F_7_SELECTEDLISTAP);
        // The selected-list panel may be absent from the form, and then its listeners are skipped.
        if (f7SelectedList != null) {
            //注册单击监听
            f7SelectedList.addClickListener(this);
            //移除前监听
            f7SelectedList.addF7SelectedListRemoveListener(this);
            //移除所有监听
            f7SelectedList.addF7SelectedListRemoveAllListener(this);
        }
    }

    /**
     * 当前是否是弹出的表选择器
     */
    private Boolean isCurrentF7List() {
        // The listeners above are registered only when the form id is exactly
        // "wtp_attperiodtreelistf7".
        if ("wtp_attperiodtreelistf7".equals(this.getView().getFormShowParameter().getFormId())) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * 过滤条件设置
     */
    public void setFilter(SetFilterEvent evt) {
        // Rows are sorted by begindate, newest first, and every row must have a master status
        // equal to the audit code.
        evt.setOrderBy("begindate desc");
        //加载所有审核的考勤周期
        QFilter statustFilter = new QFilter("masterid.status", "=", DataStatus.AUDIT.getCode());
        evt.getQFilters().add(statustFilter);

        // The enable = "1" restriction is added only when the model field holds false; a null
        // value adds no such filter.
        if(getModel().getValue(BTN_CONTAINSDISENABLE)==Boolean.FALSE){
            QFilter qfilter = new QFilter("masterid.enable", "=", "1");
            evt.getQFilters().add(qfilter);
        }
    }

    /*
     * 属性改变
     */
    public void propertyChanged(PropertyChangedArgs evt) {
        String name = evt.getProperty().getName();
        if (BTN_CONTAINSDISENABLE.equals(name)) {
            // The cached flag is flipped on each change instead of copied from the field. Starting
            // from "true", one change stores "false", and getAttperiod then adds the enable
            // filter.
            boolean isShowDisable = Boolean.parseBoolean(this.getPageCache().get(BTN_CONTAINSDISENABLE));
            this.getPageCache().put(BTN_CONTAINSDISENABLE, String.valueOf(!isShowDisable));
            // Focus moves to the root before the refresh, and intiTree then rebuilds the root and
            // its children so the tree follows the new flag.
            super.treeListView.focusRootNode();
            super.treeListView.refresh();
            intiTree();
        }
    }

    @Override
    public void initialize() {
        IPageCache pageCache = getPageCache();
        // The "initialize" marker makes the default seed run once per page, so later initialize
        // calls keep a value that has been toggled.
        if (null == pageCache.get("initialize")) {
            pageCache.put("initialize", "true");
            pageCache.put(BTN_CONTAINSDISENABLE, String.valueOf(DISENABLE_DEFAULT));
        }
        super.initialize();
        ((ListView) this.getView()).setNeedRefreshTree(false);
    }

    @Override
    public void refreshNode(RefreshNodeEvent evt) {
        String nodeId = evt.getNodeId().toString();
        // Expanding the root "-1" rebuilds its period children with getCloudNodes; any other node
        // id is left to the parent's handling.
        if (HRStringUtils.equals(nodeId, "-1")) {
            List<TreeNode> childNodes = getCloudNodes();
            evt.setChildNodes(childNodes);
        } else {
            super.refreshNode(evt);
        }
    }
    /*
     * 初始化树
     */
    public void initializeTree(EventObject evt) {
        intiTree();
    }

    private void intiTree() {
        // The root id "-1" is the value that refreshNode and buildTreeListFilter test for. Opening
        // the root and making it current shows all periods first.
        TreeNode root = new TreeNode();
        root.setText(ResManager.loadKDString("考勤周期列表", "AttperiodF7TreePlugin_0", "wtc-wtp-formplugin"));
        root.setParentid("");
        root.setId("-1");
        root.setIsOpened(true);
        List<TreeNode> cloudNodes = getCloudNodes();
        root.addChildren(cloudNodes);
        getTreeModel().setRoot(root);
        getTreeModel().setCurrentNodeId(root.getId());
    }

    private List<TreeNode> getCloudNodes() {
        // Each period becomes a child of "-1", with its id as the node id and its name as the
        // text. When there are no periods, the list is empty and the root has no children.
        DynamicObject[] attPeriodObjects = getAttperiod();
        List<TreeNode> cloudNode = new ArrayList<>(attPeriodObjects.length);
        for (DynamicObject dynamicObject : attPeriodObjects) {
            TreeNode node = new TreeNode("-1", String.valueOf(dynamicObject.getLong("id")),
                    dynamicObject.getString("name"));
            cloudNode.add(node);
        }
        return cloudNode;
    }

    private DynamicObject[] getAttperiod() {
        // useorg is optional; when present it is turned into a Long through toString, so it must
        // hold a numeric value.
        Object useorg = getView().getFormShowParameter().getCustomParam("useorg");
        HRBaseServiceHelper attPeriodHelper = new HRBaseServiceHelper("wtp_attperiod");
        String selects = "name,id";
        // Slot 0 always holds the status filter, and slot 1 is filled only when disabled periods
        // are hidden.
        QFilter[] qFilters = new QFilter[2];
        //是否选择禁用
        boolean isShowDisable = Boolean.parseBoolean(this.getPageCache().get(BTN_CONTAINSDISENABLE));
        //已审核的数据
        qFilters[0] = new QFilter("status", "=", DataStatus.AUDIT.getCode());
        //按使用组织拼接基础资料过滤
        if (useorg != null) {
            // The base-data filter for the use organisation is ANDed onto the status filter in
            // slot 0.
            QFilter baseDataFilter = BaseDataServiceHelper.getBaseDataFilter(
                    "wtp_attperiod",Long.valueOf(useorg.toString()));
            qFilters[0] = qFilters[0].and(baseDataFilter);
        }
        if(!isShowDisable){
            qFilters[1] = new QFilter("enable", "=", Boolean.TRUE);
        }
        DynamicObject[] attPeriodObjects = attPeriodHelper.query(selects, qFilters);
        return attPeriodObjects;
    }


    @Override
    public void buildTreeListFilter(BuildTreeListFilterEvent evt) {
        super.buildTreeListFilter(evt);
        // Node ids are parsed as longs, so every tree node id must be numeric; "-1" parses to -1L
        // and selects the root branch.
        Long focusNodeId = Long.parseLong(evt.getNodeId().toString());
        if (focusNodeId.equals(-1L)) {
            // For the root, the list is limited to the masterids of every period that getAttperiod
            // returns, under the same status, organisation and enable rules. An empty result gives
            // an in-filter with no ids.
            DynamicObject[] attPeriodObjects = getAttperiod();
            List<Long> ids = Arrays.stream(attPeriodObjects).map(object -> object.getLong("id")).collect(Collectors.toList());
            QFilter modelFilter = new QFilter("masterid", "in", ids);
            evt.addQFilter(modelFilter);
        } else {
            // A period node limits the list to rows whose masterid equals that period's id, for
            // example node "1001" giving masterid = 1001.
            QFilter modelFilter = new QFilter("masterid", "=", focusNodeId);
            evt.addQFilter(modelFilter);
        }
    }

    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);
        ListShowParameter view = (ListShowParameter) this.getView().getFormShowParameter();
        Boolean multiSelect = view.isMultiSelect();
        // The selected-list panel is visible only when multi-select is true; a null value hides
        // it.
        this.getView().setVisible(null != multiSelect && multiSelect, new String[]{F_7_SELECTEDLISTAP});

    }

    @Override
    public void listRowClick(ListRowClickEvent evt) {
        super.listRowClick(evt);

        ListShowParameter view = (ListShowParameter) this.getView().getFormShowParameter();
        //多选时，已选列表现实内容
          if(view.isLookUp() && view.isMultiSelect()){
              // This path runs only for multi-select lookups, and it stops when the click event
              // has no BillList source.
              F7SelectedList f7SelectedList = (F7SelectedList) this.getView().getControl(F_7_SELECTEDLISTAP);
              BillList billlist=(BillList)evt.getSource();
             if(billlist ==null){
                 return;
             }
              // Items for every currently selected row are passed to the panel; when nothing is
              // selected, the panel is emptied instead.
              ListSelectedRowCollection listRow = billlist.getSelectedRows();
              if(CollectionUtils.isEmpty(listRow)) {
                  f7SelectedList.removeAllItems();
                  return;
              }
              List<ValueTextItem> valueTextItems = new ArrayList<>(listRow.size());
              for(ListSelectedRow row:listRow){
                  // The item value is the primary key as text, which RemoveClick later parses back
                  // to a Long.
                  ValueTextItem valueTextItem =new ValueTextItem(row.getPrimaryKeyValue()+"",row.getName());
                  valueTextItems.add(valueTextItem);
              }
              f7SelectedList.addItems(valueTextItems);
          }
    }
    /**
     * @Description 绑定已选择列表的移除事件
     */
    @Override
    public void RemoveClick(F7SelectedListRemoveEvent f7SelectedListRemoveEvent) {
        //移除值
        Object param = f7SelectedListRemoveEvent.getParam();
        BillList list =(BillList)this.getView().getControl(BILLLISTAP);
        if(list!=null){
            // The selection is read before clearSelection so that it can be put back without the
            // removed row.
            ListSelectedRowCollection listSelectedRows = list.getSelectedRows();
            list.clearSelection();
            // With a null param, the selection stays cleared and is not put back before the
            // refresh.
            if (param != null) {
                // The param must be a numeric string matching the pk text set in listRowClick. For
                // example, "1001" becomes 1001L, and only rows whose pk equals that Long are
                // removed.
                Long removedPkId=Long.parseLong((String)param);
                //根据id匹配需要移除的实体数据
                listSelectedRows.removeIf(row->row.getPrimaryKeyValue().equals(removedPkId));
                list.putSelectedRows(listSelectedRows);
            }
            // The list is refreshed in both cases so that its checkboxes show the updated
            // selection.
            list.refreshData();
        }
    }
}
