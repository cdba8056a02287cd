/*
 * Loads and shows rewarded video ads and splash ads through the com.bytedance SDKs (a direct
 * reward video loader and a mediation TTRewardAd loader) and the com.qq.e SDK, and relays their
 * events to the host's RewardVideoAdListener and AdEventListener. Callers take the shared instance
 * from getInstance, set adListener and the user id (init or setUuid), then call loadRewardAd,
 * which starts all three reward loads at once. Their callbacks record readiness in flags such as
 * csjShowDirect, is_ready_csj and is_ready_gdt, which showAd reads to pick a source. Each close
 * starts a background reload, and a failed show falls back to loadAndShowRewardAd, which retries
 * under a shared counter. Splash ads come from loadSplashAd, which picks a network at random and
 * drops it from the list when it fails.
 */
package com.ixvenor.wzb;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.reward.TTRewardAd;
import com.bytedance.msdk.api.reward.TTRewardedAdListener;
import com.bytedance.msdk.api.reward.TTRewardedAdLoadCallback;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.ixvenor.wzb.listener.AdEventListener;
import com.ixvenor.wzb.listener.RewardVideoAdListener;
import com.ixvenor.wzb.tools.CacheManager;
import com.ixvenor.wzb.util2.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * All ad state lives in instance fields of the one object from getInstance. The two inner helpers
 * are non-static, so they read and write those fields directly, for example adListener,
 * csjShowDirect, showRetryCount and csjSlotId.
 */
public class RewardVideoManager {
    private static final String TAG = "----RewardVideoAd";
    private static final Random random = new Random();

    private static RewardVideoManager sDefaultInstance;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile RewardVideoManager sInstance;
    /**
     * Static and overwritten by every public entry point, so each SDK callback uses the context
     * from the latest call. Show and splash paths cast it to Activity, so it must be one when
     * those run.
     */
    private static Context mContext;
    private static int gdtInitState;
    private static boolean sInitialized;
    private static Handler sHandler;
    /**
     * Static and starts at 0, so the first loadSplashAd always passes the 3000 ms check.
     */
    private static long lastSplashLoadTime;
    private static long lastClickTime;
    /**
     * Must be set before any reward load or show, because every SDK callback calls it without a
     * null check.
     */
    public RewardVideoAdListener adListener;
    public HashMap<String, Object> initInfo = new HashMap<>();
    public HashMap<String, Object> splashInfo = new HashMap<>();
    public HashMap<String, Object> rewardInfo = new HashMap<>();
    HashMap<String, Object> csjInfo = new HashMap<>();
    HashMap<String, Object> gdtInfo = new HashMap<>();
    HashMap<String, Object> extraInfo = new HashMap<>();
    public boolean isLoading = false;
    public boolean isShowing = false;
    public String uuid = "";
    public String extraData = "";
    /**
     * Slot id for the direct com.bytedance reward loader (loadCsjRewardVideo), read on each
     * preload and on each reload after a close.
     */
    public String csjCodeId = "YOUR_CSJ_REWARD_CODE_ID";
    /**
     * Read on each GDT load both as the placement id and as the custom data in the server-side
     * verification options.
     */
    public String gdtPlacementId = "YOUR_GDT_REWARD_PLACEMENT_ID";
    int errorCode = 0;
    public String platformOrder = "csj,csj,csj,csj";
    /**
     * True once a mediation load has succeeded. showAd checks it before any other flag, loadCsjAd
     * resets it to false, and the close handlers of the direct and GDT ads only reload the
     * mediation ad while it is false.
     */
    public boolean csjShowDirect = false;

    private CsjRewardHelper csjHelper = new CsjRewardHelper();
    private GdtRewardHelper gdtHelper = new GdtRewardHelper();
    protected CacheManager mcache;

    private AdEventListener splashListener;

    private ViewGroup splashContainer;

    private String adPlatformAll;
    private String imei;

    public int csjSuccessFlag = 0;
    public int gdtSuccessFlag = 0;
    public int csjFailCount = 0;
    public int gdtFailCount = 0;

    public String currentPlatform = "csj";
    public String readyPlatform = "csj";

    /**
     * Results passed as strings: "show" when a load started with showAfterLoad succeeded, "ok" for
     * a successful background or mediation load, "error" for a failure. Splash loads use only "ok"
     * and "error".
     */
    public interface AdLoadCallback {
        void onResult(String result);
    }

