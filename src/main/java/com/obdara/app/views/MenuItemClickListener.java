/*
 * Receives the LayoutItem of a tapped menu entry; MainActivity loads its link.
 */
package com.obdara.app.views;

import com.obdara.app.uiconfig.LayoutItem;

public interface MenuItemClickListener {
    void menuItemClick(LayoutItem item);
}
