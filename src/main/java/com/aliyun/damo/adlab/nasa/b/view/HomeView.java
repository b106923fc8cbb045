/*
 * Drives the home screen as the view side of the home contract: it builds three fragments in one
 * container and switches them from a bottom bar. It fills the user, tenant, business-area and
 * workbench lists from data the presenter hands over, and runs the dropdown, search and tenant
 * overlays. The chosen area and business go to encrypted storage under "area_id", "area_name" and
 * "operation_area_id", and changes are pushed to the tiny-app layer through TinyManager. initData
 * must run before initView, which finds every view and creates the fragments the other methods
 * read. llEmpty is assigned only in reLoadData, so the list-drawing methods need reLoadData to
 * have run first.
 */
package com.aliyun.damo.adlab.nasa.b.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.antui.dialog.AUPopMenu;
import com.alipay.mobile.antui.iconfont.model.MessagePopItem;
import com.aliyun.damo.adlab.nasa.account.proxy.AccountProxy;
import com.aliyun.damo.adlab.nasa.b.BuildConfig;
import com.aliyun.damo.adlab.nasa.b.R;
import com.aliyun.damo.adlab.nasa.b.activity.HomeActivity;
import com.aliyun.damo.adlab.nasa.b.adapter.AreaAdapter;
import com.aliyun.damo.adlab.nasa.b.adapter.BannerAdapter;
import com.aliyun.damo.adlab.nasa.b.adapter.BusAdapter;
import com.aliyun.damo.adlab.nasa.b.adapter.DataboardAdapter;
import com.aliyun.damo.adlab.nasa.b.adapter.RefreshVehicleStatus;
import com.aliyun.damo.adlab.nasa.b.adapter.TeanatAdapter;
import com.aliyun.damo.adlab.nasa.b.adapter.TinyAppGroupAdapter;
import com.aliyun.damo.adlab.nasa.b.adapter.VehicleStatusAdapter;
import com.aliyun.damo.adlab.nasa.b.bean.HomeDataSum;
import com.aliyun.damo.adlab.nasa.b.bean.Tenant;
import com.aliyun.damo.adlab.nasa.b.bean.TinyAppGroupList;
import com.aliyun.damo.adlab.nasa.b.bean.UserInfo;
import com.aliyun.damo.adlab.nasa.b.bean.WidgeAppDataListBean;
import com.aliyun.damo.adlab.nasa.b.bean.WidgetGroupList;
import com.aliyun.damo.adlab.nasa.b.contract.HomeContract;
import com.aliyun.damo.adlab.nasa.b.fragment.MineFragment;
import com.aliyun.damo.adlab.nasa.b.fragment.VehicleFragment;
import com.aliyun.damo.adlab.nasa.b.fragment.WorkbenchFragment;
import com.aliyun.damo.adlab.nasa.b.presenter.HomePresenter;
import com.aliyun.damo.adlab.nasa.b.tiny.TinyManager;
import com.aliyun.damo.adlab.nasa.base.base.BaseActivity;
import com.aliyun.damo.adlab.nasa.base.base.BasePresenter;
import com.aliyun.damo.adlab.nasa.base.base.MyApplication;
import com.aliyun.damo.adlab.nasa.base.util.LogUtil;
import com.aliyun.damo.adlab.nasa.base.util.ScreenUtil;
import com.aliyun.damo.adlab.nasa.base.util.StorageUtil;
import com.aliyun.damo.adlab.nasa.base.util.UIUtil;
import com.aliyun.damo.adlab.nasa.common.customView.rv.BaseRecycleViewAdapter;
import com.aliyun.damo.adlab.nasa.common.customView.rv.MultipleAdapter;
import com.aliyun.damo.adlab.nasa.common.customView.rv.OnResumeMultipleAdapter;
import com.chaychan.library.BottomBarItem;
import com.chaychan.library.BottomBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * Serves both as the contract's view and as the shared click listener: one onClick handles the
 * area arrow, area label, search, clear-search, logout and cancel views.
 */
public class HomeView implements HomeContract.HomeView, View.OnClickListener {
    private static final String TAG = "HomeViewTest";

    /**
     * Host activity, set in initData; used for every view lookup, system service and dialog.
     */
    private BaseActivity mActivity;
    /**
     * Set in initData by casting the supplied presenter, so the supplied presenter has to be a
     * HomePresenter or that cast throws.
     */
    private HomePresenter mPresenter;

    /**
     * All three fragments sit in the same container; tab switching hides one and shows another, so
     * only one is visible at a time.
     */
    private WorkbenchFragment workbenchFragment;
    private VehicleFragment vehicleFragment;
    private MineFragment mineFragment;

    private RecyclerView rvBus, rvArea, rvTenant;
    private LinearLayout llBusarea;
    private LinearLayout llList,llTitle;
    private ConstraintLayout conRole;
    private ConstraintLayout conService;
    private ImageView ivMore;
    private ImageView ivSearch, ivSearchClear;
    private LinearLayout llShowStore, llSearch;
    private BottomBarLayout mBbl;
    /**
     * Taken from the vehicle status adapter in handleWidgetList and forwarded in onResume; it
     * stays null until such a widget is seen, and only the last one seen is kept.
     */
    private OnResumeMultipleAdapter.OnResumeObservabelManager onResumeObservabelManager;
    //公司选择数据
    private UserInfo.BusinessVO operationArea;
    /**
     * The tenant sheet: conTenant is the full overlay and conTenantList is the panel that slides
     * inside it.
     */
    private ConstraintLayout conTenant, conTenantList;
    private ImageView ivArrow;
    private TextView tvRole;
    private TextView tvCancel;
    //业务区域显示活动
    private TextView tvBusArea;

