/*
 * Callback for a tab click, with no arguments and no result.
 */
package com.ixlanor.emook.ui;

public interface ITabClickListener {
    void tabClicked();
}
