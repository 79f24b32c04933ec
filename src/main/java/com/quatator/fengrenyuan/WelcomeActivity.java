/*
 * Shows the splash screen and then moves on to either the guide or the main screen. onCreate
 * builds the handler and, when the guide state is set, fetches a remote start image into the
 * splash view. onStart runs only once per instance: it builds two alpha animations and posts
 * START_SPLASH. The handler runs the appear animation, whose end posts STOP_SPLASH one second
 * later, and the disappear animation's end calls changeView, which starts the next activity and
 * finishes this one. onResume and onPause forward to the push and statistics SDKs.
 */
package com.quatator.fengrenyuan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.common.AppContent;
import com.common.ImageUtil;
import com.database.StartImgResolve;
import com.http.HttpUtil;
import com.jalretix.HomeSlideMode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends Activity {

    /**
     * Message codes that SplashHandler passes to splashHandle; the two must stay distinct.
     */
    private final int START_SPLASH = 1;

    private final int STOP_SPLASH = 2;

    private ImageView mImg;

    private AlphaAnimation appearAnim;

    private AlphaAnimation disappearAnim;

    private SplashHandler mHandler;

    /**
     * Set after the first onStart, so a stop and restart of the activity does not rebuild or
     * restart the animation chain.
     */
    private boolean isShow = false;

    /**
     * UniversalImageLoader
     */
    private ImageLoader mImgLoad;

    private DisplayImageOptions mImgDio = ImageUtil
            .getDefaultDio(R.drawable.newgo_720);

    /**
     * Starts the animation for a message code: START_SPLASH fades in, STOP_SPLASH fades out, and
     * any other code is ignored. The next step is driven by the listeners set in onStart, not
     * here.
     */
    private void splashHandle(int what) {
        switch (what) {
            case START_SPLASH:
                mImg.startAnimation(appearAnim);
                break;
            case STOP_SPLASH:
                mImg.startAnimation(disappearAnim);
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        mHandler = new SplashHandler(this);
        mImgLoad = ImageLoader.getInstance();
        mImg = findViewById(R.id.iv_splash2);
        // The start image is requested only when the guide state is set; otherwise the view keeps
        // what the layout gives it.
        if (AppContent.getInstance(this).getGuideState()) {
            getStartImg();
        }
    }

    /**
     * 判断程序之前是否启动过
     */
    private void changeView() {
        // The guide opens only when the guide state is unset and the application holds at least
        // one guide slide; a null or empty list goes straight to the main screen.
        ArrayList<HomeSlideMode> mGuideList = ((MyApplication) getApplication())
                .getGuideData();
        if (!AppContent.getInstance(this).getGuideState() && mGuideList != null
                && mGuideList.size() > 0) {
            // 没有启动过
            startActivity(new Intent(this, GuideActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        }
        // Finishing drops the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    /**
     * 欢迎界面动画的消息处理
     */
    static class SplashHandler extends Handler {
        /**
         * A weak reference lets a delayed message outlive the activity without keeping it alive;
         * if the activity is collected, handleMessage drops the message.
         */
        private WeakReference<WelcomeActivity> activity;

        public SplashHandler(WelcomeActivity welcomeActivity) {
            activity = new WeakReference<WelcomeActivity>(welcomeActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WelcomeActivity welcomeActivity = activity.get();
            if (welcomeActivity != null) {
                welcomeActivity.splashHandle(msg.what);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!isShow) {
            appearAnim = new AlphaAnimation(1.1f, 1.0f);
            disappearAnim = new AlphaAnimation(1.0f, 1.0f);
            // Timing: the appear runs 100 ms, STOP_SPLASH waits 1000 ms, and the disappear runs 50
            // ms, so the splash holds about 1150 ms before changeView.
            appearAnim.setDuration(100);
            disappearAnim.setDuration(50);
            appearAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mHandler.sendEmptyMessageDelayed(STOP_SPLASH, 1000);
                }
            });
            disappearAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Navigation happens only here, so the screen changes only after the whole
                    // appear, wait and disappear chain completes.
                    changeView();
                }
            });
            // Posting through the handler, instead of calling splashHandle directly, starts the
            // fade-in on a later pass of the message loop, after onStart returns.
            mHandler.sendEmptyMessage(START_SPLASH);
            isShow = true;
        }
    }

    /**
     * On a response whose parsed status is true, stores the image URL in AppContent and loads it
     * into mImg. On failure the view is left unchanged.
     */
    private void getStartImg() {
        HttpUtil.netGetStartImg(new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String content) {
                StartImgResolve mResolve = new StartImgResolve(content);
                if (mResolve.mStatus) {
                    AppContent.getInstance(WelcomeActivity.this).putStartImg(
                            mResolve.img);
                    mImgLoad.displayImage(mResolve.img, mImg, mImgDio);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The push and statistics SDK calls are paired here and in onPause, which calls them in
        // reverse order.
        JPushInterface.onResume(this);
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        JPushInterface.onPause(this);
    }

}
