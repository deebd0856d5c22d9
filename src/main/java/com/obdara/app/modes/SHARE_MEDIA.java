/*
 * Login platforms; MainActivity sends the constant's name to the page.
 */
package com.obdara.app.modes;

public enum SHARE_MEDIA {
    WEIXIN
}
