/*
 * Application subclass that prepares the process before any screen runs: it installs MultiDex when
 * the base context is attached, then in onCreate configures the Universal Image Loader singleton
 * once for the whole app.
 */
package kr.or.welrafen.dt2018.app;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * Android Application을 확장하는 클래스.
 *
 */
public class AppInstance extends Application {

    @Override
    public void attachBaseContext(Context context) {
        MultiDex.install(context);
        super.attachBaseContext(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initImageLoader(getApplicationContext());
    }

    /**
     * This must run before ImageLoader is used to display images, because init stores this
     * configuration in the singleton. LIFO makes the most recently requested image load first. The
     * disk cache caps at 50 × 1024 × 1024 = 52,428,800 bytes with MD5-named files, and the weak
     * memory cache lets the garbage collector reclaim bitmaps.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(3);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 Mb
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        config.memoryCache(new WeakMemoryCache());

        ImageLoader.getInstance().init(config.build());

    }
}
