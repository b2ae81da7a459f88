/*
 * Drives a time-segment combination bill form: which dependent fields are shown and required
 * follows the values of calctype and totaltype, both after data is bound and whenever either
 * property changes. Hidden fields go through one helper that makes them optional and clears their
 * value. The unaudit button is blocked while rows in t_wtam_triggerentry in the wtc database still
 * point at this bill's id. The attitem F7 list is narrowed so that items already chosen in the
 * entry rows are left out.
 */
package kd.wtc.wtp.formplugin.web.timesplit;

import java.sql.Types;
import java.util.EventObject;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;
import kd.bos.db.SqlParameter;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;

/**
 *
 * @ClassName: TimeTotalPlugin
 * @Description: 时段组合
 *
 */
public class TimeTotalPlugin extends HRCoreBaseBillEdit implements BeforeF7SelectListener {

	@Override
	public void registerListener(EventObject evt) {
		super.registerListener(evt);
		// The control may not be on the view, so the listener is only registered when it is found;
		// beforeF7Select then runs for each attitem lookup.
		BasedataEdit attitem = (BasedataEdit)this.getView().getControl("attitem");
		if (Objects.nonNull(attitem)) {
			// 注册事件
			attitem.addBeforeF7SelectListener(this);
		}
	}

	@Override
	public void afterBindData(EventObject evt) {
		// 先执行父类方法，保证上下文更新
		super.afterBindData(evt);
		// All five dependent fields start hidden, and initView then shows again only those that
		// the stored calctype and totaltype need.
		this.getView().setVisible(false, "calchours","offtype","totaldatetype","totaltype","calchoursave");
		this.initView();
	}

	@Override
	public void propertyChanged(PropertyChangedArgs evt) {
		super.propertyChanged(evt);
		String name = evt.getProperty().getName();
		// calctype "A" needs calchours and offtype, and "B" needs totaldatetype and totaltype; any
		// other value hides and clears all four. calchoursave is needed only for calctype "B" with
		// totaltype "A".
		if (HRStringUtils.equals(name, "calctype")) {
			if (HRStringUtils.equals((String) this.getModel().getValue("calctype"), "A")) {
				FieldEdit control = (FieldEdit)this.getControl("calchours");
				control.setMustInput(true);
				FieldEdit control2 = (FieldEdit)this.getControl("offtype");
				control2.setMustInput(true);
				this.getView().setVisible(true, "calchours","offtype");
				this.hideFieldAndResetValue("calchoursave",true);
			} else {
				this.hideFieldAndResetValue("calchours",true);
				this.hideFieldAndResetValue("offtype",true);
			}
			if (HRStringUtils.equals((String) this.getModel().getValue("calctype"), "B")) {
				FieldEdit control = (FieldEdit)this.getControl("totaldatetype");
				control.setMustInput(true);
				FieldEdit control2 = (FieldEdit)this.getControl("totaltype");
				control2.setMustInput(true);
				this.getView().setVisible(true, "totaldatetype","totaltype");
			} else {
				this.hideFieldAndResetValue("totaldatetype",true);
				this.hideFieldAndResetValue("totaltype",true);
			}
			// When calctype has just moved away from "B", totaltype was cleared above, so this
			// check also hides calchoursave in that case.
			if (HRStringUtils.equals((String) this.getModel().getValue("totaltype"), "A")
					&& HRStringUtils.equals((String) this.getModel().getValue("calctype"), "B")) {
				FieldEdit control = (FieldEdit)this.getControl("calchoursave");
				control.setMustInput(true);
				this.getView().setVisible( true, "calchoursave");
			} else {
				this.hideFieldAndResetValue("calchoursave",true);
			}
		} else if (HRStringUtils.equals(name, "totaltype")) {
			if (HRStringUtils.equals((String) this.getModel().getValue("totaltype"), "A")
					&& HRStringUtils.equals((String) this.getModel().getValue("calctype"), "B")) {
				FieldEdit control = (FieldEdit)this.getControl("calchoursave");
				control.setMustInput(true);
				this.getView().setVisible( true, "calchoursave");
			} else {
				this.hideFieldAndResetValue("calchoursave",true);
			}

		}
	}

