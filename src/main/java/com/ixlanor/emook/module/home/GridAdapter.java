/*
 * Binds a list of Emo items to grid cells: ICON items get centered text cells, other types get
 * square image cells, and GIF items are loaded from the server and given touch handling. A tap on
 * a GIF pushes a tag-input fragment onto the current tab of the hosting FragmentTabActivity. A
 * long press shows a bubble popup through PopupManager, placed over the cell, and releasing that
 * press dismisses it. The longClicked flag and the time of the last tap are fields shared by all
 * cells. The list is kept by reference, not copied.
 */
package com.ixlanor.emook.module.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlanor.emook.app.R;
import com.ixlanor.emook.data.vo.Emo;
import com.ixlanor.emook.data.vo.EmotionType;
import com.ixlanor.emook.ui.EMCommonPost;
import com.ixlanor.emook.utils.BitmapManager;
import com.ixlanor.emook.utils.IServerUtils;
import com.ixlanor.emook.utils.ImageLoaderConfig;
import com.ixlanor.emook.utils.UIHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class GridAdapter extends BaseAdapter {
    private Context ctx;
    /**
     * Activity-level view with id layout, looked up once and handed to the popup. It is null if
     * the activity's layout has no such view.
     */
    private View view;
    private PopupManager pm;
    /**
     * Set by a long press and cleared on each ACTION_DOWN. One flag serves every cell.
     */
    private boolean longClicked;


    private List<Emo> contentList;


    private Activity activity;
    /**
     * Shared by every cell, so the 1000 ms tap guard applies across the whole grid, not per item.
     */
    private long currGifViewPressedTime = 0;
    /**
     * Universal Image Loader display options, built once per adapter and reused for every GIF
     * cell.
     */
    private DisplayImageOptions options;


    public GridAdapter(EMCommonPost commonPost, List<Emo> contentList,Activity activity) {
        this.activity = activity;
        ctx = activity;
        view = activity.findViewById(R.id.layout);
        this.contentList = contentList;
        pm = new PopupManager(ctx);
        options = ImageLoaderConfig.getInstance().buildImageLoaderOptions();
    }

    @Override
    public final int getCount() {
        return contentList.size();
    }

    @Override
    public final Object getItem(int position) {
        return contentList.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * One view type per EmotionType, so a recycled cell only ever comes back for an item of its
     * own type: an ICON text cell never reaches a GIF item, nor a GIF cell with its image and
     * listeners another item.
     */
    @Override
    public int getViewTypeCount() {
        return EmotionType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type int is used directly as the view type, so it must be a valid EmotionType
        // ordinal from 0 to 3.
        return contentList.get(position).getType();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView;
        if (convertView == null) {
            if (contentList.get(position) instanceof Emo) {
                final Emo em = contentList.get(position);
                // ICON items get a centered TextView; every other type gets an ImageView cropped
                // to fill the cell.
                if (em.getType() == EmotionType.ICON.ordinal()) {
                    itemView = new TextView(ctx);
                    ((TextView) itemView).setGravity(Gravity.CENTER);
                } else {
                    itemView = new ImageView(ctx);
                    ((ImageView) itemView).setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            } else {
                itemView = new ImageView(ctx);
                ((ImageView) itemView).setScaleType(ImageView.ScaleType.CENTER);
            }

            itemView.setBackgroundResource(R.drawable.common_round_bg);
            // Cells are square, with both sides taken from the same dimension.
            int gridImageHeight =  (int) ctx.getResources().getDimension(R.dimen.grid_big_view_src_width);
            itemView.setLayoutParams(new AbsListView.LayoutParams(gridImageHeight, gridImageHeight));
        } else {
            itemView = convertView;
        }

        final Emo em = contentList.get(position);
        // Only GIF items are bound below: the content path is appended to the server base URL and
        // loaded into the ImageView.
        if (em.getType() == EmotionType.GIF.ordinal()) {
            BitmapManager.getInstance().loadBitmap(IServerUtils.EMOOK_URL + em.getContent(), (ImageView)itemView);
            String img = IServerUtils.EMOOK_URL + em.getContent();
            // displayImage ties the request to this view, so a recycled cell shows the image of
            // its new item.
            ImageLoader.getInstance().displayImage(img , (ImageView)itemView,options , new SimpleImageLoadingListener(){

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {

                }
            });
            // Listeners are set again on every call, so the closures in a recycled GIF cell refer
            // to the current position.
            registerListener(position, itemView);
        }


        return itemView;
    }


    /**
     * Attaches a tap handler for GIF items. For any Emo it also attaches a long-press bubble popup
     * and a touch handler that closes the popup on release.
     */
    private void registerListener(int position, View itemView) {
        if (contentList.get(position) instanceof Emo) {
            final Emo em = contentList.get(position);
            if (em.getType() == EmotionType.GIF.ordinal()) {

                // Taps within 1000 ms of the last accepted tap are ignored. For example, taps at
                // t=5000 and t=5600 open one screen, and a tap at t=6100 opens another.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //防止重复点击
                        if (System.currentTimeMillis() - currGifViewPressedTime > 1000 && activity != null && activity instanceof FragmentTabActivity) {
                            currGifViewPressedTime = System.currentTimeMillis();
                            // Opens the tag-input screen for this GIF with its content and numeric
                            // id, pushed onto the current tab's stack.
                            InputTags4GifEmook inputFragment = new InputTags4GifEmook();
                            inputFragment.setEmoContent(em.getContent());
                            inputFragment.setEmoId(Integer.valueOf(em.getId()));
                            inputFragment.setEmotionType(EmotionType.GIF);
                            ((FragmentTabActivity) activity).pushFragment(inputFragment);
                        }
                    }
                });
            }

            itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (contentList.get(position) instanceof Emo) {
                        Emo em = contentList.get(position);
                        int[] location = new int[2];
                        // getLocationOnScreen fills location with the cell's top-left corner in
                        // screen coordinates.
                        v.getLocationOnScreen(location);
                        int x = location[0];
                        int y = location[1];

                        // The bubble defaults to the GIF size, and ICON cells switch to the
                        // smaller icon size.
                        int bgWidth = (int) ctx.getResources().getDimension(R.dimen.gif_bubble_width);
                        int bgHeight = (int) ctx.getResources().getDimension(R.dimen.gif_bubble_height);
                        if (em.getType() == EmotionType.ICON.ordinal()) {
                            bgWidth = (int) ctx.getResources().getDimension(R.dimen.icon_bubble_width);
                            bgHeight = (int) ctx.getResources().getDimension(R.dimen.icon_bubble_height);
                        }

                        // 在screen的坐标系里
                        int realX = x - (bgWidth - v.getWidth()) / 2;
                        // A centered bubble puts its middle over the cell and its bottom at the
                        // cell's top edge. With the cell at x=300, width 100 and bubble width 200,
                        // realX = 300 - (200-100)/2 = 250.
                        int realY = y - bgHeight;
                        int bgResId = R.drawable.bubble_mid;

                        int gridPadding = (int)ctx.getResources().getDimension(R.dimen.grid_view_padding);
                        // Near the left edge the bubble lines up with the cell's left side and
                        // uses the left art; near the right edge its right side lines up with the
                        // cell's. With padding 10 and width 100, any x below 20+50=70 counts as
                        // left.
                        if (x < gridPadding * 2 + v.getWidth()/2) {
                            realX = x;
                            bgResId = R.drawable.bubble_left;
                        } else if (x > UIHelper.getScreenWidth(ctx) - gridPadding * 2 - v.getWidth()) {
                            realX = x - (bgWidth - v.getWidth());
                            bgResId = R.drawable.bubble_right;

                        }

                        // ICON cells pick from the icon bubble art using the same edge tests.
                        // realX was already set above.
                        if (em.getType() == EmotionType.ICON.ordinal()) {
                            bgResId = R.drawable.icon_bubble_mid;
                            if (x < gridPadding * 2 + v.getWidth()/2) {
                                bgResId = R.drawable.icon_bubble_left;
                            } else if (x > UIHelper.getScreenWidth(ctx) - gridPadding * 2 - v.getWidth()) {
                                bgResId = R.drawable.icon_bubble_right;
                            }
                        }
                        // Passes the activity-level view from the constructor together with the
                        // computed screen position and bubble size.
                        pm.showPopupWindow(view, em, bgResId, realX, realY, bgWidth, bgHeight);
                    }
                    // The touch listener reads this flag so the popup is dismissed when the press
                    // ends. Returning true stops a click from also firing.
                    longClicked = true;
                    return true;
                }
            });

            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Each new press clears the flag, so only a release or cancel that ends a
                        // long press on an unfocused cell dismisses the popup.
                        longClicked = false;
                    } else if ((event.getAction() == MotionEvent.ACTION_UP ||
                            event.getAction() == MotionEvent.ACTION_CANCEL) &&
                            longClicked && !v.isFocused()) {
                        pm.dismissPopupWindow();
                    }

                    // not consumed, so click and long-click still fire
                    return false;
                }
            });
        }
    }


}