    /**
     * Double-checked locking: the unsynchronized read skips the lock once the instance exists, and
     * the second read inside the lock stops two threads from each creating one.
     */
    public static RewardVideoManager getInstance() {
        RewardVideoManager instance = sInstance;
        if (instance == null) {
            synchronized (RewardVideoManager.class) {
                instance = sInstance;
                if (instance == null) {
                    sInstance = instance = new RewardVideoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Splash candidate list. loadSplashAd resets it to csj and gdt on each accepted call, and
     * removePlatform shrinks it by one entry after each failed splash.
     */
    private String[] adPlatforms;

    /**
     * Set to 1 by the preload callbacks in loadAllPlatforms when the direct com.bytedance ad or
     * the GDT ad loads, and to 0 when that load fails. showAd reads them only when csjShowDirect
     * is false.
     */
    public int is_ready_csj = 0;
    public int is_ready_gdt = 0;

    /**
     * isReady returns this. Several loads write it independently, so it holds the result of
     * whichever callback ran last.
     */
    public boolean now_is_ready = false;
    public boolean now_is_success = false;

    public void setUuid(String userId) {
        this.uuid = userId;
        Log.e("----", "----:setUUID:" + this.uuid);
    }

    /**
     * Stores the context, the cache and the user id. The user id goes into every later ad request,
     * so it must be set before loading.
     */
    public void init(Context context, String userId) {
        mContext = context;
        mcache = CacheManager.get(context);
        this.uuid = userId;
    }

    private void loadCachedInfo() {
        initInfo = (HashMap<String, Object>) mcache.getAsObject("init_info");
        splashInfo = (HashMap<String, Object>) mcache.getAsObject("splash_fm_info");
        if (initInfo != null && splashInfo != null && initInfo.containsKey("csj_appid")) {
            csjHelper.init();
        }
    }

    /**
     * container and context are stored before the debounce check, but the listener only after it.
     */
    public void loadSplashAd(Context context, AdEventListener listener, ViewGroup container) {
        this.splashContainer = container;
        mContext = context;
        long now = System.currentTimeMillis();
        // 3 秒内的重复请求直接忽略
        if (now - lastSplashLoadTime <= 3000L) {
            return;
        }
        lastSplashLoadTime = now;
        this.splashListener = listener;
        mcache = CacheManager.get(mContext);
        adPlatforms = "csj,gdt".split(",");
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadTheSplashAd(splashContainer);
            }
        });
    }

    /**
     * Refreshes the context and cache, then starts every reward source.
     */
    public void loadRewardAd(Context context) {
        mContext = context;
        mcache = CacheManager.get(context);

        Log.e("----", "reward_load_list:" + platformOrder);

        loadAllPlatforms();
    }

    /**
     * Starts the direct com.bytedance preload, the mediation load and the GDT preload together.
     * Each callback works alone, so onAdSuccess can fire up to three times and now_is_ready ends
     * up with whichever result arrived last.
     */
    private void loadAllPlatforms() {
        // The preload passes showAfterLoad=true, so success arrives as "show". The helper keeps
        // this callback as loadCallback, so the reload after each close reports here with "ok"
        // until another loadCsjPreload or showCsjSplash replaces it.
        csjHelper.loadCsjPreload(new AdLoadCallback() {
            @Override
            public void onResult(String result) {
                if (result.equals("ok") || result.equals("show")) {
                    readyPlatform = "csj";
                    now_is_ready = true;
                    now_is_success = true;
                    adListener.onAdSuccess();
                    is_ready_csj = 1;
                } else {
                    now_is_ready = false;
                    is_ready_csj = 0;
                }
            }
        });
        // Kept as fallbackCallback and called on every later mediation load, including the reload
        // after each close, so csjShowDirect always reflects the latest mediation result.
        csjHelper.loadCsjAd(new AdLoadCallback() {
            @Override
            public void onResult(String result) {
                Log.e(TAG, "---- loadTheAd-notice");
                if (result.equals("ok") || result.equals("show")) {
                    readyPlatform = "csj";
                    csjSuccessFlag = 1;
                    now_is_ready = true;
                    now_is_success = true;
                    csjShowDirect = true;
                    adListener.onAdSuccess();
                } else {
                    now_is_ready = false;
                    // A mediation failure records gdt as the ready source and clears
                    // csjShowDirect, so showAd moves on to the is_ready flags.
                    readyPlatform = "gdt";
                    csjShowDirect = false;
                }
            }
        });
        // GDT reports "error" only for loads started with showAfterLoad, which the preload sets.
        // Failed background reloads after that stay silent here.
        gdtHelper.loadGdtPreload(new AdLoadCallback() {
            @Override
            public void onResult(String result) {
                if (result.equals("ok") || result.equals("show")) {
                    readyPlatform = "gdt";
                    now_is_ready = true;
                    now_is_success = true;

                    adListener.onAdSuccess();

                    is_ready_gdt = 1;

                    Log.e("----", "loadTheAd:gdtc:-is_ready_gdt:" + is_ready_gdt);
                } else {
                    now_is_ready = false;
                    is_ready_gdt = 0;
                }
            }
        });

    }

    private String[] remainingPlatforms;
    private String[] fallbackPlatforms;

    /**
     * adType must be a valid index into adPlatforms. Removal copies every other entry into a new
     * array one shorter and keeps their order.
     */
    private void removePlatform(int adType) {
        if (adPlatforms == null || adPlatforms.length <= 0) {
            return;
        }

        remainingPlatforms = new String[adPlatforms.length - 1];

        int j = 0;

        // Example: ["csj","gdt"] with adType 0 copies only index 1, so j reaches 1 and the result
        // is ["gdt"].
        for (int i = 0; i < adPlatforms.length; i++) {
            if (i != adType) {
                remainingPlatforms[j] = adPlatforms[i];
                j++;
            }
        }

        adPlatforms = remainingPlatforms;
    }


    /**
     * Limit on loadAndShowRewardAd attempts. Both showAd and a successful show reset
     * showRetryCount, so each show request gets the full budget.
     */
    private int maxRetries = 3;
    private int retryCount = 0;

    public boolean isReady() {
        return now_is_ready;
    }


    /**
     * Picks a source in fixed priority: a loaded mediation ad, then the direct com.bytedance ad,
     * then GDT. If none is ready it starts a load-and-show and tells the user to retry.
     */
    public void showAd(Context context) {
        mContext = context;

        // Reset here so retries from an earlier show request don't eat into this one's budget.
        showRetryCount = 0;

        Log.e("----", "showAd:is_ready_csj:" + is_ready_csj + ",is_ready_gdt:" + is_ready_gdt);

        if (csjShowDirect) {
            csjHelper.showMspAd();
        } else {
            if (is_ready_csj == 1) {
                csjHelper.showCsjRewardAd();
            } else {
                if (is_ready_gdt == 1) {
                    gdtHelper.showGdtAd();
                } else {
                    // Nothing is ready, so a direct load is started that shows the ad once it
                    // arrives. The toast appears at the same time regardless.
                    loadAndShowRewardAd("csj");
                    ToastUtils.showCentered(mContext, "视频准备中，请稍后再试。", Toast.LENGTH_LONG);
                }
            }
        }
    }

    private int showRetryCount = 0;

    /**
     * Loads an ad for the given platform and shows it when the load answers "show". Each call
     * counts against showRetryCount, and an "error" answer calls this method again.
     */
    public void loadAndShowRewardAd(String platform) {
        // 发起新的视频广告请求
        showRetryCount++;
        // Trace with maxRetries 3 after showAd reset the count to 0: the first call makes it 1 and
        // loads; an error gives 2 and loads again; a second error gives 3, which shows the toast,
        // resets the count and stops. That is two loads per failing show request.
        if (showRetryCount >= maxRetries) {
            // 显示失败消息给用户
            ToastUtils.showCentered(mContext, "视频准备中，请稍后再试。", Toast.LENGTH_LONG);
            showRetryCount = 0;
            return;
        }

        if (platform.equals("gdt")) {
            gdtHelper.loadGdtPreload(new AdLoadCallback() {
                @Override
                public void onResult(String result) {
                    Log.e("----", "loadAndShowRewardAd-csj:" + result);
                    if (result.equals("error")) {
                        if (showRetryCount < maxRetries + 1) {
                            loadAndShowRewardAd("csj");
                        } else {
                            loadAndShowRewardAd("gdt");
                        }
                    } else {
                        // Only "show" displays the ad. "ok" comes from a background reload after a
                        // close while this callback is still the current one, and nothing is shown
                        // for it.
                        if (result.equals("show")) {
                            gdtHelper.showGdtAd();
                        }
                    }
                }
            });
        } else {
            csjHelper.loadCsjPreload(new AdLoadCallback() {
                @Override
                public void onResult(String result) {
                    Log.e("----", "loadAndShowRewardAd-csj:" + result);
                    if (result.equals("error")) {
                        if (showRetryCount < maxRetries + 1) {
                            loadAndShowRewardAd("csj");
                        } else {
                            loadAndShowRewardAd("gdt");
                        }
                    } else {
                        if (result.equals("show")) {
                            csjHelper.showCsjRewardAd();
                        }
                    }
                }
            });
        }
    }

    /**
     * Reads the package name from a downloaded APK file through
     * PackageManager.getPackageArchiveInfo. It returns an empty string, never null, when the file
     * can't be parsed.
     */
    private String getApkPackageName(String apkPath) {
        PackageInfo info = mContext.getPackageManager().getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES);
        if (info != null) {
            String packageName = info.applicationInfo.packageName;
            Log.d("DML", "----name-name-name-name-name-name-name-name-name==" + packageName);
            return packageName;
        }
        Log.d("DML", "----name-name-name-name-name-name-name-name-name==" + "00000");
        return "";
    }


