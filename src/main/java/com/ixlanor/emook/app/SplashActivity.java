/*
 * Shows a splash screen while a background task pulls emoticon and tag data from the server into
 * local storage, then opens the home tab activity. On a first launch it also switches, after a
 * delay, to a swipeable guide whose last page offers a done button. The isLoadingFinished flag and
 * the progressDialog field let whichever of the load and that button tap comes second move the
 * user on. Two of the four requests resume from timestamp cursors kept in SharedPreferences:
 * getNextCursor reads them before each request and storeNextCursor writes them once a response has
 * parsed. A cache entry under FIRST_LAUNCH, written on the done tap, makes later launches skip the
 * guide and go home once loading ends.
 */
package com.ixlanor.emook.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.sharesdk.framework.ShareSDK;

import com.ixlanor.emook.data.store.EmoDao;
import com.ixlanor.emook.data.store.EmoTagDao;
import com.ixlanor.emook.data.store.EmotionLoader;
import com.ixlanor.emook.data.store.TagDao;
import com.ixlanor.emook.data.vo.Emo;
import com.ixlanor.emook.data.vo.EmoTag;
import com.ixlanor.emook.data.vo.EmotionType;
import com.ixlanor.emook.data.vo.Tag;
import com.ixlanor.emook.module.home.FragmentTabActivity;
import com.ixlanor.emook.service.EmotionService;
import com.ixlanor.emook.utils.ACache;
import com.ixlanor.emook.utils.IServerUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the guide ViewPager's page-change listener, so the indicator dots and the
 * done button are updated in onPageSelected.
 */
public class SplashActivity extends Activity implements ViewPager.OnPageChangeListener  {
	private ProgressBar progressBar;
    
	//网络操作相关的子线程
    private class LoadTask extends AsyncTask<Boolean, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        /**
         * The Boolean argument is passed straight through to onPostExecute. True means the guide
         * was already completed, so the home screen opens as soon as the four requests end.
         */
        @Override
        protected Boolean doInBackground(Boolean... params) {
            // Start time for the elapsed-milliseconds line printed after the four requests.
            long t0 = System.currentTimeMillis();

			// The four requests run one after another on this background thread, each blocking
			// until its response has been read and stored. A failed request is dropped silently
			// and the next one still runs.
			sendRequest(Action.updateEmoTagMap);

			sendRequest(Action.updateTagEmoMap);

			sendRequest(Action.getHotTags);

			sendRequest(Action.getHotEmos);
			
            System.out.println("###########doInBackground" + (System.currentTimeMillis() - t0));

            // The result does not depend on whether any request succeeded; it only echoes the
            // launch mode passed to execute.
            return params[0];
        }

        protected void onProgressUpdate(Integer... progresses) {
        	progressBar.setProgress(progresses[0]);
        }


        /**
         * Runs on the main thread. On a first launch, an existing dialog means the user already
         * tapped done while loading, so the dialog is closed and the home screen opened. Without a
         * dialog, the flag lets the done button open the home screen directly later.
         */
        protected void onPostExecute(Boolean result) {
           //如果之前已经加载过数据，直接到主页面
            if (result) {
                goToMainPage();
            }
          //如果还是第一次进入，保持在加载页面，等待用户手动点击事件
            else {
            	isLoadingFinished = true;
            	if(progressDialog!=null){
                	progressDialog.dismiss();
                	goToMainPage();
                	progressDialog = null;
                }
            }
        }

