/*
 * Defines the home screen's model-view-presenter contract. HomePresenter is bound to a HomeModel
 * and a HomeView through BasePresenter, and turns calls such as initBaseData, switchTenant and
 * checkUpdate into model requests whose results go to the view. Every HomeModel method takes the
 * hosting BaseActivity and returns an RxJava Observable, so the presenter decides how to subscribe
 * to them and combine them. HomeView receives either the combined HomeDataSum or each part on its
 * own, and also handles back-key and touch events.
 */
package com.aliyun.damo.adlab.nasa.b.contract;

import android.view.MotionEvent;

import com.aliyun.damo.adlab.nasa.b.bean.HomeDataSum;
import com.aliyun.damo.adlab.nasa.b.bean.Tenant;
import com.aliyun.damo.adlab.nasa.b.bean.TinyAppGroupList;
import com.aliyun.damo.adlab.nasa.b.bean.UpdateInfo;
import com.aliyun.damo.adlab.nasa.b.bean.UserInfo;
import com.aliyun.damo.adlab.nasa.b.bean.WidgetGroupList;
import com.aliyun.damo.adlab.nasa.base.base.BaseActivity;
import com.aliyun.damo.adlab.nasa.base.base.BaseModel;
import com.aliyun.damo.adlab.nasa.base.base.BasePresenter;
import com.aliyun.damo.adlab.nasa.base.base.BaseView;
import com.aliyun.damo.adlab.nasa.base.database.databean.HardCode;

import io.reactivex.Observable;

import java.util.ArrayList;

public interface HomeContract {

    /**
     * Abstract so that a concrete presenter supplies the flow; the generic parameters fix which
     * model and view types BasePresenter holds.
     */
    abstract class HomePresenter extends BasePresenter<HomeModel,HomeView>{

        /**
         * 初始化底层信息
         */
        public abstract void initBaseData();

        /**
         * 切换租户
         */
        public abstract void switchTenant(String id);

        /**
         * 检查更新
         */
        public abstract void checkUpdate();

        /**
         * 更新app
         */
        public abstract void updateApp(String url);

        /**
         * 停止轮训
         */
        public abstract void stopQuery();
    }

    /**
     * The implementation builds each request's parameters from stored state. Callers pass only the
     * activity, plus a page number for hard codes or a tenant id for switching.
     */
    interface HomeModel extends BaseModel{

        Observable<UserInfo> getUserInfo(BaseActivity activity);

        Observable<TinyAppGroupList> getTinyApp(BaseActivity activity);

        Observable<WidgetGroupList> getWidget(BaseActivity activity);

        Observable<ArrayList<Tenant>> getTenant(BaseActivity activity);

        /**
         * page is sent as the page number. The model fixes the page size at 200.
         */
        Observable<ArrayList<HardCode>> getHardCodeList(BaseActivity activity, String page);

        Observable<Void> switchTenant(BaseActivity activity, String id);

        Observable<UpdateInfo> checkUpdate(BaseActivity activity);

        /**
         * Returns the gray configuration as a raw String, leaving any parsing to the caller.
         */
        Observable<String> getGrayConfig(BaseActivity activity);

        Observable<Boolean> checkDevice(BaseActivity activity);
    }

    /**
     * keyBack and shouldHideBusArea return a boolean to their caller, so the screen reports a
     * result for the back key and touch events rather than only acting on them. initBaseData takes
     * the whole HomeDataSum, while the other init methods take one part each.
     */
    interface HomeView extends BaseView{
        /**
         * 监听器
         */
        void initListener();

        /**
         * 初始化版本号
         */
        void initVersion();

        /**
         * 初始化业务请求
         * @param sum 集合
         */

        void  initBaseData(HomeDataSum sum);
        /**
         * 初始化租户数据
         */
        void initTenantList(ArrayList<Tenant> tenants);

        /**
         * 初始化用户数据
         */
        void initUserInfo(UserInfo userInfo);

        /**
         * 初始化tiny列表
         */
        void initTinyAppList(TinyAppGroupList appGroupList);

        /**
         * 初始化我的应用
         */
        void initWidgetGroupList(WidgetGroupList groupList);

        /**
         * 手动按下了手机的返回键
         */
        boolean keyBack();

        /**
         * 手动触碰到了屏幕
         * @param ev motion
         */
        boolean shouldHideBusArea(MotionEvent ev);

        /**
         * 页面重新开始
         */
        void onResume();

        /**
         * 重新加载数据
         */
        void reLoadData();

        /**
         * 渲染初始化
         */
        void renderPortraitList();

        /**
         * 初始化我的
         * @param widgetGroupList
         * @param tinyAppGroupList
         */
        void initPortraitList(WidgetGroupList widgetGroupList,
                              TinyAppGroupList tinyAppGroupList);

        /**
         * 手动检测更新
         *
         * @param title
         * @param updataContent
         * @param downloadUrl
         * @param forceUpdate
         */
        void showUpdateDialog(String title, String updataContent, String downloadUrl, boolean forceUpdate);
    }
}
