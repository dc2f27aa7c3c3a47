// Stand-in for BRVAH 2.x (com.chad.library.adapter.base), written from the app's call sites only.
package com.chad.library.adapter.base.entity;

/**
 * An item of a BaseMultiItemQuickAdapter; its type picks the layout registered with addItemType.
 */
public interface MultiItemEntity {
    int getItemType();
}