    public void handleYesFlag(String s) {
        s.equals("yes");
    }


    /**
     * Wraps GDT rewarded video and splash loading. callbackFired and loadCallback are shared by
     * both, so a splash started during a reward load takes over that load's result reporting.
     */
    private class GdtRewardHelper {
        AdLoadCallback loadCallback;
        private RewardVideoAD gdtRewardAd;
        private boolean gdtAdReady;
        private boolean gdtVideoCached;
        private SplashAD splashAd;

        /**
         * Ensures each load reports to loadCallback once, even though onADLoad and onError can
         * both follow one loadAD call.
         */
        boolean callbackFired = false;
        private String downloadPackage = null;
        private int downloadPackageSource = 0;
        private boolean downloadConfirmed = false;
        private boolean clickedOnce = false;
        /**
         * Chooses "show" over "ok" for the next load result, and whether an error is reported at
         * all. It is cleared before every reload from onADClose and onError.
         */
        private boolean showAfterLoad = false;

        public void init() {
            gdtInitState = 1;
            Log.e("----", "init-gdt======================================");
        }

        public void loadGdtPreload(AdLoadCallback adLoadCallback) {
            loadGdtAd(adLoadCallback, true);
        }

        /**
         * Builds a new RewardVideoAD with a fresh listener on each call. The listener reloads on
         * close and on error, so a chain of background loads keeps one ad ready.
         */
        public void loadGdtAd(AdLoadCallback adLoadCallback, boolean isLoadAd) {
            // gdtErrorCount counts consecutive errors, and each onError reloads. Trace: errors 1
            // to 5 each start another load; the sixth error makes the count 6, and the reload
            // returns here. From then on every call returns without loading and without calling
            // the callback, because only onADLoad resets the count.
            if (gdtErrorCount > 5) {
                return;
            }

            showAfterLoad = isLoadAd;
            loadCallback = adLoadCallback;
            callbackFired = false;
            RewardVideoADListener gdtRewardVideoADListener = new RewardVideoADListener() {
                @Override
                public void onADLoad() {
                    gdtErrorCount = 0;
                    gdtAdReady = true;
                    if (!callbackFired) {
                        callbackFired = true;
                        if (loadCallback != null) {
                            if (showAfterLoad) {
                                loadCallback.onResult("show");
                            } else {
                                loadCallback.onResult("ok");
                            }
                        }
                    }

                    // The download always goes ahead. onDownloadStart is sent only when a
                    // package name was parsed, and downloadConfirmed then lets onADClose report
                    // that package.
                    gdtRewardAd.setDownloadConfirmListener((context, scenes, infoUrl, downloadConfirmCallBack) -> {
                        Log.e(TAG, "--------onDownloadConfirm" + "1");

                        if (downloadPackage != null) {
                            Log.e(TAG, "--------onDownloadConfirm" + "2");
                            downloadConfirmed = true;
                            adListener.onDownloadStart(downloadPackage);
                        }

                        downloadConfirmCallBack.onConfirm();
                    });

                    // These are reset and parsed here, after the confirm listener is set. The
                    // listener only runs later, when the user starts a download, so it sees the
                    // values parsed below.
                    downloadPackage = null;
                    downloadPackageSource = 0;
                    downloadConfirmed = false;
                    String mApkInfoUrl = gdtRewardAd.getApkInfoUrl();

                    // 从下载信息地址中截取包名
                    String packageNameBegin = "pkgName=";
                    String channelIdBegin = "&channelId=";
                    // Example: for an info URL ending in "pkgName=a.b.c&channelId=7", the start
                    // index moves past "pkgName=" and the text up to the last "&channelId=" gives
                    // "a.b.c".
                    if (!TextUtils.isEmpty(mApkInfoUrl)) {
                        int pkgNamebeginIndex = mApkInfoUrl.indexOf(packageNameBegin);
                        int channelIdBeginIndex = mApkInfoUrl.lastIndexOf(channelIdBegin);
                        if (pkgNamebeginIndex != -1) {
                            pkgNamebeginIndex += packageNameBegin.length();
                            if (channelIdBeginIndex != -1 && pkgNamebeginIndex < channelIdBeginIndex) {
                                String pkgName = mApkInfoUrl.substring(pkgNamebeginIndex, channelIdBeginIndex);
                                Log.d("GDT_Download", "--------getApkInfoUrl  包名:" + pkgName);
                                downloadPackage = pkgName;
                            } else {
                                // With no channelId marker, the whole rest of the URL is taken as
                                // the package name and downloadPackageSource is set to 1. If the
                                // marker comes before pkgName, no package is recorded.
                                if (channelIdBeginIndex == -1) {
                                    String pkgName = mApkInfoUrl.substring(pkgNamebeginIndex);
                                    Log.d("GDT_Download", "--------getApkInfoUrl  包名:" + pkgName);
                                    downloadPackage = pkgName;
                                    downloadPackageSource = 1;
                                }
                            }
                        }
                    }

                }

                @Override
                public void onVideoCached() {
                    gdtVideoCached = true;
                    Log.i(TAG, "onVideoCached");
                }

                @Override
                public void onADShow() {
                    Log.i(TAG, "onADShow");
                    adListener.onLandingPageOpen();
                }

                @Override
                public void onADExpose() {
                    Log.i(TAG, "onADExpose");
                }

                @Override
                public void onReward(Map<String, Object> map) {
                    Log.i(TAG, "----gdt-onReward");
                    HashMap<String, String> rewardData = new HashMap<>();
                    rewardData.put("name", "激励");
                    rewardData.put("fee", "1");
                    adListener.onReward(rewardData);
                }

                @Override
                public void onADClick() {
                    // Reports code 1 on every click and code 3 only on the first click since
                    // showGdtAd reset clickedOnce.
                    adListener.onAdClick(1L);

                    if (!clickedOnce) {
                        adListener.onAdClick(3L);
                    }

                    clickedOnce = true;

                }

                @Override
                public void onVideoComplete() {
                    adListener.onVideoPlayComplete();
                }

                @Override
                public void onADClose() {
                    adListener.onLandingPageClose();

                    // Reports download finished on close, but only for a download that
                    // onDownloadConfirm accepted with a parsed package. The package is reset only
                    // on the next onADLoad.
                    if (downloadConfirmed && downloadPackage != null) {
                        Log.e(TAG, "--------onADClose" + "2");
                        adListener.onDownloadFinished(downloadPackage);
                    }
                    // 关闭后预加载下一个广告
                    showAfterLoad = false;
                    // Starts the next background load with the same callback, whose success will
                    // arrive as "ok".
                    loadGdtAd(loadCallback, false);

                    // A mediation reload is needed only while no mediation ad is loaded. Otherwise
                    // one is already waiting for showAd.
                    if (!csjShowDirect) {
                        csjHelper.loadMspRewardAd(csjSlotId, 1);
                    }


                }

                @Override
                public void onError(AdError adError) {
                    // Counts toward the cutoff at the top of loadGdtAd. The reload below keeps
                    // going until that cutoff is reached.
                    gdtErrorCount++;

                    if (!callbackFired) {
                        callbackFired = true;
                        if (loadCallback != null) {
                            // Errors reach the caller only for loads meant to show. Background
                            // reload failures are only logged.
                            if (showAfterLoad) {
                                loadCallback.onResult("error");
                            }
                        }
                    }

                    Log.i(TAG,
                            "----onError, error code: " + adError.getErrorCode() + ", error msg: " + adError.getErrorMsg());
                    showAfterLoad = false;
                    loadGdtAd(loadCallback, false);
                }
            };
            // Replaces the previous ad object, so readiness and the apk info URL always refer to
            // the newest load.
            gdtRewardAd = new RewardVideoAD(mContext, gdtPlacementId, gdtRewardVideoADListener, true);

            // The server-side verification carries the placement id as custom data and the current
            // uuid as the user id, so uuid must be set before this load.
            ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                    .setCustomData("" + gdtPlacementId)
                    .setUserId(uuid)
                    .build();

            gdtRewardAd.setServerSideVerificationOptions(options);

            // Cleared before loadAD so showGdtAd refuses to show until onADLoad for this new load
            // sets it again.
            gdtAdReady = false;
            gdtVideoCached = false;
            gdtRewardAd.loadAD();
        }