    private EditText etStoreSearch;
    /**
     * Id of the current area; empty until initUserInfo runs, then kept equal to the value written
     * under "area_id".
     */
    private String areaId = "";
    /**
     * Flat list of every area of every business, rebuilt on each initUserInfo; it is the source
     * the search box filters.
     */
    private ArrayList<UserInfo.BusinessVO.AreaListBean> areaList = new ArrayList<>();
    /**
     * Areas matching the current search text; emptied on each keystroke, on clear and when the
     * dropdown is hidden.
     */
    private ArrayList<UserInfo.BusinessVO.AreaListBean> finalAreaList = new ArrayList<>();
    /**
     * Set when a search shows results; shouldHideBusArea uses it to call initBaseData once when
     * that dropdown is dismissed by a touch, then resets it.
     */
    private boolean whetherNeedLoadData;


    @Override
    public void initData(BaseActivity activity, Intent intent, BasePresenter basePresenter) {
        mActivity = activity;
        mPresenter = (HomePresenter) basePresenter;
    }

    @Override
    public void initView() {
        // Logs the display metrics and the pixel size of 200 mm-units from AutoSizeUtils, which
        // helps check the screen adaptation on a device.
        LogUtil.logD("自适应", mActivity.getResources().getDisplayMetrics().toString());
        LogUtil.logD("自适应", "" + AutoSizeUtils.mm2px(mActivity, 200));

        workbenchFragment = new WorkbenchFragment();
        vehicleFragment = new VehicleFragment();
        mineFragment = new MineFragment();
        rvBus = mActivity.findViewById(R.id.rv_bus);
        rvArea = mActivity.findViewById(R.id.rv_area);
        rvTenant = mActivity.findViewById(R.id.rv_tenant);
        llBusarea = mActivity.findViewById(R.id.ll_busarea);
        llList = mActivity.findViewById(R.id.ll_list);
        llTitle = mActivity.findViewById(R.id.ll_title);
        llShowStore = mActivity.findViewById(R.id.ll_show_store);
        llSearch = mActivity.findViewById(R.id.ll_search);
        mBbl = mActivity.findViewById(R.id.bbl);
        conRole = mActivity.findViewById(R.id.con_role);
        conTenant = mActivity.findViewById(R.id.con_teanat);
        conTenantList = mActivity.findViewById(R.id.con_teanat_list);
        ivArrow = mActivity.findViewById(R.id.iv_arrow);
        ivSearch = mActivity.findViewById(R.id.iv_search);
        ivSearchClear = mActivity.findViewById(R.id.iv_search_clear);
        tvRole = mActivity.findViewById(R.id.tv_role);
        tvCancel = mActivity.findViewById(R.id.tv_cancel);
        // The cancel text closes the tenant sheet through onClick.
        tvCancel.setOnClickListener(this);
        FragmentManager manager = mActivity.getSupportFragmentManager();
        // Each add runs in its own committed transaction, and commit is asynchronous, so the
        // fragments' views exist only after these transactions execute. Vehicle and mine are then
        // hidden, which leaves the workbench showing to match tab 0.
        manager.beginTransaction().add(R.id.ll_content, workbenchFragment).commit();
        manager.beginTransaction().add(R.id.ll_content, vehicleFragment).commit();
        manager.beginTransaction().add(R.id.ll_content, mineFragment).commit();
        manager.beginTransaction().hide(vehicleFragment).commit();
        manager.beginTransaction().hide(mineFragment).commit();

        ivMore = mActivity.findViewById(R.id.iv_more);

        // Only in landscape does ivMore get a one-item pop menu; in portrait, logout is wired to
        // tv_logout inside the mine fragment instead.
        if (!ScreenUtil.isScreenPortrait(mActivity)) {  //平板设备创建菜单
            //退出登录的弹出菜单
            ArrayList<MessagePopItem> menus = new ArrayList<>();
            MessagePopItem logoutItem = new MessagePopItem();
            logoutItem.title = "退出登录";
            menus.add(logoutItem);
            //菜单创建
            final AUPopMenu auPopMenu = new AUPopMenu(mActivity, menus);

            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    auPopMenu.showTipView(ivMore, true);
                }
            });

            auPopMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The menu holds a single item, so any click on it logs out.
                    AccountProxy.logout(mActivity);
                }
            });
        }


        // Wires the bottom bar last, after the fragments it switches between have been added.
        initTab(manager);

    }


    @Override
    public void initTinyAppList(TinyAppGroupList tinyAppGroupList) {
        // Landscape path for tiny apps: they fill the workbench's right-hand list. The chained
        // assignment also caches the fragment root in workbenchFragmentContainer.
        View rvView = workbenchFragmentContainer = workbenchFragment.getView();

        RecyclerView rvRight = rvView.findViewById(R.id.rv_right);
        rvRight.setVisibility(View.VISIBLE);
        // The empty placeholder is hidden only when at least one category exists; otherwise it
        // keeps whatever state reLoadData left.
        if (tinyAppGroupList.getTinyAppCategoryVOList().size() > 0) {
            llEmpty.setVisibility(View.GONE);
        }

        //拼装TinyApp
        MultipleAdapter tinyAppAdapter = new MultipleAdapter.Builder(mActivity)
                .addChildAdapter(tinyAppGroupList.getTinyAppCategoryVOList(), new TinyAppGroupAdapter())
                .creat();
        // Uses two staggered columns when the adapter has more than one item and one column
        // otherwise; for example, 3 items give 2 columns and 1 item gives 1.
        rvRight.setLayoutManager(new StaggeredGridLayoutManager(tinyAppAdapter.getItemCount() > 1 ? 2 : 1, StaggeredGridLayoutManager.VERTICAL));
        rvRight.setAdapter(tinyAppAdapter);
    }

    @Override
    public void initTenantList(ArrayList<Tenant> tenants) {

        // Tapping the organisation row in the mine fragment opens the tenant sheet. The list
        // itself lives in the activity's rvTenant, and picking a tenant asks the presenter to
        // switch to it before the sheet slides away.
        View mineView = mineFragmentContainer = mineFragment.getView();

        ConstraintLayout conOrg = mineView.findViewById(R.id.con_org);

        conOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTeanatList();
            }
        });

        rvTenant.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));

        TeanatAdapter teanatAdapter = new TeanatAdapter(mActivity, tenants);
        //切换选择租户
        teanatAdapter.setOnItemClickListener((position, tenant) -> {
            String switchedTenantCode = tenant.getTenantId();
            mPresenter.switchTenant(switchedTenantCode);
            hideTenantList();
        });
        rvTenant.setAdapter(teanatAdapter);

    }

    @Override
    public void initUserInfo(UserInfo userInfo) {

        // Fills the profile, persists the area choice, builds the area search and the
        // business/area dropdown, then tells the tiny-app layer the current area.
        View mineView = mineFragmentContainer = mineFragment.getView();
        View workbenchView = workbenchFragmentContainer = workbenchFragment.getView();

        TextView tvMineRole = mineView.findViewById(R.id.tv_role);
        TextView tvMinePhone = mineView.findViewById(R.id.tv_phone);
        TextView tvMineOrgName = mineView.findViewById(R.id.tv_org_name);
        TextView tvMineLogout = mineView.findViewById(R.id.tv_logout);
        TextView tvMineName = mineView.findViewById(R.id.tv_name);

        TextView tvPhoneName = mActivity.findViewById(R.id.tv_phone_name);

        // The tenant id and user id are stored encrypted on every call, before any area logic
        // runs.
        StorageUtil.encryptPut("mozi_tenant_code", userInfo.getUserTenantId());
        tvBusArea = mActivity.findViewById(R.id.tv_area_name);
        etStoreSearch = mActivity.findViewById(R.id.et_store_search);
        StorageUtil.encryptPut("user_id", userInfo.getUserId());
        // The whole area selection block runs only when the user has at least one business.
        // areaList is emptied first so that repeated calls do not stack copies.
        if (userInfo.getBusinessVOList() != null && userInfo.getBusinessVOList().size() > 0) {
            if (!areaList.isEmpty()) {
                areaList.clear();
            }
            // If either stored key is missing, the first area of the first business becomes the
            // default and all three keys are written. This path indexes get(0) twice, so the first
            // business has to hold at least one area.
            if (TextUtils.isEmpty(StorageUtil.decryptGet("area_id")) || TextUtils.isEmpty(StorageUtil.decryptGet("operation_area_id"))) {
                areaId = userInfo.getBusinessVOList().get(0).getAreaList().get(0).getAreaId();
                operationArea = userInfo.getBusinessVOList().get(0);
                StorageUtil.encryptPut("operation_area_id", JSON.toJSONString(operationArea));
                StorageUtil.encryptPut("area_id", areaId);
                StorageUtil.encryptPut("area_name", userInfo.getBusinessVOList().get(0).getAreaList().get(0).getAreaName());
                tvBusArea.setText(userInfo.getBusinessVOList().get(0).getAreaList().get(0).getAreaName());
            } else {
                // Otherwise the stored area id and business are restored. The labelled loop finds
                // the stored id in any business and stops at the first match, setting only the
                // label.
                areaId = StorageUtil.decryptGet("area_id");
                operationArea = JSON.parseObject(StorageUtil.decryptGet("operation_area_id"), UserInfo.BusinessVO.class);
                out:
                for (UserInfo.BusinessVO businessVO : userInfo.getBusinessVOList()) {
                    for (UserInfo.BusinessVO.AreaListBean area : businessVO.getAreaList()) {
                        if (area.getAreaId().equals(areaId)) {
                            tvBusArea.setText(area.getAreaName());
                            break out;
                        }
                    }
                }
            }
            // An empty label here means nothing above set a name, for example a stored id not
            // found while the label started blank after reLoadData. In that case it falls back to
            // the first area of the first business, exactly as in the default branch.
            if (TextUtils.isEmpty(tvBusArea.getText())) {
                areaId = userInfo.getBusinessVOList().get(0).getAreaList().get(0).getAreaId();
                operationArea = userInfo.getBusinessVOList().get(0);
                StorageUtil.encryptPut("operation_area_id", JSON.toJSONString(operationArea));
                StorageUtil.encryptPut("area_id", areaId);
                StorageUtil.encryptPut("area_name", userInfo.getBusinessVOList().get(0).getAreaList().get(0).getAreaName());
                tvBusArea.setText(userInfo.getBusinessVOList().get(0).getAreaList().get(0).getAreaName());
            }
            // Flattens every business's areas into areaList as new beans that carry only id and
            // name.
            for (UserInfo.BusinessVO businessVO : userInfo.getBusinessVOList()) {
                for (UserInfo.BusinessVO.AreaListBean area : businessVO.getAreaList()) {
                    UserInfo.BusinessVO.AreaListBean areaBean = new UserInfo.BusinessVO.AreaListBean(area.getAreaId(), area.getAreaName());
                    areaList.add(areaBean);
                }
            }
        }
        etStoreSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke recomputes the matches from scratch, so old matches are dropped
                // first.
                if (!finalAreaList.isEmpty()) {
                    finalAreaList.clear();
                }
                // Empty text hides the clear icon and the dropdown and re-enables it for touch
                // handling.
                if (TextUtils.isEmpty(charSequence.toString())) {
                    ivSearchClear.setVisibility(View.GONE);
                    llBusarea.setEnabled(true);
                    llBusarea.setVisibility(View.GONE);
                } else {
                    ivSearchClear.setVisibility(View.VISIBLE);
                    // When areaList is empty, a non-empty text only shows the clear icon and no
                    // dropdown appears.
                    if (!areaList.isEmpty()) {
                        rvArea.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
                        for (UserInfo.BusinessVO.AreaListBean area : areaList) {
                            // Matching is a case-sensitive substring test via String.contains; for
                            // example, "Park" matches "East Park" but not "east park".
                            if (area.getAreaName().contains(charSequence.toString())) {
                                area = new UserInfo.BusinessVO.AreaListBean(area.getAreaId(), area.getAreaName());
                                finalAreaList.add(area);
                            }
                        }
                        // With results, the flag is set so that an outside tap will reload data.
                        // The business list is hidden so that only the matching areas show.
                        if (!finalAreaList.isEmpty()) {
                            whetherNeedLoadData = true;
                            showBusAreaList();
                            // Copying through a HashSet drops entries equal under the bean's
                            // equals and hashCode, and the resulting order is not guaranteed.
                            ArrayList<UserInfo.BusinessVO.AreaListBean> list = new ArrayList<>(new HashSet<>(finalAreaList));
                            AreaAdapter areaAdapter = new AreaAdapter(mActivity, list);
                            areaAdapter.setAreaId(areaId);
                            rvBus.setVisibility(View.GONE);
                            rvArea.setAdapter(areaAdapter);
                            // Picking a result stores the area together with the business
                            // that holds it, then reloads base data.
                            areaAdapter.setOnItemClickListener((position, area) -> {
                                tvBusArea.setText(area.getAreaName());
                                hideBusAreaList();
                                areaId = area.getAreaId();
                                // Looks up which business owns the picked id. There is no break,
                                // so if several businesses hold the same id, the last one scanned
                                // wins.
                                for (UserInfo.BusinessVO business : userInfo.getBusinessVOList()) {
                                    for (UserInfo.BusinessVO.AreaListBean own : business.getAreaList()) {
                                        if (own.getAreaId().equals(areaId)) {
                                            operationArea = business;
                                        }
                                    }
                                }
                                StorageUtil.encryptPut("area_id", areaId);
                                StorageUtil.encryptPut("area_name", area.getAreaName());
                                StorageUtil.encryptPut("operation_area_id", JSON.toJSONString(operationArea));
                                // Storage is written before the reload, so the reload reads the
                                // new area.
                                mPresenter.initBaseData();
                            });
                        } else {
                            llBusarea.setEnabled(true);
                            llBusarea.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The area label and arrow both toggle the dropdown; search and clear are handled in
        // onClick as well.
        tvBusArea.setOnClickListener(this);
        ivArrow.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        ivSearchClear.setOnClickListener(this);

        StringBuilder sb = new StringBuilder();

        // A missing role list is treated as empty, giving an empty role text.
        ArrayList<String> userRole = userInfo.getUserRole();
        if (userRole == null) {
            userRole = new ArrayList<>();
        }

        // Joins roles with the "、" separator; for example, ["A","B","C"] gives "A、B、C" and ["A"]
        // gives "A". Both branches produce the same result a plain join would.
        if (userRole.size() > 1) {
            sb.append(userRole.get(0));
            for (int i = 1; i < userRole.size(); i++) {
                sb.append("、");
                sb.append(userRole.get(i));
            }
        } else if (userRole.size() == 1) {
            sb.append(userRole.get(0));
        }

        // The phone number is used as the app-wide user nick.
        MyApplication.setUserNick(userInfo.getUserPhone());

        // Portrait shows name, phone and roles in the mine fragment; landscape shows roles and
        // phone in the activity's own header views.
        if (ScreenUtil.isScreenPortrait(mActivity)) {  //手机端设置
            tvMinePhone.setText(userInfo.getUserPhone());
            tvMineRole.setText(sb.toString());
            tvMineName.setText(userInfo.getUserName());
            tvMineLogout.setOnClickListener(this);
        } else {   //平板设置
            tvRole.setText(sb.toString());
            tvPhoneName.setText(userInfo.getUserPhone());
        }
        tvMineOrgName.setText(userInfo.getUserTenantName());

        rvBus.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        // The business adapter gets the raw list, which may be null when the user has no
        // businesses.
        BusAdapter busAdapter = new BusAdapter(mActivity, userInfo.getBusinessVOList());
        rvBus.setAdapter(busAdapter);

        // The area list starts with the first business's areas, and operationArea is set to that
        // business to match. Tapping a business swaps both the listed areas and operationArea, so
        // a later area pick stores the business whose areas were on screen.
        if (userInfo.getBusinessVOList() != null && userInfo.getBusinessVOList().size() > 0) {
            rvArea.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
            AreaAdapter areaAdapter = new AreaAdapter(mActivity, userInfo.getBusinessVOList().get(0).getAreaList());
            operationArea = userInfo.getBusinessVOList().get(0);
            areaAdapter.setAreaId(areaId);
            rvArea.setAdapter(areaAdapter);
            busAdapter.setOnItemClickListener((position, business) -> {
                areaAdapter.setData(business.getAreaList());
                operationArea = business;
            });
            // Picking an area writes the id, name and owning business to storage, closes the
            // dropdown and asks the presenter to reload base data.
            areaAdapter.setOnItemClickListener((position, area) -> {
                tvBusArea.setText(area.getAreaName());
                areaId = area.getAreaId();
                StorageUtil.encryptPut("area_id", areaId);
                StorageUtil.encryptPut("area_name", area.getAreaName());
                StorageUtil.encryptPut("operation_area_id", JSON.toJSONString(operationArea));
                hideBusAreaList();
                mPresenter.initBaseData();
            });
        }

        // Builds an "areachange" message from the stored values rather than the fields. businessid
        // and businessname become "" when the stored business JSON does not parse to an object.
        JSONObject object = new JSONObject();
        object.put("action", "areachange");
        object.put("areaid", StorageUtil.decryptGet("area_id"));
        object.put("areaname", StorageUtil.decryptGet("area_name"));
        object.put("businessid", JSON.parseObject(StorageUtil.decryptGet("operation_area_id")) == null ? "" : JSON.parseObject(StorageUtil.decryptGet("operation_area_id")).getString("businessId"));
        object.put("businessname", JSON.parseObject(StorageUtil.decryptGet("operation_area_id")) == null ? "" : JSON.parseObject(StorageUtil.decryptGet("operation_area_id")).getString("businessName"));
        TinyManager.getInstance().sendMsgToTiny(object);

    }

    /**
     * Maps bottom-bar positions 0, 1 and 2 to workbench, vehicle and mine. One transaction hides
     * the previous fragment and shows the current one; it is committed inside each case.
     */
    private void initTab(FragmentManager manager) {

        mBbl.setOnItemSelectedListener(new BottomBarLayout.OnItemSelectedListener() {
            @Override
            public void onItemSelected(BottomBarItem bottomBarItem, int previousPosition, int currentPosition) {
                // Re-selecting the same tab does nothing, so no transaction is started.
                if (previousPosition == currentPosition) {
                    return;
                }

                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                switch (previousPosition) {
                    case 0:
                        fragmentTransaction.hide(workbenchFragment);
                        break;
                    case 1:
                        fragmentTransaction.hide(vehicleFragment);
                        break;
                    case 2:
                        fragmentTransaction.hide(mineFragment);
                        break;
                    default:
                        break;
                }

                switch (currentPosition) {
                    case 0:
                        fragmentTransaction.show(workbenchFragment).commit();
                        // In landscape, the role header and the more button are visible only on
                        // the mine tab; tabs 0 and 1 hide them, and tab 2 shows them.
                        if (!ScreenUtil.isScreenPortrait(mActivity)) {
                            conRole.setVisibility(View.GONE);

                            ivMore.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        // Opening the vehicle tab also makes its fragment show its web content and
                        // sends a "refreshVehicle" message to the tiny-app layer.
                        fragmentTransaction.show(vehicleFragment).commit();
                        vehicleFragment.showWeb();

                        //通知tiny应用刷新车辆信息
                        JSONObject object = new JSONObject();
                        object.put("action", "refreshVehicle");
                        TinyManager.getInstance().sendMsgToTiny(object);
                        if (!ScreenUtil.isScreenPortrait(mActivity)) {
                            conRole.setVisibility(View.GONE);

                            ivMore.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        if (!ScreenUtil.isScreenPortrait(mActivity)) {
                            conRole.setVisibility(View.VISIBLE);

                            ivMore.setVisibility(View.VISIBLE);
                        }
                        fragmentTransaction.show(mineFragment).commit();
                        break;
                    default:
                        break;
                }

                // Only in portrait on the mine tab is the title bar hidden; every other
                // combination shows it.
                if (currentPosition == 2 && ScreenUtil.isScreenPortrait(mActivity)) {
                    llTitle.setVisibility(View.GONE);
                } else {
                    llTitle.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initNotice() {
    }

    private void initMine() {
    }

    @Override
    public boolean shouldHideBusArea(MotionEvent event) {

        // Search bar open with no dropdown: its screen rectangle is built by offsetting its
        // drawing rect by its screen location. For zero scroll, a drawing rect (0,0,400,80) at
        // location (20,100) becomes (20,100,420,180).
        if (llSearch.getVisibility() == View.VISIBLE && llBusarea.getVisibility() == View.GONE) {
            Rect rect = new Rect();
            llSearch.getDrawingRect(rect);
            int[] location = new int[2];
            llSearch.getLocationOnScreen(location);
            rect.left = location[0];
            rect.top = location[1];
            rect.right += location[0];
            rect.bottom += location[1];

            boolean inside = rect.contains(((int) event.getRawX()), ((int) event.getRawY()));
            // A touch outside the search bar closes it through hideBusAreaList. If a search had
            // shown results, data is reloaded once.
            if (!inside) {
                hideBusAreaList();
                if (whetherNeedLoadData) {
                    mPresenter.initBaseData();
                    whetherNeedLoadData = false;
                }
                return true;
            }
            return false;
        }
        // hideBusAreaList disables llBusarea while its slide-out runs, so touches during the
        // animation fall through here.
        if (llBusarea.getVisibility() == View.VISIBLE && llBusarea.isEnabled()) {
            //点击下拉区域内、列表之外的位置时收起下拉列表
            Rect localRect = new Rect();
            llBusarea.getGlobalVisibleRect(localRect);
            // Only touches inside the dropdown's area but outside its list close it. A touch
            // outside the whole dropdown returns false and leaves it open.
            if (localRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                Rect listRect = new Rect();
                llList.getGlobalVisibleRect(listRect);
                if (!listRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    hideBusAreaList();
                    if (whetherNeedLoadData) {
                        mPresenter.initBaseData();
                        whetherNeedLoadData = false;
                    }

                    return true;
                }
            }
            return false;
        }

        // The sheet closes on any touch outside the sliding panel, and the result reports whether
        // that happened.
        if (conTenant.getVisibility() == View.VISIBLE) {

            Rect rect = new Rect();
            conTenantList.getGlobalVisibleRect(rect);

            // True means the touch fell outside the tenant list, which closes the sheet.
            boolean outside = !rect.contains((int) event.getRawX(), (int) event.getRawY());
            if (outside) {
                hideTenantList();
            }
            return outside;

        }

        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_arrow:
            case R.id.tv_area_name:
                // The arrow and the area label share one toggle based on the dropdown's
                // visibility.
                if (llBusarea.getVisibility() == View.GONE) {
                    showBusAreaList();
                } else {
                    hideBusAreaList();
                }
                break;
            case R.id.iv_search:
                // If the store label and the dropdown are both showing, both are hidden at once
                // without animation, so the next check can open the search bar.
                if (llShowStore.getVisibility() == View.VISIBLE && llBusarea.getVisibility() == View.VISIBLE) {
                    llBusarea.setVisibility(View.GONE);
                    llShowStore.setVisibility(View.GONE);
                }
                // The search bar replaces the store label only when the dropdown is closed, and it
                // takes focus so that the keyboard below targets it.
                if (llBusarea.getVisibility() == View.GONE) {
                    llShowStore.setVisibility(View.GONE);
                    llSearch.setVisibility(View.VISIBLE);
                    etStoreSearch.requestFocus();
                }
                if (mActivity != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Asks for the soft keyboard on whichever view has focus, even when the search
                    // bar was not opened.
                    inputMethodManager.showSoftInput(mActivity.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
                }
                break;
            case R.id.iv_search_clear:
                // Clearing the text also fires the text watcher with empty text; the lines after
                // it set the same state directly.
                etStoreSearch.setText("");
                ivSearchClear.setVisibility(View.GONE);
                llBusarea.setEnabled(true);
                llBusarea.setVisibility(View.GONE);
                if (!finalAreaList.isEmpty()) {
                    finalAreaList.clear();
                }
                break;
            case R.id.tv_logout://注销登录
                AccountProxy.logout(mActivity);

                break;
            case R.id.tv_cancel:
                hideTenantList();
                break;
        }
    }

    /**
     * Slides the tenant panel up from UIUtil.getPx(330) below its resting place over 300 ms. The
     * overlay is made visible at animation start so that the slide is seen.
     */
    private void showTeanatList() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(conTenantList,
                "translationY", UIUtil.getPx(330), 0);
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                conTenant.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {


            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Slides the panel down by its own height over 300 ms and hides the overlay only when the
     * slide ends.
     */
    private void hideTenantList() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(conTenantList,
                "translationY", 0, conTenantList.getHeight());
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {


            }

            @Override
            public void onAnimationEnd(Animator animation) {
                conTenant.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Rotates the arrow to -180 degrees and drops the list in from UIUtil.getPx(416) above. At
     * start, it re-shows both lists, since the search path may have hidden the business list.
     */
    private void showBusAreaList() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(ivArrow, "rotation", 0f, -180f);
        animator.setDuration(300);
        animator.setRepeatCount(0);
        animator.start();
        ObjectAnimator listAnimator = ObjectAnimator.ofFloat(llList, "translationY", 0 - UIUtil.getPx(416), 0);
        listAnimator.setDuration(300);
        listAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                llBusarea.setVisibility(View.VISIBLE);
                if (rvBus.getVisibility() == View.GONE) {
                    rvBus.setVisibility(View.VISIBLE);
                }
                if (rvArea.getVisibility() == View.GONE) {
                    rvArea.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {


            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        listAnimator.start();
    }

    /**
     * Closes the dropdown: hides the keyboard, drops search matches, slides the list up by its own
     * height, and restores the store label if the search bar was open.
     */
    private void hideBusAreaList() {
        if (mActivity != null && mActivity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        if (!finalAreaList.isEmpty()) {
            finalAreaList.clear();
        }
        // The arrow is rotated back only while the store label is showing.
        if (llShowStore.getVisibility() == View.VISIBLE) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(ivArrow, "rotation", -180f, 0f);
            animator.setDuration(300);
            animator.setRepeatCount(0);
            animator.start();
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(llList, "translationY", 0, -llList.getHeight());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Re-enabling at the end pairs with the disable below, which marks the dropdown as
                // closing for shouldHideBusArea.
                llBusarea.setEnabled(true);
                llBusarea.setVisibility(View.GONE);
                if (llSearch.getVisibility() == View.VISIBLE) {
                    llSearch.setVisibility(View.GONE);
                    llShowStore.setVisibility(View.VISIBLE);
                    // Clearing the text here fires the watcher with empty text, which hides the
                    // clear icon.
                    etStoreSearch.setText("");
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(300);
        animator.start();
        // Runs right after the animation starts, so touches arriving during the slide-out are not
        // treated as an open dropdown.
        llBusarea.setEnabled(false);
    }

    /**
     * Kept so that a second update request while the dialog is showing is ignored.
     */
    private AlertDialog updataDialog;

    @Override
    public void showUpdateDialog(String title, String content, final String downloadurl, boolean forceupgrade) {
        if (updataDialog != null && updataDialog.isShowing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(title)
                .setMessage(content)
                .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.updateApp(downloadurl);
                    }
                });
        if (!forceupgrade) {
            builder.setNegativeButton("暂不升级", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    mPresenter.initBaseData();
                }
            });
        }
        updataDialog = builder.setCancelable(false).create();
        updataDialog.show();
    }

    @Override
    public void initBaseData(HomeDataSum homeDataSum) {
        initUserInfo(homeDataSum.getUserInfo());
        initTenantList(homeDataSum.getTenants());
        if (ScreenUtil.isScreenPortrait(mActivity)) {
            initPortraitList(homeDataSum.getWidgetGroupList(), homeDataSum.getTinyAppGroupList());
        } else {
            initTinyAppList(homeDataSum.getTinyAppGroupList());
            initWidgetGroupList(homeDataSum.getWidgetGroupList());
        }
    }

    /**
     * Empty-state placeholder of the workbench, assigned in reLoadData and hidden by the list
     * builders when they have content.
     */
    private LinearLayout llEmpty;

    //数据重置
    @Override
    public void reLoadData() {
        //界面重置


        View workbenchView = workbenchFragmentContainer = workbenchFragment.getView();

        RecyclerView rvLeft = workbenchView.findViewById(R.id.rv_left);
        final RecyclerView rvRight = workbenchView.findViewById(R.id.rv_right);

        llEmpty = workbenchView.findViewById(R.id.ll_empty);
        llEmpty.setVisibility(View.VISIBLE);

        mTinyAppGroupList = null;
        mWidgetGroupList = null;

        //业务区域重置
        if (tvBusArea != null) {
            tvBusArea.setText("");
            BaseRecycleViewAdapter busAdapter = (BaseRecycleViewAdapter) rvBus.getAdapter();
            if (busAdapter != null) {
                busAdapter.clearData();
            }
            BaseRecycleViewAdapter areaAdapter = (BaseRecycleViewAdapter) rvArea.getAdapter();
            if (areaAdapter != null) {
                areaAdapter.clearData();
            }
        }

        View mineView = mineFragmentContainer = mineFragment.getView();
        TextView tvMineRole = mineView.findViewById(R.id.tv_role);
        TextView tvMinePhone = mineView.findViewById(R.id.tv_phone);
        TextView tvMineLogout = mineView.findViewById(R.id.tv_logout);
        TextView tvMineName = mineView.findViewById(R.id.tv_name);
        ConstraintLayout conOrg = mineView.findViewById(R.id.con_org);

        // Until tenant data is loaded again, the organisation row shows a toast instead of opening
        // the tenant sheet.
        conOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.showToast("暂无租户信息");
            }
        });

        TextView tvPhoneName = mActivity.findViewById(R.id.tv_phone_name);

        if (ScreenUtil.isScreenPortrait(mActivity)) {  //手机端设置
            tvMineRole.setText("");

        } else {   //平板设置
            tvRole.setText("");
        }

        //租户列表重置
        if (rvTenant != null) {
            BaseRecycleViewAdapter tenantAdapter = (BaseRecycleViewAdapter) rvTenant.getAdapter();
            if (tenantAdapter != null) {
                tenantAdapter.clearData();
            }
        }

        //应用入口重置
        if (rvLeft != null && rvLeft.getAdapter() != null) {
            MultipleAdapter multipleAdapter = (MultipleAdapter) rvLeft.getAdapter();
            multipleAdapter.clearAdapter();
            rvLeft.setVisibility(View.GONE);
        }

        //小程序入口重置
        if (rvRight != null && rvRight.getAdapter() != null) {
            MultipleAdapter multipleAdapter = (MultipleAdapter) rvRight.getAdapter();
            multipleAdapter.clearAdapter();
            rvRight.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        View mineView = mineFragmentContainer = mineFragment.getView();

        TextView tvMineLogout = mineView.findViewById(R.id.tv_logout);
        if (ScreenUtil.isScreenPortrait(mActivity)) {
            tvMineLogout.setOnClickListener(this);
        }

        conService = mineView.findViewById(R.id.con_service);
        if (conService != null) {
            conService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TinyManager.getInstance().startTinyApp("5000000002671876", new HashMap());
                }
            });
        }

    }

    /**
     * Portrait data cached by initPortraitList, drawn by renderPortraitList and cleared by
     * reLoadData.
     */
    private TinyAppGroupList mTinyAppGroupList;
    private WidgetGroupList mWidgetGroupList;
    /**
     * Latest root views fetched from the mine and workbench fragments, reassigned on each lookup.
     */
    private View mineFragmentContainer;
    private View workbenchFragmentContainer;

    @Override
    public void initWidgetGroupList(WidgetGroupList widgetGroupList) {

        View workbenchView = workbenchFragmentContainer = workbenchFragment.getView();

        RecyclerView rvLeft = workbenchView.findViewById(R.id.rv_left);
        //应用入口逻辑处理
        if (widgetGroupList.getWidgeAppDataList().size() > 0) {
            llEmpty.setVisibility(View.GONE);
        }
        rvLeft.setVisibility(View.VISIBLE);

        MultipleAdapter adapter = new MultipleAdapter.Builder(mActivity).creat();
        handleWidgetList(widgetGroupList.getWidgeAppDataList(), adapter);

        rvLeft.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        rvLeft.setAdapter(adapter);
        rvLeft.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }


    /**
     * Publishes the list to HomeActivity's static field, then adds a child adapter per widget
     * whose app code matches a case. Widgets with other codes are skipped, and the data board is
     * added only when its extra data is non-empty.
     */
    private void handleWidgetList(ArrayList<WidgeAppDataListBean> list, MultipleAdapter adapter) {
        HomeActivity.list = list;
        for (WidgeAppDataListBean widget : list) {
            switch (widget.getAppCode()) {
                case "2021011200000007":
                    LogUtil.logE("HomeView", "当前设备属性 isCabient =" + MyApplication.isCabient);
                    ArrayList<WidgeAppDataListBean> vehicleStatusList = new ArrayList<>();
                    vehicleStatusList.add(widget);
                    VehicleStatusAdapter vehicleStatusAdapter = new VehicleStatusAdapter();
                    vehicleStatusAdapter.setVehicleProgressListener(new RefreshVehicleStatus());
                    adapter.addChildAdapter(widget, vehicleStatusAdapter);
                    // Each vehicle status widget replaces the stored resume manager, so with
                    // several such widgets only the last is notified in onResume.
                    onResumeObservabelManager = vehicleStatusAdapter.getOnResumeObservabelManager();
                    break;
                case "2021101100000001":
                    adapter.addChildAdapter(widget, new BannerAdapter());
                    break;
                case "2021090200000001":
                    if (!TextUtils.isEmpty(widget.getExtData())) {
                        adapter.addChildAdapter(widget, new DataboardAdapter());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void initPortraitList(WidgetGroupList widgetGroupList, TinyAppGroupList tinyAppGroupList) {
        //拼装应用入口和小程序入口
        if (widgetGroupList != null) {
            //应用入口收集
            mWidgetGroupList = widgetGroupList;
        }

        if (tinyAppGroupList != null) {
            //小程序入口
            mTinyAppGroupList = tinyAppGroupList;

        }
    }

    @Override
    public void renderPortraitList() {
        View workbenchView = workbenchFragmentContainer = workbenchFragment.getView();

        final RecyclerView rvLeft = workbenchView.findViewById(R.id.rv_left);
        if (rvLeft != null && rvLeft.getAdapter() != null) {
            MultipleAdapter multipleAdapter = (MultipleAdapter) rvLeft.getAdapter();
            multipleAdapter.clearAdapter();
        }
        rvLeft.setVisibility(View.VISIBLE);
        MultipleAdapter adapter = new MultipleAdapter.Builder(mActivity).creat();
        rvLeft.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        //应用入口逻辑处理
        if (mWidgetGroupList != null && mWidgetGroupList.getWidgeAppDataList() != null && mWidgetGroupList.getWidgeAppDataList().size() > 0) {
            llEmpty.setVisibility(View.GONE);
            handleWidgetList(mWidgetGroupList.getWidgeAppDataList(), adapter);
        }

        if (mTinyAppGroupList != null && mTinyAppGroupList.getTinyAppCategoryVOList() != null && mTinyAppGroupList.getTinyAppCategoryVOList().size() > 0) {

            //拼装TinyApp
            llEmpty.setVisibility(View.GONE);
            TinyAppGroupAdapter tinyAppGroupAdapter = new TinyAppGroupAdapter();
            adapter.addChildAdapter(mTinyAppGroupList.getTinyAppCategoryVOList(), tinyAppGroupAdapter);

        }
        rvLeft.setAdapter(adapter);


    }

    @Override
    public boolean keyBack() {
        if (llBusarea.getVisibility() == View.VISIBLE) {
            hideBusAreaList();
            return true;
        }
        if (conTenant.getVisibility() == View.VISIBLE) {
            hideTenantList();
            return true;
        }
        return false;
    }

    @Override
    public void initVersion() {
        View mineView = mineFragmentContainer = mineFragment.getView();
        TextView tvVersion = mineView.findViewById(R.id.tv_version);
        tvVersion.setText(BuildConfig.VERSION_NAME);
    }

    @Override
    public void onResume() {
        //通知应用入口刷新
        if (onResumeObservabelManager != null) {
            onResumeObservabelManager.onResume();
        }
    }
}