	public void beforeItemClick(BeforeItemClickEvent evt) {
		super.beforeItemClick(evt);
		String operationKey = evt.getOperationKey();
		if ("unaudit".equals(operationKey)) {
			Long id = (Long)this.getModel().getValue("id");
			// Counts trigger entries whose ftotalid is the current bill's id.
			String sql = "select count(1) as counts from t_wtam_triggerentry where ftotalid = ?";
			SqlParameter[] params = new SqlParameter[1];
			params[0] = new SqlParameter(":FTOTALID", Types.BIGINT, id);
			ResultSetHandler<Integer> callBackHanlder = (rs) -> {
				if (rs.next()) {
					return rs.getInt("counts");
				}
				// An empty result gives -1, which is not above zero, so the unaudit goes ahead.
				return -1;
			};
			Integer count = DB.query(DBRoute.of("wtc"), sql, params, callBackHanlder);
			// For example, a count of 2 shows the error and cancels the click, so the unaudit
			// operation never starts.
			if (count > 0) {
				this.getView().showErrorNotification(
						ResManager.loadKDString("存在时段组合数据，无法反审核", "TimeTotalPlugin_0", "wtc-wtp-formplugin"));
				evt.setCancel(true);
			}
		}
	}

	@Override
	public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
		DynamicObjectCollection entryentity = getModel().getEntryEntity("entryentity");
		// Collects the ids of attitem values already set in the entry rows and skips rows whose
		// attitem is empty.
		List<Long> idList = entryentity.stream().map(ee -> {
			if (ee.getDynamicObject("attitem") == null) {
				return null;
			} else {
				return ee.getDynamicObject("attitem").getLong("id");
			}
		}).filter(Objects::nonNull).collect(Collectors.toList());
		ListShowParameter listShowParameter = (ListShowParameter)beforeF7SelectEvent.getFormShowParameter();
		// The "not in" filter also leaves out the value of the row being edited, because every row
		// is collected.
		QFilter filter = new QFilter("ID", "not in",idList);
		listShowParameter.getListFilterParameter().setFilter(filter);
	}

	/**
	 * Only shows fields and sets them as required; it relies on afterBindData having hidden all
	 * five fields first.
	 */
	private void initView() {
		if (HRStringUtils.equals((String) this.getModel().getValue("calctype"), "A")) {
			FieldEdit control = (FieldEdit)this.getControl("calchours");
			control.setMustInput(true);
			FieldEdit control2 = (FieldEdit)this.getControl("offtype");
			control2.setMustInput(true);
			this.getView().setVisible(true, "calchours","offtype");
			this.getView().setVisible(false, "calchoursave");
			FieldEdit calchoursave = (FieldEdit)this.getControl("calchoursave");
			calchoursave.setMustInput(false);
		}
		if (HRStringUtils.equals((String) this.getModel().getValue("calctype"), "B")) {
			FieldEdit control = (FieldEdit)this.getControl("totaldatetype");
			control.setMustInput(true);
			FieldEdit control2 = (FieldEdit)this.getControl("totaltype");
			control2.setMustInput(true);
			this.getView().setVisible(true, "totaldatetype","totaltype");
			if (HRStringUtils.equals((String) this.getModel().getValue("totaltype"), "A")) {
				FieldEdit control3 = (FieldEdit)this.getControl("calchoursave");
				control3.setMustInput(true);
				this.getView().setVisible(true, "calchoursave");
			}
		}
	}

	/**
	 * 隐藏字段，并将值重置为空
	 *
	 * @param resetFlag 是否需要重置为空，true是，false否，不重置为空
	 * @param key       要隐藏字段的key
	 */
	private void hideFieldAndResetValue(String key, boolean resetFlag) {
		FieldEdit control = (FieldEdit)this.getControl(key);
		// The required flag is dropped before hiding, so a hidden field is not left required.
		control.setMustInput(false);
		this.getView().setVisible(false, key);
		if (resetFlag) {
			// Every call in this class passes true, so a hidden field always loses its value.
			this.getModel().setValue(key, null);
		}
	}
}