        /**
         * Shows the loaded ad and reports onAdShow. Any failure or a missing ad is reported
         * through onAdFailed and then falls back to a direct com.bytedance load-and-show.
         */
        public void showGdtAd() {

            clickedOnce = false;
            boolean shown = false;

            if (gdtAdReady && gdtRewardAd != null) {
                try {
                    gdtRewardAd.showAD();
                    // onAdShow is sent as soon as showAD returns without throwing.
                    adListener.onAdShow();
                    showRetryCount = 0;
                    shown = true;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    adListener.onAdFailed("gdt not ready3");
                } catch (NullPointerException e) {
                    adListener.onAdFailed("gdt not ready4" + e.getMessage());
                } catch (Exception e) {
                    adListener.onAdFailed("gdt not ready5" + e.getMessage());
                }
            } else {
                adListener.onAdFailed("请稍后，正在加载视频！");
            }

            // Any path that didn't show, whether the ad wasn't ready or showAD threw, hands over
            // to loadAndShowRewardAd under the shared retry counter.
            if (!shown) {
                loadAndShowRewardAd("csj");
            }

        }

        /**
         * Fetches a GDT splash into the container and reports once: "error" from onNoAD, or "ok"
         * from onADPresent. Dismissal, clicks and presentation also go to splashListener, which
         * loadSplashAd must have set.
         */
        public void showGdtSplash(AdLoadCallback adLoadCallback, ViewGroup container) {
            // gdtInitState is static and starts at 0, so init runs at most once per process unless
            // something resets it.
            if (gdtInitState == 0) {
                init();
            }

            loadCallback = adLoadCallback;
            callbackFired = false;
            SplashADListener listener = new SplashADListener() {
                @Override
                public void onADDismissed() {
                    splashListener.onAdSkip();
                }

                @Override
                public void onNoAD(AdError error) {
                    if (!callbackFired) {
                        callbackFired = true;
                        loadCallback.onResult("error");
                    }
                }

                @Override
                public void onADPresent() {
                    Log.i("----", "----onSplashAdSuccessPresentScreen");
                    if (!callbackFired) {
                        callbackFired = true;
                        loadCallback.onResult("ok");
                    }
                    splashListener.onAdShow();
                }

                @Override
                public void onADClicked() {
                    splashListener.onAdClick();
                }

                @Override
                public void onADTick(long millisUntilFinished) {
                }

                @Override
                public void onADExposure() {
                }

                @Override
                public void onADLoaded(long expireTimestamp) {
                }
            };
            // The splash constructor needs an Activity, so mContext must be one on this path.
            splashAd = new SplashAD(((Activity) mContext), "YOUR_GDT_SPLASH_PLACEMENT_ID", listener);
            splashAd.fetchAndShowIn(container);
        }

