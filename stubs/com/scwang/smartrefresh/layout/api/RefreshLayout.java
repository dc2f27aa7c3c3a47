// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written from the app's call sites only.
package com.scwang.smartrefresh.layout.api;

/**
 * The refresh container as handed to the refresh and load-more listeners.
 */
public interface RefreshLayout {
}
