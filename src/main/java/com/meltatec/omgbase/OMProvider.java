/*
 * Keeps a process-wide registry that maps fixed string keys to optional service implementations,
 * so the base module can reach modules that may or may not be packaged. initServiceImpl fills the
 * registry by loading each known implementation class by name through reflection and registering
 * it under its key, skipping any that cannot be loaded. The typed getters look a key up and cast
 * the result, returning null for services never registered. initNoNeedPermissionService then walks
 * the registry in a fixed order and calls init on each service present, so it must run after
 * registration to have any effect.
 */
package com.meltatec.omgbase;

import android.app.Application;

import com.meltatec.omgbase.adjust.IAdjustService;
import com.meltatec.omgbase.ali.IAliService;
import com.meltatec.omgbase.ali.IAliyunService;
import com.meltatec.omgbase.analytics.IAnalyticsService;
import com.meltatec.omgbase.dmp.IDmpService;
import com.meltatec.omgbase.facebook.IFacebookService;
import com.meltatec.omgbase.firebase.IFirebaseService;
import com.meltatec.omgbase.google.IGoogleService;
import com.meltatec.omgbase.hio.IHioService;
import com.meltatec.omgbase.jiguang.IJiguangService;
import com.meltatec.omgbase.line.ILineService;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.share.IShareService;
import com.meltatec.omgbase.thinkingdata.IThinkingDataService;
import com.meltatec.omgbase.topon.ITopOnService;
import com.meltatec.omgbase.toutiao.IToutiaoService;
import com.meltatec.omgbase.trackingio.ITrackingioService;
import com.meltatec.omgbase.twitter.ITwitterService;
import com.meltatec.omgbase.upgrade.IUpgradeService;
import com.meltatec.omgbase.wx.IWxService;
import com.meltatec.omgbase.zendesk.IZendeskSupportService;

import java.util.HashMap;

public class OMProvider {
    /**
     * Created lazily by getInstance and never replaced afterwards; the constructor is private, so
     * this is the only instance and all registrations share one map.
     */
    private static OMProvider instance;
    /**
     * Dedicated monitor for getInstance, so creating the singleton is guarded without locking on
     * the class object.
     */
    private static final Object lock = new Object();

    /**
     * Keys are the fixed strings the getters below use; values are the implementation objects,
     * stored untyped and cast on lookup.
     */
    private final HashMap<String, Object> services = new HashMap<>();
    private OMProvider() {}

    /**
     * Stores obj under the key and replaces any earlier entry for the same key. The key must match
     * the string a getter uses, such as adjust_service, or the service is stored but never reached
     * through a getter.
     */
    public void register(String service, Object obj) {
        services.put(service, obj);
    }

    /**
     * Drops the entry if present and does nothing otherwise; the getter for that key then returns
     * null, so initNoNeedPermissionService skips it.
     */
    public void remove(String service) {
        services.remove(service);
    }

    /**
     * Returns null when the key was never registered or was removed, and the typed getters pass
     * that null on unchanged.
     */
    private Object getService(String service) {
        return this.services.get(service);
    }