        /**
         * Resets the bar if the task is cancelled.
         */
        protected void onCancelled() {
            progressBar.setProgress(0);
        }
    }

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		
		// Any value other than the string "true", including a missing entry, counts as a first
		// launch.
		String isLaunched = ACache.get(this).getAsString(FIRST_LAUNCH);
		
		// Runs on the main thread on every launch, before the load task starts.
		initDataAndConfig();

		//第一次启动时显示引导页面，否则加载完成后直接进入首页
		if(!"true".equals(isLaunched)){
			// The guide replaces the splash layout 3000 ms later, while the load task is already
			// running in parallel.
			new Handler().postDelayed(new Runnable() {
                public void run() {
                   //显示引导页面
                	//延迟显示引导页面
                    showIntroductionPage();
                }
            }, 3000);

		    new LoadTask().execute(false);
		}else{
			   // Returning user: no guide is shown, and the task itself opens the home screen when
			   // done.
			   new LoadTask().execute(true);
		}
	}

	/**
	 * tips holds the indicator dots and mImageViews the page images. Both are built in
	 * showIntroductionPage with one entry per guide drawable, so index i of each matches page i.
	 */
	private ImageView[] tips;
    private ImageView[] mImageViews;
    private int[] imgIdArray;  
    private ViewPager viewPager;

    /**
     * Swaps the content view, so later findViewById calls, such as the one for doneBtn, search the
     * guide layout.
     */
    private void showIntroductionPage(){
		 setContentView(R.layout.intro_viewpager);
		 viewPager = (ViewPager) findViewById(R.id.viewPager);
         ViewGroup group = (ViewGroup)findViewById(R.id.viewGroup);
         
         imgIdArray = new int[]{ R.drawable.guide1, R.drawable.guide2,
         		R.drawable.guide3, R.drawable.guide4, R.drawable.guide5, R.drawable.guide6};
		
         // 将点点加入到ViewGroup中
        tips = new ImageView[imgIdArray.length];  
        // One dot per page: six drawables give six dots, with the first marked focused to match
        // page 0.
        for(int i=0; i<tips.length; i++){  
        	ImageView imageView = new ImageView(this);  
            // The dimension is converted to pixels and truncated to int, then used for both width
            // and height.
            int width = (int)getResources().getDimension(R.dimen.tip_width);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(width,width));  
            tips[i] = imageView;  
            if(i == 0){  
                tips[i].setBackgroundResource(R.drawable.page_indicator_focused);  
            }else{  
                tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);  
            }  
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(  
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));  
            layoutParams.leftMargin = 5;  
            layoutParams.rightMargin = 5;  
            group.addView(imageView, layoutParams);  
        }  
          
        // 将图片装载到数组中  
        mImageViews = new ImageView[imgIdArray.length];  
        // Views are created once here and reused by the adapter for every page.
        for(int i=0; i<mImageViews.length; i++){  
        	ImageView imageView = new ImageView(this);  
            mImageViews[i] = imageView;  
            imageView.setBackgroundResource(imgIdArray[i]);  
        }  
          
        // 设置Adapter  
        viewPager.setAdapter(new GuidePagerAdapter());  
        // 设置监听，主要是设置点点的背景  
        viewPager.setOnPageChangeListener(this);  
        // 设置ViewPager的默认项  
        viewPager.setCurrentItem(0);
    }
	 /**
	  * Set by LoadTask.onPostExecute on a first launch. The done button reads it to choose between
	  * opening the home screen and showing a wait dialog.
	  */
	 private boolean isLoadingFinished = false;
	 
	    /**
	     * Serves the prebuilt page views. Each page object is the view itself, so isViewFromObject
	     * is an identity check.
	     */
	    private class GuidePagerAdapter extends PagerAdapter{  
	  
	        @Override  
	        public int getCount() {
	            return imgIdArray.length;  
	        }  
	  
	        @Override  
	        public boolean isViewFromObject(View view, Object object) {  
	        return view == object;  
	        }  
	  
	        @Override  
	        public Object instantiateItem(ViewGroup container, int position) {
	            // Adds the cached view for the page. Because views are never recreated,
	            // destroyItem must remove the view from the container before it can be added
	            // again.
	            container.addView(mImageViews[position]);  
	            return mImageViews[position];  
	        }  
	  
	     @Override  
	        public void destroyItem(ViewGroup container, int position, Object object) {
	            container.removeView(mImageViews[position ]);  
	        }  
	    }  
	  
	    @Override  
	    public void onPageScrollStateChanged(int state) {  
	  
	    }  
	  
	  /**
	   * Non-null only between a done tap made before loading finished and LoadTask.onPostExecute,
	   * which dismisses and clears it.
	   */
	  private ProgressDialog progressDialog;
	    @Override  
	    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	    } 
	    
	    @Override  
	    public void onPageSelected(int position) {
	    	// The button lives in the guide layout, so this lookup works only after
	    	// showIntroductionPage has set that layout as content.
	    	Button btn = (Button)findViewById(R.id.doneBtn);
			
	    	// Only the last page (index 5 with six images) shows the done button; every other page
	    	// hides it.
	    	if(position==imgIdArray.length-1){
	    		btn.setVisibility(View.VISIBLE);
	    		btn.setOnClickListener(new View.OnClickListener() {
	    			
					public void onClick(View v) {
						// If loading has finished, the home screen opens now; otherwise a dialog
						// waits until onPostExecute moves on.
						if(isLoadingFinished){
							goToMainPage();
						}else{
							 progressDialog = new ProgressDialog(SplashActivity.this);
						     progressDialog.setTitle("加载中");
						     progressDialog.setMessage("正在同步表情数据，请耐心等待");
						     // Neither back nor an outside touch closes it, so the user stays on
						     // the dialog until loading ends.
						     progressDialog.setCancelable(false);// 设置是否可以通过点击Back键取消
						     progressDialog.setCanceledOnTouchOutside(false);
						     progressDialog.show();// 让ProgressDialog显示
						}
					
						// Marks the guide as seen on either path, so the next launch starts
						// LoadTask with true and skips the guide.
						ACache.get(SplashActivity.this).put(FIRST_LAUNCH,"true");
					}
				});
	    	}else{
	    		btn.setVisibility(View.GONE);
	    	}
	    	
	        // Exactly one dot is focused: the one for the selected page.
	        for(int i=0; i<tips.length; i++){  
	            if(i == position){  
	                tips[i].setBackgroundResource(R.drawable.page_indicator_focused);  
	            }else{  
	                tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);  
	            }  
	        } 
	        
	    }  

	    /**
	     * The names double as the SharedPreferences file names holding each sync cursor, "EmoTag"
	     * and "TagEmo".
	     */
	    enum Category{
	    	EmoTag,TagEmo
	    }
	    /**
	     * 网络请求的四种ACTION
	     */
	    enum Action{
	    	/**
	    	 * Each action selects its URL in sendRequest and its parsing branch in parseResult.
	    	 */
	    	updateEmoTagMap,getHotEmos,//保存网络取得的最新的表情数据
	    	updateTagEmoMap,getHotTags//保存网络取得的标签更新数据，热门标签数据
	    }
	    
	    /**
	     * 从网络获取最新的数据
	     */
	    public void sendRequest(Action action){
	    	// Builds the URL for the action, sends a blocking GET and hands any non-empty body to
	    	// parseResult, so it must run off the main thread. For the two map updates the stored
	    	// cursor is appended: a stored cursor of 1500 gives UPDATE_ET_MAP_URL +
	    	// "/cursor=1500".
	    	String url = "";
	    	
	    	if(action == Action.getHotEmos){
	    		url = GETEMOS_URL;
	    	}else if(action == Action.updateEmoTagMap){
	    		//获取更新表emo_tag，从保存的nextCursor开始
	    		url = UPDATE_ET_MAP_URL + "/cursor="+getNextCursor(Category.EmoTag.name(), "nextCursor");
	    	}else if(action == Action.updateTagEmoMap){
	    		//获取更新表tag_emo，选择从nextCursor更新
	    		url = UPDATE_TE_MAP_URL + "/cursor="+getNextCursor(Category.TagEmo.name(), "nextCursor");
	    	}else if(action == Action.getHotTags){
	    		url = GETTAGS_URL;
	    	}
	    	// Returns early for an action that has no URL assigned.
	    	if(url.length()==0){
	    		return;
	    	}
	    	
	    	HttpUtils http = new HttpUtils();
	    	ResponseStream rs = null;
	    	try {
	    		
	            RequestParams params = new RequestParams();
	            
	            // The header asks the server for a compressed body.
	            params.addHeader("Accept-Encoding", "gzip, deflate");
	            
	            // On HttpException or IOException nothing is parsed, so neither cursor advances
	            // and the stored data stays as it was.
	            rs = http.sendSync(HttpRequest.HttpMethod.GET,url,params);
	            String result = null;
	            if(rs!=null){
	            	result = rs.readString();
	            }

	            // A null or empty body is ignored, and the boolean returned by parseResult is not
	            // used.
	            if((result!=null)&&(result.length()>0)){
	            	parseResult(result,action);
	            }
	        } catch (HttpException|IOException e) {

	        }
	    }

	    /**
	     * 解析从网络获取返回的数据
	     */
	    private boolean parseResult(String rs,Action action){	    	
	    	// Parses a response for the given action and writes it through the DAOs, returning
	    	// true only when the branch for a known action finishes. A missing key or wrong type
	    	// anywhere throws JSONException. That returns false before any DAO write or cursor
	    	// update in the branch.
	    	try {
	    		JSONObject rootObj = new JSONObject(rs);
	    		
	    		
	    		String status = rootObj.getString("status");
	    		// Any status other than "200" returns false with nothing stored.
	    		if("200".equals(status)) {
	    			
	    			if(action == Action.getHotEmos){
	    				
	    				// Flattens categories into one list: {"name":"A","emos":[3,7]} yields Emo
	    				// 3 and Emo 7, each with group name "A".
	    				JSONArray arr = rootObj.getJSONArray("categories");
	    				List<Emo> emos = new ArrayList<Emo>();
	    				for(int i=0;i<arr.length();i++){
	    					JSONObject jObj = arr.getJSONObject(i);
	    					JSONArray emoArray = jObj.getJSONArray("emos");
	    					String groupName = jObj.getString("name");
	    					for(int j=0;j<emoArray.length();j++){
	    						Emo emo = new Emo();
	    						emo.setId(emoArray.getInt(j));
	    						emo.setGroupName(groupName);
	    						emos.add(emo);
	    					}
	    				}
	    				EmoDao.getInstance().updateEmos(emos);
						return true;
					//每次都是更新最后一批次最新的网络emo_tag数据
					}else if(action == Action.updateEmoTagMap){
						
						// Lower-case pinyin format shared by every tag in this response.
						HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
						format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
						
						List<Emo> emos = new ArrayList<Emo>();
						List<Tag> tags = new ArrayList<Tag>();
						List<EmoTag> emoTags = new ArrayList<EmoTag>();
						
						// Read before the loop, but stored only after every emo has parsed.
						long nextCursor = rootObj.getLong("next_cusor");
						
						JSONArray emoArray = rootObj.getJSONArray("emos");
	    				for(int i=0;i<emoArray.length();i++){
	    					JSONObject jObj = emoArray.getJSONObject(i);
	    					
	    					int type = jObj.getInt("emo_type");
	    					boolean isDeleted = jObj.getBoolean("is_deleted");
	    					
	    					// Only emo_type 2 (GIF) is kept; other types are dropped along with
	    					// their tags.
	    					if(type==EmotionType.GIF.ordinal()){
	    						// Deleted entries are skipped only while the stored cursor still
	    						// equals the default. Once a cursor is stored, they are stored with
	    						// their deletion flag, so the queries leave them out.
	    						if((isDeleted)&&(getNextCursor(Category.EmoTag.name(), "nextCursor")==1408799580000l)){
	    							// storeNextCursor runs after the loop, so every check here
	    							// compares against the cursor this request was sent with.
	    							continue;
	    						}
	    						
	    						Emo emo = new Emo();
		    					int emoId = jObj.getInt("emo_id");
		    					emo.setId(emoId);
		    					emo.setType(type);
		    					emo.setIsDeleted(isDeleted ? 1 : 0);
		    					emo.setContent(jObj.getString("emo_detail"));
		    					emos.add(emo);
		    					
		    					// Each tag object in the emo's list yields one link and one Tag. A
		    					// tag shared by several emos is added to tags once per emo.
		    					JSONArray tagIdArray = jObj.getJSONArray("tags");
		    					
		    					for(int j=0;j<tagIdArray.length();j++){
		    						JSONObject tagJSON = tagIdArray.getJSONObject(j);
		    						EmoTag emoTag = new EmoTag();
		    						int tagId = tagJSON.getInt("id");
		    						
		    						// The link key is emoId-tagId: emo 12 with tag 5 gives "12-5",
		    						// so the same pair always maps to the same key.
		    						emoTag.setId(String.valueOf(emoId)+"-"+tagId);
		    						emoTag.setEmoId(emoId);
		    						emoTag.setTagId(tagId);
		    						emoTags.add(emoTag);
		    						
		    						Tag tag = new Tag();
		    						tag.setId(tagId);
		    						tag.setName(tagJSON.getString("name"));
		    						// If conversion throws, the tag is still kept, just without
		    						// pinyin.
		    						try {
								        tag.setPinyin(PinyinHelper.toHanyuPinyinString(tag.getName(), format, ""));
								    } catch (BadHanyuPinyinOutputFormatCombination combination) {
								            
								    } 
		    						
		    						tags.add(tag);
		    					}
	    					}
	    					
	    				}
	    				//保存离当前最近的next_cursor
	    				storeNextCursor(Category.EmoTag.name(), "nextCursor", nextCursor);
	    				
	    				// The cursor is already stored before these inserts run.
	    				EmoDao.getInstance().insertEmos(emos);
	    				EmoTagDao.getInstance().insertEmoTags(emoTags);
	    				TagDao.getInstance().insertTags(tags);
						return true;
					}else if(action == Action.updateTagEmoMap){
						
						HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
						format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
						
						List<Tag> tags = new ArrayList<Tag>();
						List<EmoTag> emoTags = new ArrayList<EmoTag>();
						
						// Same order as the emo branch: read here, stored after the loop.
						long nextCursor = rootObj.getLong("next_cusor");
						
						JSONArray tagArray = rootObj.getJSONArray("tags");
	    				for(int i=0;i<tagArray.length();i++){
	    					JSONObject jObj = tagArray.getJSONObject(i);
	    					
	    					Tag tag = new Tag();
	    					// Same rule as for emos: deleted tags are skipped only while the
	    					// default cursor is in effect; later ones are stored flagged, with no
	    					// links.
	    					if((jObj.getBoolean("is_deleted"))&&(getNextCursor(Category.TagEmo.name(), "nextCursor")==1408799580000l)){
	    						 
	    						 continue;
	    					 }
	    					// A missing tag_id, tag_name or cover throws and drops the whole
	    					// response.
	    					int tagId = jObj.getInt("tag_id");
	    					tag.setId(tagId);
	    					tag.setName(jObj.getString("tag_name"));
	    					tag.setCover(jObj.getString("cover"));
	    					// Deleted tags that reach this point keep their flag and, below, get
	    					// no links.
	    					tag.setIsDeleted(jObj.getBoolean("is_deleted"));
	    					//只保存有封面的标签
	    					if((tag.getCover()!=null)&&(!tag.getCover().isEmpty())){
	    					
	    						try {
								    tag.setPinyin(PinyinHelper.toHanyuPinyinString(tag.getName(), format, ""));
								} catch (BadHanyuPinyinOutputFormatCombination combination) {
							            
								}
	    						// Tags with a null or empty cover are dropped along with their
	    						// links.
	    						tags.add(tag);
	    					
	    						//标签和表情对应关系
	    						JSONArray emoIdArray = tag.isDeleted() ? new JSONArray() : jObj.getJSONArray("emos");
	    					
	    						// Tag 5 with emos [12, 40] gives the links "12-5" and "40-5".
	    						for(int j=0;j<emoIdArray.length();j++){
	    							int emoId = emoIdArray.getInt(j);
	    							EmoTag emoTag = new EmoTag();
	    							//EmoTag的主键设为emoId-tagId
	    							emoTag.setId(String.valueOf(emoId)+"-"+tagId);
	    							emoTag.setEmoId(emoId);
	    							emoTag.setTagId(tagId);
	    							emoTags.add(emoTag);
	    						}
	    					}
	    				}
	    				//记录最新的nextCursor
	    				storeNextCursor(Category.TagEmo.name(), "nextCursor", nextCursor);
	    				
	    				// This branch uses saveTags and saveEmoTag rather than the insert calls of
	    				// the emo branch.
	    				TagDao.getInstance().saveTags(tags);
	    				EmoTagDao.getInstance().saveEmoTag(emoTags);
						return true;
					}else if(action == Action.getHotTags){
						// Same flattening as for hot emos, using the "taglist" key: each id
						// becomes a Tag carrying its category name.
						JSONArray arr = rootObj.getJSONArray("categories");
	    				List<Tag> tags = new ArrayList<Tag>();
	    				for(int i=0;i<arr.length();i++){
	    					JSONObject jObj = arr.getJSONObject(i);
	    					JSONArray tagArray = jObj.getJSONArray("taglist");
	    					String groupName = jObj.getString("name");
	    					for(int j=0;j<tagArray.length();j++){
	    						Tag tag = new Tag();
	    						tag.setId(tagArray.getInt(j));
	    						tag.setGroupName(groupName);
	    						tags.add(tag);
	    					}
	    				}
	    				TagDao.getInstance().updateTags(tags);
						return true;
					}
	    			
	    			
	    		}
	    	} catch (JSONException e) {

	    	}
	    	// Reached for a non-200 status or a JSONException.
	    	return false;
	    }
	    
	    /**
	     * All four endpoints share the server base URL from IServerUtils.
	     */
	    private final static String GETEMOS_URL = IServerUtils.EMOOK_URL + "/app/gethotemos";
	    //update tag_emo
	    private final static String UPDATE_TE_MAP_URL = IServerUtils.EMOOK_URL + "/app/updatetemap";
	    private final static String GETTAGS_URL = IServerUtils.EMOOK_URL + "/app/gethottags";
	    private final static String UPDATE_ET_MAP_URL = IServerUtils.EMOOK_URL + "/app/updateetmap";

		/**
		 * Cache key of the first-launch flag, whose value becomes the string "true" once the done
		 * button is tapped.
		 */
		private final static String FIRST_LAUNCH = "first_launch";
	    
	    /**
	     * Sets up the analytics online config, the share SDK and the local emotion data on the
	     * main thread, before any request is sent.
	     */
	    private void initDataAndConfig(){

	    	//友盟在线参数
	    	MobclickAgent.updateOnlineConfig(this); 
	    	
	    	//初始化分享SDK
	    	ShareSDK.initSDK(this);
	    	
	    	//初始化表情服务
	    	EmotionLoader.getInstance().loadEmotions(this);
	    	EmotionService.getInstance().init();
	    }
	    
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.splash, menu);
			return true;
		}
		
	    @Override
	    protected void onDestroy(){
	    	super.onDestroy();
	    }
	    @Override
		protected void onPause() {
			super.onPause();
	    	// Paired with the calls in onResume for page and session timing.
	    	MobclickAgent.onPageEnd("SplashScreen"); //统计页面  
		     
		    MobclickAgent.onPause(this); //统计时长  			
		}
		
	    @Override
		protected void onResume() {
			super.onResume();
	    	MobclickAgent.onPageStart("SplashScreen"); //统计页面  
		     
		    MobclickAgent.onResume(this); //统计时长		
		}
		
		/**
		 * Mode 0 is private. commit writes synchronously before returning, so the cursor is saved
		 * before the DAO writes that follow it in parseResult.
		 */
		private void storeNextCursor(String prefName,String key,long nextCursor){
			
	    	SharedPreferences preferences = this.getSharedPreferences(prefName, 0);
	        SharedPreferences.Editor editor = preferences.edit();
	        editor.putLong(key, nextCursor);
	        editor.commit();
	    }
	    
	    /**
	     * 获取保存的时间戳游标
	     */
	    private long getNextCursor(String prefName,String key){
	    	
	    	// Returns 1408799580000 when nothing is stored for this file. parseResult compares
	    	// against the same literal to tell whether the default cursor is still in effect.
	    	SharedPreferences sharedPreferences = getSharedPreferences(prefName, 0);
	        return sharedPreferences.getLong(key, 1408799580000l);
	    }
	    
	    private void goToMainPage(){
	    	// finish removes the splash from the back stack, so pressing back on the home screen
	    	// does not return here.
	    	startActivity(new Intent(this, FragmentTabActivity.class));
	        overridePendingTransition(R.anim.fade, R.anim.hold);
	        finish();
	    }
	    
}
