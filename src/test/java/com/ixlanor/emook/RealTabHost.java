/*
 * Empty Robolectric shadows: with no methods they override nothing, so TabHost and TabSpec run the
 * framework's own code.
 */
package com.ixlanor.emook;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps tabs in a list and never adds their indicators to the
 * TabWidget, which FragmentTabActivity styles. These empty shadows, registered in
 * robolectric.properties, let the framework's real TabHost and TabSpec run instead.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
