/*
 * Hosts two tabs, Search and Home, on a FragmentTabHost and keeps a stack of fragments for each
 * tab, so screens can be pushed over a tab's root fragment and popped back. pushFragment and
 * popFragment first update the tab's stack in fgStackMap, then show and hide fragments in one
 * transaction. Switching tabs collapses the tab being left back to its root and empties its stack.
 * A back press pops within the current tab; at the root it needs a second press within the
 * interval to finish. The activity also copies text to the clipboard, reads the line-one phone
 * number and keeps a registry of tab click listeners.
 */
package com.ixlanor.emook.module.home;

import android.app.ActionBar;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import com.ixlanor.emook.app.R;
import com.ixlanor.emook.module.search.SearchFragment;
import com.ixlanor.emook.ui.ITabClickListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

public class FragmentTabActivity extends FragmentActivity {

    /**
     * tabBgArray, fragmentArray and tabStrs are parallel arrays: index i gives tab i its icon,
     * fragment class and tag. The setup loop runs over fragmentArray.length, so the other two
     * arrays must be at least that long.
     */
    private int[] tabBgArray = new int[]{
                R.drawable.search_bg, R.drawable.home_bg,
    };

    // 每一个tab对应的fragment
    private Class<?>[] fragmentArray = new Class<?>[]{
        SearchFragment.class, HomeFragment.class,
    };

    private String[] tabStrs = new String[]{
            "Search", "Home",
    };
    /**
     * Tag of the tab that was showing before the latest tab change. It starts at tabStrs[0],
     * "Search".
     */
    private String lastTabId = tabStrs[0];
    /**
     * One stack per tab tag. An empty stack means only the tab's root is showing. After a push,
     * the root sits at the bottom and the visible fragment is on top.
     */
    private Map<String, Stack<Fragment>> fgStackMap;