    /**
     * Every call takes the lock, so the null check and the creation act as one step and two
     * threads cannot both see null and build separate instances.
     */
    public static OMProvider getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new OMProvider();
            }
            return instance;
        }
    }

    /**
     * Each getter casts to its interface; a value registered under the key with another type makes
     * the cast throw ClassCastException at this call, not at registration.
     */
    public IAdjustService getAdjustService() {
        return (IAdjustService)getService("adjust_service");
    }

    public IAliService getAliService() {
        return (IAliService) getService("ali_service");
    }

    public IAliyunService getAliyunService() {
        return (IAliyunService) getService("aliyun_service");
    }

    public IAnalyticsService getAnalyticsService() {
        // The key here is analytic_service, with no s after analytic, and initServiceImpl
        // registers under that same spelling.
        return (IAnalyticsService) getService("analytic_service");
    }

    public IDmpService getDmpService() {
        return (IDmpService) getService("dmp_service");
    }

    public IFacebookService getFacebookService() {
        return (IFacebookService) getService("facebook_service");
    }

    public IFirebaseService getFirebaseService() {
        return (IFirebaseService) getService("firebase_service");
    }

    public IGoogleService getGoogleService() {
        return (IGoogleService) getService("google_service");
    }

    public IHioService getHioService() {
        return (IHioService) getService("hio_service");
    }

    public IJiguangService getJiguangService() {
        return (IJiguangService) getService("jiguang_service");
    }

    public ILineService getLineService() {
        return (ILineService) getService("line_service");
    }

    public IShareService getShareService() {
        return (IShareService) getService("share_service");
    }

    public IThinkingDataService getThinkingDataService() {
        return (IThinkingDataService) getService("thinking_data_service");
    }

    public ITopOnService getTopOnService() {
        return (ITopOnService) getService("topon_service");
    }

    public IToutiaoService getToutiaoService() {
        return (IToutiaoService) getService("toutiao_service");
    }

    public ITrackingioService getTrackingioService() {
        return (ITrackingioService) getService("trackingio_service");
    }

    public ITwitterService getTwitterService() {
        return (ITwitterService) getService("twitter_service");
    }

    public IUpgradeService getUpgradeService() {
        return (IUpgradeService) getService("upgrade_service");
    }

    public IWxService getWxService() {
        return (IWxService) getService("wx_service");
    }

    public IZendeskSupportService getZendeskSupportService() {
        return (IZendeskSupportService) getService("zendesk_service");
    }

    /**
     * Runs init(application, isMainProcess) on each registered service in the order below and
     * skips absent ones by the null check, so any subset of modules can be packaged. The order
     * decides which service starts first, for example TopOn before Google and Adjust before
     * Aliyun; moving a block changes that sequence.
     */
    public void initNoNeedPermissionService(Application application, boolean isMainProcess) {
        if (getTopOnService() != null) {
            getTopOnService().init(application, isMainProcess);
        }
        if (getGoogleService() != null) {
            getGoogleService().init(application, isMainProcess);
        }
        if (getTwitterService() != null) {
            getTwitterService().init(application, isMainProcess);
        }
        if (getLineService() != null) {
            getLineService().init(application, isMainProcess);
        }
        if (getFacebookService() != null) {
            getFacebookService().init(application, isMainProcess);
        }
        if (getFirebaseService() != null) {
            getFirebaseService().init(application, isMainProcess);
        }
        if (getAdjustService() != null) {
            getAdjustService().init(application, isMainProcess);
        }
        if (getAliService() != null) {
            getAliService().init(application, isMainProcess);
        }
        if (getAliyunService() != null) {
            getAliyunService().init(application, isMainProcess);
        }
        if (getJiguangService() != null) {
            getJiguangService().init(application, isMainProcess);
        }
        if (getDmpService() != null) {
            getDmpService().init(application, isMainProcess);
        }
        if (getAnalyticsService() != null) {
            getAnalyticsService().init(application, isMainProcess);
        }
        if (getZendeskSupportService() != null) {
            getZendeskSupportService().init(application, isMainProcess);
        }
        if (getThinkingDataService() != null) {
            getThinkingDataService().init(application, isMainProcess);
        }
        if (getHioService() != null) {
            getHioService().init(application, isMainProcess);
        }
        if (getToutiaoService() != null) {
            getToutiaoService().init(application, isMainProcess);
        }
        // Adjust gets a second call here, initNeedPermission, after its plain init earlier in this
        // method and after every init above; Trackingio gets only initNeedPermission and no init
        // call in this method.
        if (getAdjustService() != null) {
            getAdjustService().initNeedPermission(application, isMainProcess);
        }
        if (getTrackingioService() != null) {
            getTrackingioService().initNeedPermission(application, isMainProcess);
        }
        // Upgrade, Share and Wx start last, after both initNeedPermission calls.
        if (getUpgradeService() != null) {
            getUpgradeService().init(application, isMainProcess);
        }
        if (getShareService() != null) {
            getShareService().init(application, isMainProcess);
        }
        if (getWxService() != null) {
            getWxService().init(application, isMainProcess);
        }
    }

    /**
     * Each block below tries one implementation class by its fully qualified name, creates it
     * through its public no-argument constructor and registers it. A missing class throws
     * ClassNotFoundException and a wrong type throws ClassCastException; both are caught and
     * logged, so one absent module does not stop the blocks after it. Throwables that are not
     * Exception subclasses, such as linkage errors, are not caught here.
     */
    public void initServiceImpl(Application application, boolean isMainProcess) {
        try {
            Class<?> clazz = Class.forName("com.meltatec.omggoogle.GoogleServiceImpl");
            IGoogleService googleService = (IGoogleService) clazz.newInstance();
            // getInstance returns this same object, since the constructor is private, so this
            // writes into this instance's map.
            OMProvider.getInstance().register("google_service", googleService);
            OMLog.log("google service register success");
        } catch (Exception err) {
            // The exception is not passed to the log, so the entry shows only which service
            // failed, not why.
            OMLog.error("google service register fail");
        }

        try {
            Class<?> clazz = Class.forName("com.meltatec.omgtwitter.TwitterServiceImpl");
            ITwitterService twitterService = (ITwitterService) clazz.newInstance();
            OMProvider.getInstance().register("twitter_service", twitterService);
            OMLog.log("twitter service register success");
        } catch (Exception err) {
            OMLog.error("twitter service register fail");
        }

        try {
            Class<?> clazz = Class.forName("com.meltatec.omgline.LineServiceImpl");
            ILineService lineService = (ILineService) clazz.newInstance();
            OMProvider.getInstance().register("line_service", lineService);
            OMLog.log("line service register success");
        } catch (Exception err) {
            OMLog.error("line service register fail");
        }

        try {
            Class<?> clazz = Class.forName("com.meltatec.omgwx.WxServiceImpl");
            IWxService wxService = (IWxService) clazz.newInstance();
            OMProvider.getInstance().register("wx_service", wxService);
            OMLog.log("wx service register success");
        } catch (Exception err) {
            OMLog.error("wx service register fail");
        }

        try {
            Class<?> clazz = Class.forName("com.meltatec.omgalipay.AliServiceImpl");
            IAliService aliService = (IAliService) clazz.newInstance();
            OMProvider.getInstance().register("ali_service", aliService);
            OMLog.log("ali service register success");
        } catch (Exception err) {
            OMLog.error("ali service register fail");
        }

        try {
            Class<?> clazz = Class.forName("com.meltatec.omgfirebase.FirebaseServiceImpl");
            IFirebaseService firebaseService = (IFirebaseService) clazz.newInstance();
            OMProvider.getInstance().register("firebase_service", firebaseService);
            OMLog.log("firebase service register success");
        } catch (Exception err) {
            OMLog.error("firebase service register fail");
        }

        // Both Adjust blocks register under adjust_service. When both classes are present, the one
        // from the omgcnadjust package replaces this one because register overwrites the key; when
        // only one is present, that one is kept.
        try {
            Class<?> clazz = Class.forName("com.meltatec.omgadjust.AdjustServiceImpl");
            IAdjustService adjustService = (IAdjustService) clazz.newInstance();
            OMProvider.getInstance().register("adjust_service", adjustService);
            OMLog.log("adjust analytics service register success");
        } catch (Exception err) {
            OMLog.error("adjust analytics service register fail");
        }

        try {
            Class<?> clazz = Class.forName("com.meltatec.omgcnadjust.AdjustServiceImpl");
            IAdjustService adjustService = (IAdjustService) clazz.newInstance();
            OMProvider.getInstance().register("adjust_service", adjustService);
            OMLog.log("adjust cn analytics service register success");
        } catch (Exception err) {
            OMLog.error("adjust cn analytics service register fail");
        }

        try {
            Class<?> clazz = Class.forName("com.meltatec.omgfacebook.FacebookServiceImpl");
            IFacebookService facebookService = (IFacebookService) clazz.newInstance();
            OMProvider.getInstance().register("facebook_service", facebookService);
            OMLog.log("facebook service register success");
        } catch (Exception err) {
            OMLog.error("facebook service register fail");
        }

        try {
            // The class name ends in ServiceServiceImpl, as the Zendesk one below does; the string
            // must match the packaged class exactly or the service stays unregistered and its
            // getter returns null.
            Class<?> clazz = Class.forName("com.meltatec.omgaliyun.AliyunServiceServiceImpl");
            IAliyunService aliyunService = (IAliyunService) clazz.newInstance();
            OMProvider.getInstance().register("aliyun_service", aliyunService);
            OMLog.log("aliyun service register success");
        } catch (Exception err) {
            OMLog.error("aliyun service register fail");
        }

        try {
            Class<?> clazz = Class.forName("com.meltatec.omgjiguang.JiguangServiceImpl");
            IJiguangService jiguangService = (IJiguangService) clazz.newInstance();
            OMProvider.getInstance().register("jiguang_service", jiguangService);
            OMLog.log("jiguang service register success");
        } catch (Exception err) {
            OMLog.error("jiguang service register fail");
        }

        try {
            Class<?> clazz = Class.forName("com.meltatec.omghio.HioServiceImpl");
            IHioService hioService = (IHioService) clazz.newInstance();
            OMProvider.getInstance().register("hio_service", hioService);
            OMLog.log("hio service register success");
        } catch (Exception err) {
            OMLog.error("hio service register fail");
        }

        try {
            Class<?> clazz = Class.forName("com.meltatec.omgdmp.DmpServiceImpl");
            IDmpService dmpService = (IDmpService) clazz.newInstance();
            OMProvider.getInstance().register("dmp_service", dmpService);
            OMLog.log("dmp service register success");
        } catch (Exception err) {
            OMLog.error("dmp service register fail");
        }

        try {
            Class<?> clazz = Class.forName("com.meltatec.omgtoutiao.ToutiaoServiceImpl");
            IToutiaoService toutiaoService = (IToutiaoService) clazz.newInstance();
            OMProvider.getInstance().register("toutiao_service", toutiaoService);
            OMLog.log("toutiao service register success");
        } catch (Exception err) {
            OMLog.error("toutiao service register fail");
        }

        try {
            Class<?> clazz = Class.forName("com.meltatec.omganalytics.AnalyticsServiceImpl");
            IAnalyticsService analyticsService = (IAnalyticsService) clazz.newInstance();
            // Registered under analytic_service so that getAnalyticsService finds it.
            OMProvider.getInstance().register("analytic_service", analyticsService);
            OMLog.log("analytics service register success");
        } catch (Exception err) {
            OMLog.error("analytics service register fail");
        }

        try {
            Class<?> clazz = Class.forName("com.meltatec.omgtrackingio.TrackingIoServiceImpl");
            ITrackingioService trackingioService = (ITrackingioService) clazz.newInstance();
            OMProvider.getInstance().register("trackingio_service", trackingioService);
            OMLog.log("trackingio service register success");
        } catch (Exception err) {
            OMLog.error("trackingio service register fail");
        }

        try {
            Class<?> clazz = Class.forName("com.meltatec.omgzendesk.ZendeskSupportServiceServiceImpl");
            IZendeskSupportService zendeskSupportService = (IZendeskSupportService) clazz.newInstance();
            OMProvider.getInstance().register("zendesk_service", zendeskSupportService);
            OMLog.log("zendesk service register success");
        } catch (Exception err) {
            OMLog.error("zendesk service register fail");
        }

        try {
            Class<?> clazz = Class.forName("com.meltatec.omgthinkingdata.ThinkingDataServiceImpl");
            IThinkingDataService thinkingDataService = (IThinkingDataService) clazz.newInstance();
            OMProvider.getInstance().register("thinking_data_service", thinkingDataService);
            OMLog.log("thinking data service register success");
        } catch (Exception err) {
            OMLog.error("thinking data service register fail");
        }

        try {
            Class<?> clazz = Class.forName("com.meltatec.omgupgrade.UpgradeServiceImpl");
            IUpgradeService upgradeService = (IUpgradeService) clazz.newInstance();
            OMProvider.getInstance().register("upgrade_service", upgradeService);
            OMLog.log("upgrade service register success");
        } catch (Exception err) {
            OMLog.error("upgrade service register fail");
        }

        try {
            // This class lies inside the omgbase.share package rather than a separate module
            // package, yet it is still loaded by name, so a failure is handled like the others.
            Class<?> clazz = Class.forName("com.meltatec.omgbase.share.SharePlatformServiceImpl");
            IShareService shareService = (IShareService) clazz.newInstance();
            OMProvider.getInstance().register("share_service", shareService);
            OMLog.log("share service register success");
        } catch (Exception err) {
            OMLog.error("share service register fail");
        }

        try {
            // The class name has no Impl suffix; it must still implement ITopOnService or the cast
            // throws and the block logs the failure.
            Class<?> clazz = Class.forName("com.meltatec.omgtopon.TopOnService");
            ITopOnService topOnService = (ITopOnService) clazz.newInstance();
            OMProvider.getInstance().register("topon_service", topOnService);
            OMLog.log("topOn service register success");
        } catch (Exception err) {
            OMLog.error("topOn service register fail");
        }
    }
}