        public void release() {
        }
    }


    /**
     * Wraps the direct com.bytedance reward loader (csjRewardAd, reporting through loadCallback),
     * the mediation loader (mspRewardAd, reporting through fallbackCallback) and the splash loader
     * (also through loadCallback). The download fields are shared by both reward kinds.
     */
    private class CsjRewardHelper {
        AdLoadCallback loadCallback;
        /**
         * Kept apart from loadCallback so mediation results keep going to loadAllPlatforms even
         * after a preload or splash replaces loadCallback.
         */
        AdLoadCallback fallbackCallback;
        private TTAdNative adNative;
        private TTRewardVideoAd csjRewardAd;
        private TTRewardAd mspRewardAd;
        boolean callbackFired = false;
        private String downloadAppName = null;
        /**
         * Filled only by the direct ad's download listener, but read by the close handlers of both
         * the direct and the mediation ads.
         */
        private int downloadState = 0;
        private boolean downloadReported = false;
        private boolean clickReported = false;
        private boolean downloading = false;

        public void init() {
        }

        /**
         * Used for every mediation ad shown by showMspAd. Reward, click and close events go to
         * adListener just as they do for the direct ad.
         */
        private TTRewardedAdListener rewardListener = new TTRewardedAdListener() {
            @Override
            public void onRewardedAdShow() {
                Log.d(TAG, "onRewardedAdShow");
                adListener.onLandingPageOpen();
            }

            @Override
            public void onRewardClick() {
                Log.d(TAG, "onRewardClick");
                // Reports click code 2 only once per show, because showMspAd clears clickReported
                // before each show.
                if (!clickReported) {
                    adListener.onAdClick(2L);
                }
                clickReported = true;
            }

            @Override
            public void onRewardedAdClosed() {
                Log.d(TAG, "onRewardedAdClosed");
                adListener.onLandingPageClose();
                // downloadReported limits onDownloadFinished to one report per download, whether the
                // close or the download finish comes first; a new download clears it.
                if (!downloadReported && downloadState == 1 && downloadAppName != null) {
                    downloadReported = true;
                    adListener.onDownloadFinished(downloadAppName);
                }
                // Starts the next mediation load, whose result reaches fallbackCallback and sets
                // csjShowDirect again.
                loadMspRewardAd(csjSlotId, 1);
            }

            @Override
            public void onVideoComplete() {
                Log.d(TAG, "onVideoComplete");
                adListener.onVideoPlayComplete();
            }

            @Override
            public void onVideoError() {
                Log.d(TAG, "onVideoError");
                adListener.onAdFailed("Callback --> rewardVideoAd error");
            }

            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                // The custom data only affects logging. The reward sent to adListener is the same
                // fixed map either way.
                Map data = rewardItem.getCustomData();
                if (data != null) {
                    String name = (String) data.get("adnName");
                    switch (name) {
                        case "gdt":
                            Logger.d(TAG, "rewardItem gdt: " + data.get("transId"));
                            break;
                    }

                }
                Log.d(TAG, "onRewardVerify");
                HashMap<String, String> rewardData = new HashMap<>();
                rewardData.put("name", "激励");
                rewardData.put("fee", "1");
                adListener.onReward(rewardData);
            }

