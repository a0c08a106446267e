/*
 * Shows each emoticon group from EmoDao as an expandable list that stays expanded, with a "#name"
 * header row and exactly one child row per group. The child row is a ViewPager whose pages are
 * GridViews, each holding one page of the group's hot emoticons, with a row of dot indicators that
 * tracks the selected page. Tapping a header loads that group's hot emoticons and pushes a
 * TagDetailFragment onto the hosting FragmentTabActivity. The group-name list is shared by every
 * adapter method: it is filled when the fragment is built, refilled on resume if empty, and
 * cleared on destroy. initCommonUI needs the activity from onAttach and an existing view, and list
 * rows are inflated with ctx, which onActivityCreated sets.
 */
package com.ixlanor.emook.module.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlanor.emook.app.R;
import com.ixlanor.emook.data.store.EmoDao;
import com.ixlanor.emook.data.vo.Emo;
import com.ixlanor.emook.data.vo.EmotionType;
import com.ixlanor.emook.module.search.TagDetailFragment;
import com.ixlanor.emook.ui.EMCommonPost;
import com.ixlanor.emook.ui.IxlanorViewPager;
import com.ixlanor.emook.ui.ITabClickListener;

import java.util.List;

public class HomeFragment extends BaseFragment implements ITabClickListener {
	
