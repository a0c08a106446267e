/*
 * Shows a searchable grid of emotion tag results. Each cell shows the first image of a result's
 * group, loaded from the server with a progress bar, and a "#" label. Tapping a cell looks up that
 * tag's emos and pushes a TagDetailFragment onto the hosting FragmentTabActivity. Both typing and
 * taps on the right-hand SideBar end in updateList, which replaces emoSearchResult and tells the
 * adapter to redraw. The SideBar writes into the EditText rather than searching directly, so the
 * TextWatcher is where every search starts. emoSearchResult is shared by the adapter and the item
 * click handler, so a grid position indexes it directly.
 */
package com.ixlanor.emook.module.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlanor.emook.app.R;
import com.ixlanor.emook.data.store.EmoDao;
import com.ixlanor.emook.data.vo.Emo;
import com.ixlanor.emook.data.vo.EmotionGroup;
import com.ixlanor.emook.data.vo.EmotionSearchResult;
import com.ixlanor.emook.module.home.BaseFragment;
import com.ixlanor.emook.module.home.FragmentTabActivity;
import com.ixlanor.emook.service.EmotionService;
import com.ixlanor.emook.ui.SideBar;
import com.ixlanor.emook.utils.BitmapManager;
import com.ixlanor.emook.utils.IServerUtils;
import com.ixlanor.emook.utils.ImageLoaderConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class SearchFragment extends BaseFragment {

    /**
     * Twenty-eight index entries: "#", the letters A to Z, then "123". The first and last are not
     * typed into the field; convert2InputAction and the TextWatcher search them as they are.
     */
    private final String[] ALPHABET_RIGHT_INDEX = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "123" };
    /**
     * Holds the last SideBar entry in lowercase. afterTextChanged reads it when the field is
     * empty, so that "#" or "123" is searched as the key.
     */
    private String currSideBarStr = "";
    private GridView gridView;
    private SideBar sideBarRight;
    private EditText editText;
    private TextView tv;
    /**
     * Filled at construction with the "#" search, the same key updateList falls back to, so the
     * grid has content before any input. Each search replaces this list rather than changing it.
     */
    private List<EmotionSearchResult> emoSearchResult = EmotionService.getInstance().searchByText("#");
    private GridviewAdapter adapter;
    DisplayImageOptions options;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    protected void initCommonUI() {
        super.initCommonUI();
        // Built before the adapter is set below, because getView passes these options to every
        // image load.
        options = ImageLoaderConfig.getInstance().buildImageLoaderOptions();
        final ImageView doSearchImageView = (ImageView) getView().findViewById(R.id.doSearchImageView);
        final ImageView backImageView = (ImageView) getView().findViewById(R.id.backImageView);
        doSearchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches the header into search mode: the input row replaces the more button,
                // the back arrow appears, and the keyboard opens on the field.
                doSearchImageView.setVisibility(View.GONE);
                getView().findViewById(R.id.inputContainer).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.moreContainer).setVisibility(View.GONE);
                backImageView.setVisibility(View.VISIBLE);
                handleSoftKeyboard(true);
            }
        });
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reverses search mode and reloads the "#" listing, whatever text is still in the
                // field.
                doSearchImageView.setVisibility(View.VISIBLE);
                getView().findViewById(R.id.inputContainer).setVisibility(View.GONE);
                getView().findViewById(R.id.moreContainer).setVisibility(View.VISIBLE);
                backImageView.setVisibility(View.GONE);
                handleSoftKeyboard(false);
                updateList("#");
            }
        });

        ImageView moreImageView = (ImageView) getView().findViewById(R.id.moreImageView);
        moreImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu pop = new PopupMenu(getActivity(), v);
                pop.getMenuInflater().inflate(R.menu.home_menu, pop.getMenu());
                pop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Whichever menu item is chosen, the hosting activity is finished. This is
                        // skipped when the activity field is null.
                        if (SearchFragment.this.activity != null){
                            SearchFragment.this.activity.finish();
                        }
                        return true;
                    }
                });
                pop.show();
            }
        });


        editText = (EditText) getView().findViewById(R.id.search_filed);
        editText.addTextChangedListener( new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied field also clears the SideBar. This also fires when
                // convert2InputAction blanks the field for "#" or "123".
                if (s.length() == 0 && sideBarRight != null) {
                    sideBarRight.clear();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: tapping "123" sets currSideBarStr to "123" and empties the field, so
                // "123" is searched. Deleting the text after tapping "B" leaves currSideBarStr as
                // "b", so the else branch calls updateList(""), which falls back to "#".
                if (s.toString().length() == 0 &&
                        ("123".equals(currSideBarStr) || "#".equals(currSideBarStr))) {
                    updateList(currSideBarStr);
                }
                else {
                    updateList(s.toString());
                }
            }
        });

        tv = (TextView) getView().findViewById(R.id.tv);
        tv.setVisibility(View.GONE);
        sideBarRight = (SideBar) getView().findViewById(R.id.sideBarRight);

        sideBarRight.setAlphabets(ALPHABET_RIGHT_INDEX, true);
        sideBarRight.setOnAlphabetChangedListener(new SideBar.OnAlphabetChangedListener() {
            @Override
            public void OnAlphabetChanged(String alphabet) {
                // Shows the chosen entry in tv, then sends it through the text field so the
                // TextWatcher runs the search.
                tv.setVisibility(View.VISIBLE);
                tv.setText(alphabet);
                convert2InputAction(alphabet);
            }
        });
        sideBarRight.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // hide the selected letter a while after the finger is lifted
                    case MotionEvent.ACTION_UP:
                        // The Handler is created on the UI thread handling the touch, so the hide
                        // runs there. Each lift posts its own hide 2000 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tv.setVisibility(View.INVISIBLE);
                            }

                        }, 2000L);
                        break;

               }
                // Returning true marks every touch event on the SideBar as handled by this
                // listener.
                return true;
            }
        });

        gridView = (GridView)getView().findViewById(R.id.resultGridView);
        // The adapter reads the emoSearchResult field on each call instead of keeping its own
        // copy. This means updateList only has to reassign the field and notify.
        adapter = new GridviewAdapter(getActivity());
        gridView.setAdapter(adapter);
        BitmapManager.getInstance().setDefaultBmp(BitmapFactory.decodeResource(
                getResources(), R.drawable.ic_launcher));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter drew from. A null emos list stops
                // here with a short toast instead of opening a detail page.
                String tagName = emoSearchResult.get(position).getLabel();
                List<Emo> emos = EmoDao.getInstance().getEmosByTagName(tagName);
                if (emos == null) {
                    Toast.makeText(getActivity(), "无法查找到对应的表情", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The detail fragment is pushed only when the host is a FragmentTabActivity.
                // setEmos and setGroupName must come before pushFragment, because
                // TagDetailFragment reads both when it builds its UI.
                if (getActivity() != null && getActivity() instanceof FragmentTabActivity) {
                    FragmentTabActivity ma = (FragmentTabActivity) getActivity();
                    TagDetailFragment fg = new TagDetailFragment();
                    fg.setEmos(emos);
                    fg.setGroupName(tagName);
                    ma.pushFragment(fg);
                }
            }
        });
    }

    private void handleSoftKeyboard(boolean visible) {
        // Does nothing until both the activity field and the search field are set. Focus is
        // requested before showSoftInput because the input method works on the focused view.
        // Hiding needs only the field's window token.
        if (activity == null || editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            editText.requestFocus();
            imm.showSoftInput(editText, 0);
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroy() {
        // Empties whichever list the last search assigned.
        emoSearchResult.clear();
        super.onDestroy();
    }

    private void convert2InputAction(String key) {
        // currSideBarStr must be set before setText, because setText runs the TextWatcher at once
        // and afterTextChanged reads this field. Letters are typed in lowercase with the cursor
        // placed after them. For example, "B" leaves "b" in the field and searches "b", while "#"
        // and "123" empty the field instead.
        currSideBarStr = key.toLowerCase();

        if ("123".equals(key) || "#".equals(key)) {
            editText.setText("");
        }
        else {
            editText.setText(key.toLowerCase());
            editText.setSelection(key.length());
        }
    }

    private void updateList(String key) {
        String searchKeyWords = key;
        // An empty key searches "#", the same listing the fragment starts with.
        if (key.isEmpty()) {
            searchKeyWords = "#";
        }
        // notifyDataSetChanged makes the grid call getCount and getView again against the new
        // list. Without it, the grid would keep the old count while indexing the new list.
        emoSearchResult = EmotionService.getInstance().searchByText(searchKeyWords);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Keeps a cell's child views on the cell through setTag, so reused cells skip findViewById.
     */
    public class ViewHolder {
        public ImageView iv;
        public TextView tv;
        public ProgressBar progressBar;
    }

    public class GridviewAdapter extends BaseAdapter {

        private Context context;
        public GridviewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list gives an empty grid instead of an exception.
            return emoSearchResult != null ? emoSearchResult.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return emoSearchResult != null ? emoSearchResult.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Each cell is inflated once and then reused by the grid. The else branch gets back
            // the holder stored with setTag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.grid_view_item, null);
                holder.iv = (ImageView) convertView.findViewById(R.id.ItemImage);
                holder.tv = (TextView) convertView.findViewById(R.id.ItemText);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.gifloadingBar);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            EmotionGroup group = emoSearchResult.get(position).getGifEmotionGroup();
            // An image is requested only when the result has a group with at least one emo. The
            // first emo's content is appended to the server address, EMOOK_URL.
            if (group != null && group.getEmos().size() > 0) {
                holder.progressBar.setVisibility(View.VISIBLE);
                String url = IServerUtils.EMOOK_URL + emoSearchResult.get(position).getGifEmotionGroup()
                        .getEmos().get(0).getContent();
                // A final reference for the listeners below. They update the progress bar of this
                // holder, which belongs to the cell being drawn now.
                final ViewHolder loadingHolder = holder;
                ImageLoader.getInstance().displayImage(url, holder.iv, options,new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        loadingHolder.progressBar.setProgress(0);
                        loadingHolder.progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        loadingHolder.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        loadingHolder.progressBar.setVisibility(View.GONE);
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        // Shows the download as a percentage. For example, 50 of 200 gives
                        // Math.round(25.0f) = 25.
                        loadingHolder.progressBar.setProgress(Math.round(100.0f * current / total));
                    }
                });
            } else {
                // A recycled cell drops the image it showed, or still loads, for another result.
                ImageLoader.getInstance().cancelDisplayTask(holder.iv);
                holder.iv.setImageDrawable(null);
                holder.progressBar.setVisibility(View.GONE);
            }
            // Every label gets a "#" prefix and is drawn in black, whichever branch ran above.
            holder.tv.setText("#" + emoSearchResult.get(position).getLabel());
            holder.tv.setTextColor(Color.BLACK);
            return convertView;
        }
    }
}