            @Override
            public void onSkippedVideo() {
            }
        };


        /**
         * Starts a mediation load. csjShowDirect is cleared first, so showAd skips the mediation
         * path until this load reports success through fallbackCallback.
         */
        public void loadCsjAd(AdLoadCallback adLoadCallback) {

            Log.i("----", "loadAd csj:" + csjSlotId);
            fallbackCallback = adLoadCallback;
            csjShowDirect = false;

            // Also recreates adNative, which loadCsjRewardVideo uses for direct loads.
            TTAdSdk.getAdManager().requestPermissionIfNecessary(mContext);

            adNative = TTAdSdk.getAdManager().createAdNative(mContext.getApplicationContext());

            loadMspRewardAd(csjSlotId, 1);
        }

        public void showMspAd() {
            clickReported = false;

            Log.e(TAG, "---- csj---showAd:");

            // A reload still running leaves mspRewardAd set but not ready; it takes the else branch.
            if (mspRewardAd != null && mspRewardAd.isReady()) {
                mspRewardAd.showRewardAd((Activity) mContext, rewardListener);
                // Cleared after showing so one loaded ad is never shown twice. Until the reload
                // after close finishes, showMspAd takes the else branch.
                mspRewardAd = null;
            } else {

                // Reports the failure, then tries the direct ad, which loads and shows if none is
                // held, and starts a new mediation load for the next request.
                adListener.onAdFailed("穿山甲瀑布流广告showAd失败");
                showCsjRewardAd();
                loadMspRewardAd(csjSlotId, 1);
            }
        }


        /**
         * Replaces mspRewardAd with a new muted ad and loads it. The result goes to
         * fallbackCallback: "ok" on load, "error" on failure.
         */
        private void loadMspRewardAd(String adId, int orientation) {

            mspRewardAd = new TTRewardAd((Activity) mContext, adId);

            TTVideoOption option = new TTVideoOption.Builder()
                    .setMuted(true)
                    .setAdmobAppVolume(0)
                    .build();


            AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
                    .setTTVideoOption(option)
                    .setRewardName("贡献值") // 奖励的名称
                    .setRewardAmount(1) // 奖励的数量
                    .setUserID(uuid)// 用户id
                    .setAdStyleType(1)
                    .setCustomData(null)
                    .setOrientation(orientation);

            // Reward name and amount, user id and orientation go into the slot, so uuid must be
            // set before calling.
            mspRewardAd.loadRewardAd(adSlotBuilder.build(), new TTRewardedAdLoadCallback() {

                @Override
                public void onRewardVideoLoadFail(com.bytedance.msdk.api.AdError error) {
                    Log.e(TAG, "load RewardVideo ad error : " + error.code + ", " + error.message);

                    if (mspRewardAd != null) {
                        Log.d(TAG, "reward ad loadinfos: " + mspRewardAd.getAdLoadInfoList());
                    }

                    if (fallbackCallback != null) {
                        fallbackCallback.onResult("error");
                    }

                }

                @Override
                public void onRewardVideoAdLoad() {

                    if (mspRewardAd != null) {
                        Log.e(TAG, "load RewardVideo ad success !" + mspRewardAd.isReady());
                        Log.d(TAG, "reward ad loadinfos: " + mspRewardAd.getAdLoadInfoList());

                        // "ok" is sent only while mspRewardAd is set, which is how
                        // loadAllPlatforms learns a mediation ad is ready to show.
                        if (fallbackCallback != null) {
                            fallbackCallback.onResult("ok");
                        }

                        Log.d(TAG, "瀑布流load成功！ecpm: " + mspRewardAd.getPreEcpm());
                        Log.d(TAG, "瀑布流load成功！AdNetworkPlatformId: " + mspRewardAd.getAdNetworkPlatformId());
                        Log.d(TAG, "reward ad loadinfos.size(): " + mspRewardAd.getAdLoadInfoList().size());

                    }

                }


                @Override
                public void onRewardVideoCached() {
                    if (mspRewardAd != null) {
                        Log.d(TAG, "onRewardVideoCached....缓存成功" + mspRewardAd.isReady());
                        Log.d(TAG, "激励视频素材缓存成功！ecpm: " + mspRewardAd.getPreEcpm());
                    }
                }
            });
        }