    private FragmentTabHost tabhost;
    ActionBar actionbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        initData();
        initUIControl();
    }

    /**
     * Must run before initUIControl. The tab-change listener, push and pop all look stacks up by
     * tag, and a missing entry would make fgStackMap.get return null.
     */
    private void initData() {
        fgStackMap = new HashMap<String, Stack<Fragment>>();
        for (int i = 0; i < tabStrs.length; ++i) {
            fgStackMap.put(tabStrs[i], new Stack<Fragment>());
        }
    }

    /**
     * Created on the first add and set back to null by clearTabClickListener, which is why the
     * click handler checks it for null.
     */
    private Vector<ITabClickListener> tabClickListener;
    public void addTabClickListener(ITabClickListener listener) {
        if (tabClickListener == null) {
            tabClickListener = new Vector<ITabClickListener>();
        }

        // A listener already present, compared with equals, is not added a second time.
        if (!tabClickListener.contains(listener)) {
            tabClickListener.addElement(listener);
        }
    }

    public void clearTabClickListener() {
        if (tabClickListener != null) {
            tabClickListener.removeAllElements();
            tabClickListener = null;
        }
    }


    private void initUIControl() {
        tabhost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabhost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        for (int i = 0; i < fragmentArray.length; i++) {
            // The indicator shows only the tab's drawable. The tag is the tab id: the tab host
            // adds the root fragment under this tag, and fgStackMap uses it as the key.
            TabHost.TabSpec tabSpec = tabhost.newTabSpec(tabStrs[i]).setIndicator("", getResources().getDrawable(tabBgArray[i]));
            tabhost.addTab(tabSpec, fragmentArray[i], null);
            tabhost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.selector_tab_bg);
        }

        TabWidget tabwidget = tabhost.getTabWidget();
        tabwidget.setDividerDrawable(null);

        for (int i = 0; i < tabwidget.getChildCount(); i++) {
            // Each tab's row height and icon height come from dimension resources, truncated to
            // whole pixels.
            tabwidget.getChildAt(i).getLayoutParams().height = (int) getResources().getDimension(R.dimen.tab_height);
            tabwidget.getChildAt(i).findViewById(android.R.id.icon).getLayoutParams().height = (int) getResources().getDimension(R.dimen.tab_icon_height);
            if (i == 3) {
                tabwidget.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tabClickListener != null) {
                            for (ITabClickListener listener : tabClickListener) {
                                listener.tabClicked();
                            }
                        }
                    }
                });
            }
        }

        tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // When a tab is left, popAll removes its top fragment and shows its root, and then
                // its stack is cleared, so returning to that tab starts at the root. An empty
                // stack makes popFragment return at once.
                popFragment(lastTabId, true);
                fgStackMap.get(lastTabId).clear();
                lastTabId = tabId;
            }
        });
    }



    /**
     * Shows fragment over the current top of tabId's stack. tabId must be one of tabStrs, or
     * fgStackMap.get returns null and this method throws.
     */
    public void pushFragment(Fragment fragment, String tabId) {
        Fragment oldFragment;
        // On the first push for this tab, the root fragment that the tab host added under the
        // tab's tag goes to the bottom of the stack, so [] becomes [root, fragment].
        if (fgStackMap.get(tabId).size() == 0) {
            // the tab's root fragment becomes the bottom of the stack
            oldFragment = getSupportFragmentManager().findFragmentByTag(tabId);

            // Keeps the root from appearing twice in the stack.
            if (!fgStackMap.get(tabId).contains(oldFragment)) {
                fgStackMap.get(tabId).push(oldFragment);
            }
        } else {
            // Later pushes cover the current top: [root, A] plus B gives [root, A, B], and A is
            // removed from the container.
            oldFragment = fgStackMap.get(tabId).lastElement();
        }

        fgStackMap.get(tabId).push(fragment);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        /*
        * 添加动画效果
        */
        ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
        //if old is root, no remove
        if (oldFragment != getSupportFragmentManager().findFragmentByTag(tabId)) {
            ft.remove(oldFragment);
        }

        // The outgoing fragment's onPause and an already-added incoming fragment's onResume are
        // called directly, because show and hide alone do not drive these callbacks.
        oldFragment.onPause();
        if (fragment.isAdded()) {
            fragment.onResume();
        } else {
            // A fragment not yet added goes into realtabcontent, the same container the tab host
            // uses.
            ft.add(R.id.realtabcontent, fragment);
        }
        ft.show(fragment);
        ft.hide(oldFragment);
        // commit runs the transaction later on the main thread, while the stack has already
        // changed.
        ft.commit();
    }

    /**
     * Pushes onto the stack of the tab currently shown.
     */
    public void pushFragment(Fragment fragment) {
        pushFragment(fragment, tabhost.getCurrentTabTag());
    }

    /**
     * Pops the top fragment of tabId and shows the one below it, or with popAll the root at the
     * bottom. With the stack [root, A, B], false removes B and shows A. true removes B and shows
     * root while A stays in the stack, and the tab-change listener then clears it.
     */
    public void popFragment(String tabId, boolean popAll) {
        if (fgStackMap.get(tabId).size() == 0) {
            return;
        }

        /* pop current fragment from stack.. */
        Fragment popped = fgStackMap.get(tabId).pop();
        /* add last fragment from stack.. */
        if (fgStackMap.get(tabId).size() == 0)
            return;

        // popAll goes straight back to the root fragment
        Fragment prev;
        if (popAll)
            prev = fgStackMap.get(tabId).firstElement();
        else
            prev = fgStackMap.get(tabId).lastElement();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The slide-back animation plays only for a single-step pop, not when collapsing to the
        // root.
        if (!popAll) {
            ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
        }
        ft.remove(popped);

        popped.onPause();

        // The root, which was only hidden, is resumed. A fragment that an earlier push removed,
        // such as A above, is added back into the container.
        if (prev.isAdded()) {
            prev.onResume();
        } else {
            ft.add(R.id.realtabcontent, prev);
        }
        ft.show(prev);
        ft.hide(popped);
        ft.commit();
    }


    /**
     * Single-step pop on the current tab. onBackPressed calls this only while the stack holds more
     * than the root.
     */
    public void popFragment() {
        popFragment(tabhost.getCurrentTabTag(), false);
    }

    /**
     * An empty string copies nothing, and a null one throws on length(). Below Honeycomb (API 11)
     * the older text ClipboardManager is used; from Honeycomb on, a plain-text ClipData clip is
     * set.
     */
    public void copyTextToClip(String text) {
        if (text.length() > 0) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
                android.text.ClipboardManager clipboardMgr = (android.text.ClipboardManager)
                    getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardMgr.setText(text);
            } else {
                android.content.ClipboardManager clipboardMgr = (android.content.ClipboardManager)
                    getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied text", text);
                clipboardMgr.setPrimaryClip(clip);
            }
        }
    }

    /**
     * Returns whatever TelephonyManager reports as the line-one number, which can be null or
     * empty.
     */
    public String getPhoneNumber() {
        TelephonyManager tMgr =(TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        return tMgr.getLine1Number();
    }


    @Override
    public void onBackPressed() {
        // A stack holding more than its root pops one level. Otherwise the first press shows a
        // hint and a second press within 5000 ms finishes. Example: presses at t=10000 and
        // t=13000 exit, but a press at t=16000 would only show the hint again.
        if (fgStackMap.get(tabhost.getCurrentTabTag()).size() > 1) {
            popFragment();
        } else {
            if ((System.currentTimeMillis() - currentBackPressedTime) > BACK_PRESSED_INTERVAL) {
                currentBackPressedTime = System.currentTimeMillis();
                Toast.makeText(this, R.string.common_exit_alert_message, Toast.LENGTH_SHORT).show();
            } else {
                finish();
            }
        }
    }

    /**
     * Window in milliseconds for the second back press. currentBackPressedTime starts at 0, so the
     * first press at the root always shows the hint.
     */
    private static final int BACK_PRESSED_INTERVAL = 5000;
    private long currentBackPressedTime = 0;

    /**
     * The menu hooks below only defer to the superclass.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return super.onMenuItemSelected(featureId, item);
    }

}