	private ExpandableListView ep;
	private Context ctx;
	private Activity activity;
	private EMCommonPost commonPost;
	/**
	 * Header row height in pixels; getDimension returns a float, and the cast truncates it.
	 */
	private int emLabelHeight;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept so that initCommonUI can register for tab clicks, read resources and build the
		// shared EMCommonPost.
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Context used to inflate list rows and to build the grids, dots and toasts.
		ctx = getActivity();
	}
	
	@Override
	protected void initCommonUI() {
		super.initCommonUI();
		
		// Only a FragmentTabActivity host reports tab clicks, which reach tabClicked below.
		if(this.activity != null && this.activity instanceof FragmentTabActivity) {
			((FragmentTabActivity)this.activity).addTabClickListener(this);
		}
		
		emLabelHeight = (int)activity.getResources().getDimension(R.dimen.em_label_height);
		commonPost = new EMCommonPost(activity);
		// commonPost is handed to every GridAdapter, so it must exist before the list adapter
		// builds any pages.
		commonPost.initCommonPost(this.getView());

		IxlanorExpandableListAdapter adapter = new IxlanorExpandableListAdapter();
		ep = (ExpandableListView) getView().findViewById(R.id.listView);  
		ep.setItemsCanFocus(false);
		ep.setAdapter(adapter);
		ep.setDivider(null);
		// Returning true consumes the click, so a group never collapses; with the expand loop
		// below, every group stays open.
		ep.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View groupView,
					int groupPosition, long rowid) {
				return true;
			}
		});
		
		// Returning true consumes child-row clicks; taps on emoticons are left to the grids inside
		// the pager.
		ep.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View childView,
					int groupPosition, int childPosition, long rowid) {
				return true;
			}
		});
		
		// Groups are expanded once here, so a group added to emoGroup later is not expanded by
		// this loop.
		for(int i=0; i<adapter.getGroupCount(); i++){  
	        ep.expandGroup(i);  
	    }  
	}
	
	/**
	 * Read when the fragment is constructed; onResume reloads it only when it is empty, and
	 * onDestroy empties it.
	 */
	private List<String> emoGroup = EmoDao.getInstance().getGroupNames();
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Covers the case where onDestroy cleared the list or the first read found no groups.
		if (emoGroup.size() == 0) {
			emoGroup = EmoDao.getInstance().getGroupNames();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		emoGroup.clear();
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	private static final int ICON_NUM_COLUMNS = 7;
	
	private static final int GIF_NUM_COLUMNS = 5;
	/**
	 * Page size is rows times columns: 3 rows of 7 icons gives 21, and 2 rows of 5 GIFs gives 10.
	 */
	private int iconPageSize = 3*ICON_NUM_COLUMNS;
	private int gifPageSize = 2*GIF_NUM_COLUMNS;

	/**
	 * Gives the dot at selectItems the focused drawable and every other non-null dot the unfocused
	 * one; an index outside the array leaves every dot unfocused.
	 */
	private void setImageBackground(int selectItems, ImageView[] tips) {
		for (int i = 0; i < tips.length; i++) {
			if (tips[i] == null) {
				continue;
			}
			
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}
	
	/*  
     * 分组类  
     */  
    public final class GroupHolder{  
        public TextView textView;  
    }  
    /* 
     * 子选项组件类 
     */  
    public final class ChildHolder{  
        public IxlanorViewPager viewPager;
        public ViewGroup group;
        /**
         * One dot per page; replaced with a new array on each bind, so the page listener always
         * reads the current one.
         */
        public ImageView[] tips;
        public GridView[] gridViews;
    }
    
    /**
     * Serves the prepared GridViews as pages. Each page object is the GridView itself, which is
     * why isViewFromObject compares by identity.
     */
    class ViewPagerAdapter extends PagerAdapter{  
        
        //界面列表  
        private GridView[] gridViews;

        public ViewPagerAdapter(GridView[] views){  
            gridViews = views;  
        }  
      
        @Override  
        public int getCount() {  
            return gridViews.length;  
        }  
      
        @Override  
        public boolean isViewFromObject(View view, Object object) {  
            return view == object;  
        }  
      
        @Override  
        public void destroyItem(View container, int position, Object object) {  
        	// Pages are removed only when there are more than two of them; otherwise they stay
        	// attached to the pager.
        	if(gridViews.length > 2) {
        		((ViewPager) container).removeView(gridViews[position % gridViews.length]);  
        	}
        } 
          
        /** 
         * 这个方法用来实例化页卡 
         */  
        @Override  
        public Object instantiateItem(View container, int position) {  
        	// Positions wrap with modulo: with 3 grids, position 4 maps to grid 1. A grid already
        	// attached to the pager is not added a second time.
        	if(((ViewPager) container).indexOfChild(gridViews[position % gridViews.length]) < 0) {
        		((ViewPager) container).addView(gridViews[position % gridViews.length], 0);
        	}
            return gridViews[position % gridViews.length];  
        }  
    } 
    
    /**
     * Backed by emoGroup: one group per name, each with a single child whose content is built in
     * getChildView.
     */
    public class IxlanorExpandableListAdapter extends BaseExpandableListAdapter{  

    	@Override  
        public Object getChild(int groupPosition, int childPosition) {  
            // childPosition is ignored because every group has only one child, the pager row.
            return emoGroup.get(groupPosition);  
        }  
      
        @Override  
        public long getChildId(int groupPosition, int childPosition) {  
            return childPosition;  
        }  
      
        @Override  
        public int getChildrenCount(int groupPosition) {  
            return 1;
        }  
      
    /**
     * The three columns set here are replaced by seven or five in getChildView.
     */
    public GridView createGridView() {
        	
        	GridView gridView = new GridView(ctx);
        	
        	gridView.setColumnWidth(120);
        	
        	gridView.setNumColumns(3);
        	
        	gridView.setHorizontalSpacing(10);
        	gridView.setVerticalSpacing(10);
        	
        	gridView.setGravity(Gravity.CENTER);
        	
        	return gridView;
        }
        
        /**
         * A 12 by 12 pixel page dot with 10 pixels of margin on each side.
         */
        public ImageView createImageView () {
        	ImageView iv = new ImageView(ctx);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(12, 12);
	        lp.setMargins(10, 0, 10, 0);
	        iv.setLayoutParams(lp);
	        return iv;
        }
        /**
         * The group's kind is taken from the type of its first hot emoticon, compared with the
         * ordinal of EmotionType.ICON.
         */
        private boolean isIconType(int groupPosition) {
        	return EmoDao.getInstance().getHotEmosByGroupName(emoGroup.get(groupPosition)).get(0).getType() == EmotionType.ICON.ordinal() ;
        }
        
        @Override  
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,  
                View convertView, ViewGroup parent) {  
        	
        	final ChildHolder childHolder;  
            // A new row gets its holder and a page listener once; a recycled row reuses both and
            // is rebuilt below for the current group.
            if(convertView == null){  
                convertView = LayoutInflater.from(ctx).inflate(R.layout.listitem_viewpager, null);
                
                childHolder = new ChildHolder();  
                
                childHolder.group = (ViewGroup) convertView.findViewById(R.id.viewGroup);
                childHolder.viewPager = (IxlanorViewPager)convertView.findViewById(R.id.viewPager);
                childHolder.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

					@Override
					public void onPageScrollStateChanged(int state) {}
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

					@Override
					public void onPageSelected(int index) {
						// The index is wrapped by the dot count before the matching dot is
						// highlighted.
						setImageBackground(index % childHolder.tips.length, childHolder.tips);
					}
                	
                });
                childHolder.viewPager.setCurrentItem(0);
                
                convertView.setTag(childHolder);
            }else{  
                childHolder = (ChildHolder)convertView.getTag();
            }

            // Hot emoticons are looked up again on every bind, so the pages show the store's
            // current contents.
            List<Emo> emotions = EmoDao.getInstance().getHotEmosByGroupName(emoGroup.get(groupPosition));
            
            int emotionSize = emotions.size();
            int tiplength = 0;
            if (isIconType(groupPosition)) {
            	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 400);
            	childHolder.viewPager.setLayoutParams(lp);
            	// Page count rounds up: 45 icons over pages of 21 give 45/21 = 2 with remainder 3,
            	// so 3 pages; 20 GIFs over pages of 10 give exactly 2.
            	tiplength = emotionSize/iconPageSize;
            	if (emotionSize%iconPageSize > 0) {
            		tiplength++;
            	}
        	} else {
        		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 290);
            	childHolder.viewPager.setLayoutParams(lp);
            	tiplength = emotionSize/gifPageSize;
            	if (emotionSize%gifPageSize > 0) {
        		tiplength++;
        	}
            }
            
            childHolder.gridViews = new GridView[tiplength];
            // Clears the dots of the group this row showed before, so a recycled row shows only
            // the current group's dots.
            childHolder.group.removeAllViews();
            childHolder.tips = new ImageView[tiplength];
            for(int i=0;i<tiplength;i++){
            	
            	//描点区域的处理
                
            	childHolder.tips[i] = createImageView();
                
                // The first dot starts focused, matching the pager's first page.
                if(i == 0){
                	childHolder.tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
                }else{
                	childHolder.tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
                }
                childHolder.group.addView(childHolder.tips[i]);
                
                
                //表情区域处理
                childHolder.gridViews[i] = createGridView();
                List<Emo> ls;
                if (isIconType(groupPosition)) {
                	// Only a partial last page takes the remainder: for 45 icons, page 2 is
                	// subList(42, 45), while full pages take 21 items, for example subList(21,
                	// 42).
                	if (emotionSize%iconPageSize > 0 && i == tiplength-1) {
                		ls = emotions.subList(iconPageSize * i, emotions.size());
                	} else {
                		ls = emotions.subList(iconPageSize * i, (i+1)*iconPageSize);
                	}
                	childHolder.gridViews[i].setNumColumns(ICON_NUM_COLUMNS);
                	childHolder.gridViews[i].setAdapter(new GridAdapter(commonPost, ls, activity));
                } else {
                	if (emotionSize%gifPageSize > 0 && i == tiplength-1) {
                		ls = emotions.subList(gifPageSize * i, emotions.size());
                	} else {
                		ls = emotions.subList(gifPageSize * i, (i+1)*gifPageSize);
                	}
                	childHolder.gridViews[i].setNumColumns(GIF_NUM_COLUMNS);
                	childHolder.gridViews[i].setAdapter(new GridAdapter(commonPost, ls, activity));
                }
            }
            
            // A fresh adapter on each bind swaps in the grids built for this group.
            ViewPagerAdapter adapter = new ViewPagerAdapter(childHolder.gridViews);
            childHolder.viewPager.setAdapter(adapter);
            
            return convertView;  
        }
        
        @Override  
        public Object getGroup(int groupPosition) {  
            return emoGroup.get(groupPosition);  
        }  
      
        @Override  
        public int getGroupCount() {  
            return emoGroup.size();  
        }  
      
        @Override  
        public long getGroupId(int groupPosition) {  
            return groupPosition;  
        }
        
        @Override  
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,  
                ViewGroup parent) {  
        	GroupHolder groupHolder = null;  
        	if(convertView == null){
        		convertView = LayoutInflater.from(ctx).inflate(R.layout.listitem_group, null);
        		groupHolder = new GroupHolder();  
        		groupHolder.textView = (TextView)convertView.findViewById(R.id.group);
        		// The label height is set only when the row is first inflated; recycled rows keep
        		// it.
        		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, emLabelHeight);
        		groupHolder.textView.setLayoutParams(lp);
        		convertView.setTag(groupHolder);
        	}else{  
        		groupHolder = (GroupHolder)convertView.getTag();  
        	}
        	// The name is captured per bind, so a recycled header opens the group it currently
        	// shows.
        	final String group = emoGroup.get(groupPosition);
        	groupHolder.textView.setText("#" + group);
        	groupHolder.textView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (group != null) {
						List<Emo> emos = EmoDao.getInstance().getHotEmosByGroupName(group);
						// A null result from the store shows a short toast instead of opening the
						// detail page.
						if (emos == null) {
							Toast.makeText(ctx, "无法查找到对应的表情", Toast.LENGTH_SHORT).show();
						} else {
							// Navigation happens only while the fragment is attached to a
							// FragmentTabActivity.
							if (HomeFragment.this.getActivity() != null && HomeFragment.this.getActivity() instanceof FragmentTabActivity) {
								FragmentTabActivity ma = (FragmentTabActivity) HomeFragment.this.getActivity();
								TagDetailFragment fg = new TagDetailFragment();
								fg.setEmos(emos);
								fg.setGroupName(group);
								ma.pushFragment(fg);
							}
						}
					}
				}
				
			});
        	return convertView;  
        }
        
        @Override  
        public boolean hasStableIds() {  
            // Ids are the group and child positions, as returned by getGroupId and getChildId.
            return true;  
        }
        
        @Override  
        public boolean isChildSelectable(int groupPosition, int childPosition) {  
            return true;  
        }
    } 
    
    
	/**
	 * Called by the host activity's tab bar through the listener registered in initCommonUI;
	 * nothing happens before initCommonUI has created commonPost.
	 */
	@Override
	public void tabClicked() {
		if (commonPost != null) {
			commonPost.handleInput();
		}
	}
}