        /**
         * Makes adLoadCallback the current loadCallback, then starts a direct load that reports
         * "show" on success.
         */
        public void loadCsjPreload(AdLoadCallback adLoadCallback) {
            loadCallback = adLoadCallback;
            Log.i("----", "csj33333333333" + csjInfo.toString());
            TTAdSdk.getAdManager().requestPermissionIfNecessary(mContext);
            adNative = TTAdSdk.getAdManager().createAdNative(mContext.getApplicationContext());

            loadCsjRewardVideo(csjCodeId, 1, true);
        }

        /**
         * Shows the held direct ad on the UI thread and clears it. With no ad held it falls back
         * to loadAndShowRewardAd, which loads and then shows.
         */
        public void showCsjRewardAd() {
            clickReported = false;
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (csjRewardAd != null) {
                        // A successful show restores the full retry budget for the next request.
                        showRetryCount = 0;
                        csjRewardAd.showRewardVideoAd((Activity) mContext,
                                TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "main");
                        csjRewardAd = null;
                    } else {
                        loadAndShowRewardAd("csj");
                    }
                }
            });
        }

        /**
         * Loads a direct reward video. When showAfterLoad is true, success reports "show" and
         * failure reports "error"; when false (reload after close), success reports "ok" and
         * failure only clears csjRewardAd.
         */
        private void loadCsjRewardVideo(String codeId, int orientation, boolean showAfterLoad) {
            Log.e(TAG, "----Callback --> loadAd2:" + uuid);
            com.bytedance.sdk.openadsdk.AdSlot adSlot = new com.bytedance.sdk.openadsdk.AdSlot.Builder()
                    .setCodeId(codeId) // 广告位id
                    .setSupportDeepLink(true)
                    .setRewardName("金币") // 奖励的名称
                    .setRewardAmount(3)  // 奖励的数量
                    .setUserID(uuid + "")// 用户id
                    .setMediaExtra("")
                    .setOrientation(orientation)
                    .build();
            Log.e(TAG, "----Callback -->:");

            adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

                @Override
                public void onError(int code, String message) {
                    if (showAfterLoad) {
                        if (loadCallback != null) {
                            loadCallback.onResult("error");
                        }
                    } else {
                        csjRewardAd = null;
                    }

                    Log.e(TAG, "----csj-Callback --> onError: " + code + ", " + message);
                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd ad) {
                    Log.e(TAG, "----csj-Callback --> onCached");
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    Log.e(TAG, "----csj-Callback --> onRewardVideoAdLoad");
                    // Stored for showCsjRewardAd, and the interaction and download listeners are
                    // attached to this ad before the result is reported.
                    csjRewardAd = ad;
                    csjRewardAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            adListener.onLandingPageOpen();
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            if (!clickReported) {
                                adListener.onAdClick(1L);
                            }
                            clickReported = true;
                        }

                        @Override
                        public void onAdClose() {
                            adListener.onLandingPageClose();
                            // Same once-only rule as the mediation close handler. downloadReported
                            // is also set by onDownloadFinished below, so the finish is reported
                            // at most once for each download.
                            if (!downloadReported && downloadState == 1 && downloadAppName != null) {
                                downloadReported = true;
                                adListener.onDownloadFinished(downloadAppName);
                            }

                            // 关闭后预加载下一个广告
                            loadCsjRewardVideo(csjCodeId, 1, false);

                            // The direct reload was started just above. The mediation ad is
                            // reloaded only while none is loaded, which matches the GDT close
                            // handler.
                            if (!csjShowDirect) {
                                loadMspRewardAd(csjSlotId, 1);
                            }

                        }

                        @Override
                        public void onVideoComplete() {
                            adListener.onVideoPlayComplete();
                        }

                        @Override
                        public void onVideoError() {
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode,
                                                   String error) {
                            Log.i(TAG, "----csj-onReward");
                            // A failed verification grants no reward.
                            if (!rewardVerify) {
                                return;
                            }
                            HashMap<String, String> rewardData = new HashMap<>();
                            rewardData.put("name", "激励");
                            rewardData.put("fee", "1");
                            adListener.onReward(rewardData);
                        }

                        @Override
                        public void onSkippedVideo() {
                        }
                    });


                    // Tracks a download started from this ad. The app name and state saved here
                    // are what both close handlers use for the onDownloadFinished report.
                    csjRewardAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            downloading = false;
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes
                                    + ",fileName=" + fileName + ",appName=" + appName);
                            // downloading limits onDownloadStart to one report per active
                            // download. onIdle clears it, so a restarted download reports again.
                            // The app name saved here is what the close handlers report.
                            if (!downloading) {
                                downloading = true;
                                downloadReported = false;
                                downloadState = 1;
                                downloadAppName = appName;
                                adListener.onDownloadStart(appName);
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            adListener.onDownloadFailed(appName);
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            // Reports the package name parsed from the downloaded file.
                            // getApkPackageName returns an empty string when parsing fails, and
                            // that empty string is reported as well.
                            String packageName = getApkPackageName(fileName);
                            if (packageName != null && !downloadReported) {
                                downloadReported = true;
                                adListener.onDownloadFinished(packageName);
                            }
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.d("DML", "onInstalled==,fileName=" + fileName + ",appName=" + appName);
                        }
                    });

                    // The result uses the current loadCallback. If a splash or another preload
                    // replaced it after this load started, that newer callback receives it.
                    if (loadCallback != null) {
                        if (showAfterLoad) {
                            loadCallback.onResult("show");
                        } else {
                            loadCallback.onResult("ok");
                        }
                    }
                }

                @Override
                public void onRewardVideoCached() {
                }

            });
        }

        /**
         * Loads a splash with a 3000 ms timeout and reports once through loadCallback: "error" on
         * error or timeout, "ok" when shown. This replaces the reward preload's loadCallback too.
         */
        public void showCsjSplash(AdLoadCallback adLoadCallback, ViewGroup container) {
            loadCallback = adLoadCallback;
            callbackFired = false;
            com.bytedance.sdk.openadsdk.AdSlot adSlot = new com.bytedance.sdk.openadsdk.AdSlot.Builder()
                    .setCodeId("YOUR_CSJ_SPLASH_CODE_ID")
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();

            // Replaces the shared adNative with one built on mContext itself. Direct reward loads
            // use it until the next loadCsjPreload or loadCsjAd recreates it.
            adNative = TTAdSdk.getAdManager().createAdNative(mContext);
            // 加载开屏广告，超时 3000 毫秒
            adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.d(TAG, String.valueOf(message));
                    if (!callbackFired) {
                        callbackFired = true;
                        loadCallback.onResult("error");
                    }
                }

                @Override
                public void onTimeout() {
                    if (!callbackFired) {
                        callbackFired = true;
                        loadCallback.onResult("error");
                    }
                }

                @Override
                public void onSplashAdLoad(TTSplashAd ad) {
                    Log.d(TAG, "开屏广告请求成功");
                    // A null ad returns without any result, so loadTheSplashAd gets no answer and
                    // never tries the other network.
                    if (ad == null) {
                        return;
                    }

                    View view = ad.getSplashView();

                    // Removes everything already in the container so the splash view is its only
                    // child.
                    if (view != null && container != null) {
                        container.removeAllViews();
                        container.addView(view);
                    }

                    // 设置广告的交互回调
                    ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {

                        @Override
                        public void onAdClicked(View view, int type) {
                            Log.d(TAG, "onAdClicked");
                            splashListener.onAdClick();
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            Log.d(TAG, "onAdShow");
                            Log.i("----", "----onSplashAdSuccessPresentScreen");
                            if (!callbackFired) {
                                callbackFired = true;
                                loadCallback.onResult("ok");
                            }
                            splashListener.onAdShow();
                        }

                        @Override
                        public void onAdSkip() {
                            Log.d(TAG, "onAdSkip");
                            splashListener.onAdSkip();
                        }

                        // Both a skip and the end of the countdown reach the host as onAdSkip.
                        @Override
                        public void onAdTimeOver() {
                            Log.d(TAG, "onAdTimeOver");
                            splashListener.onAdSkip();
                        }
                    });
                }
            }, 3000);
        }

        public void release() {
        }
    }

    /**
     * Picks a network at random from adPlatforms and loads its splash into the container. On a
     * non-"ok" result that entry is removed and the method recurses, so each network is tried at
     * most once per loadSplashAd.
     */
    private void loadTheSplashAd(ViewGroup container) {
        Log.e("----", "====loadTheSplashAd====0001");
        if (adPlatforms == null) {
            return;
        }
        if (adPlatforms.length < 1) {
            return;
        }
        // Example: with ["csj","gdt"], index 1 picks gdt. If it fails, removePlatform(1) leaves
        // ["csj"]. If csj fails too, the list is empty and the length check stops the recursion.
        int index = new Random().nextInt(adPlatforms.length);
        String platform = adPlatforms[index];
        if (platform != null) {
            Log.e("----", "====loadTheSplashAd====0002:" + platform);
            AdLoadCallback callback = new AdLoadCallback() {
                @Override
                public void onResult(String result) {
                    // Only "ok" counts as success. The index captured above is the one removed,
                    // which still matches the list because nothing else changes it between the
                    // pick and the callback.
                    if (!result.equals("ok")) {
                        // 失败时移除该平台后重新随机选择
                        now_is_ready = false;
                        removePlatform(index);
                        loadTheSplashAd(container);
                    } else {
                        now_is_ready = true;
                        now_is_success = true;
                    }
                }
            };
            if (platform.equals("gdt")) {
                gdtHelper.showGdtSplash(callback, container);
            } else {
                if (platform.equals("csj")) {
                    csjHelper.showCsjSplash(callback, container);
                }
            }
        }
    }


    private String task_id = "";

    /**
     * Slot id for every mediation load, whether it comes from loadCsjAd, showMspAd or a close
     * handler.
     */
    public String csjSlotId = "YOUR_CSJ_MSDK_REWARD_SLOT_ID";

    /**
     * Consecutive GDT load errors. onADLoad resets it to 0, and loadGdtAd stops loading once it
     * exceeds 5.
     */
    private int gdtErrorCount = 0;

}
