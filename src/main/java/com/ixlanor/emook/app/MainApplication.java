package com.ixlanor.emook.app;

import android.app.Application;

import com.ixlanor.emook.utils.UIHelper;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * 应用入口
 * 
 */
public class MainApplication extends Application{

	/**
	 * Set in onCreate before any other app code runs; getInstance returns null until then.
	 */
	protected static MainApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		initImageLoader();
	}
    /**
     * 加载图片管理器
     */
	private void initImageLoader(){
		// Memory cache is capped at 13% of the app's heap (a set cache overrides the size and
		// percentage below); disk cache at 52,428,800 bytes, with files named by MD5 hash.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				MainApplication.this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024) // 50 Mb
				.threadPoolSize(10)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCache(new LruMemoryCache((int) (Runtime.getRuntime().maxMemory() / 100 * 13)))
				.memoryCacheSize(500 * 1024 * 1024)
				.memoryCacheSizePercentage(13).build();
		
		ImageLoader.getInstance().init(config);
	}
	
	
	public static MainApplication getInstance(){
		return instance;
	}
	
	/**
	 * 屏幕高度减去状态栏高度
	 */
	public float getFragmentHeight(){
		// For example, a 1920 px screen with a 72 px status bar gives 1848.
		return UIHelper.getScreenHeight(MainApplication.getInstance())-UIHelper.getStatusBarHeight(this);
	}
	
}
