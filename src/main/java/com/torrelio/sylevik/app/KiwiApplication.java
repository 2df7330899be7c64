/*
 * Starts the app by filling an AppConfig with build constants, service and receiver classes,
 * activity classes and platform IDs, then passing it with BaseRuntimeData to the app facade's
 * init. When isRunOnCreate returns false, none of this runs, not even super.onCreate. The router
 * is attached to a BeautyImp view before init is called. Stetho is turned on only in debug builds.
 */
package com.torrelio.sylevik.app;

import app.api.ApiLocator;
import app.router.AppNavigator;
import app.router2.BaseRouterActivity;

import com.app.controller.BaseApplication;
import com.app.model.AppConfig;
import com.app.model.BaseRuntimeData;
import com.app.receiver.NotificationReceiver;
import com.app.service.BBYService;
import com.app.util.BaseConst;
import com.facebook.stetho.Stetho;
import com.faceunity.BeautyImp;
import com.faceunity.R;
import com.bravatro.assemble.activity.LauncherActivity;
import com.bravatro.assemble.activity.MainActivity;

import appconfig.AppConstants;

public class KiwiApplication extends BaseApplication {

@Override
public void onCreate() {
    if (!isRunOnCreate())
        return;
    super.onCreate();
    AppConfig config=new AppConfig(this);
    config.urls = AppConstants.URLS;
    config.xCode = AppConstants.X_CODE;
    config.buildAt = AppConstants.BUILD_AT;
    config.sdks = AppConstants.SDKS;
    config.service = BBYService.class;
    config.messageReceiver = NotificationReceiver.class;
    config.iconResourceId = R.mipmap.ic_launcher;
    config.shortcutClassName = LauncherActivity.class.getName();
    config.startActivity = LauncherActivity.class;
    config.setDebug(AppConstants.DEBUG);
    config.buglyId = AppConstants.BUGLY_ID;
    config.notificationCount = AppConstants.NOTIFICATION_COUNT;
    config.notificationIcon = AppConstants.NOTIFICATION_ICON;
    config.appFunctionRouter = new AppNavigator();
    config.mainActivity = MainActivity.class;
    config.qqConfig = new AppConfig.QQConfig(AppConstants.QQ_APP_ID);
    config.weChatConfig = new AppConfig.WeChatConfig(AppConstants.WECHAT_APP_ID,AppConstants.WECHAT_APP_SECRET);
    config.strPubK = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA3A3vW9M3XC6JHjJWITtElvWJtGI8evPhH1h7TDnZNkZ2MbXU6zpBqkfg4t04mrm7SnWFwRIrbVUAZ6swzvVJYM4b9O4ZqyvBePJa6enmZVEGI+UitJa1bTmABskHPeWgN+iqVrVNYRVkhIOHySco5WPfw4toOF7n1solxupS/z7HRzhjEJPaLfB8oWLIX5mMN0EKn9Sbrpon6ByKzfoSxXbwxcujjCnxLusxM3K+1hrGFFuNEqgekckq9RRvNVZTVoCUxGrZ32K72QoUNqUH/CoC43a/hTSFPqrt+d4eA5ODljUp6R0uVlN/lRKTgqqpIYjTc+LjjS6MyQoLtwBRrwIDAQAB";
    config.agoraId = BaseConst.AGORA_APP_ID;
    config.httpdns = true;
    config.darkStatusBarTitle = false;
    config.base_xcode = AppConstants.BASE_X_CODE;
    // Registers KiwiService, an empty DetectService subclass, as the emulator service.
    config.emulatorService = KiwiService.class;
    config.imagePluginVersion = "1.0.0";
    // This cast only works if AppNavigator is a BaseRouterActivity; if it is not, startup fails
    // with a ClassCastException.
    BaseRouterActivity activity= (BaseRouterActivity) config.appFunctionRouter;
    activity.setView(new BeautyImp());
    //初始化业务层接口类
    ApiLocator.getAppFacade().init(this,config,BaseRuntimeData.getInstance());
    if(AppConstants.DEBUG)
        Stetho.initializeWithDefaults(this);
}
}
