/*
 * Lets a login component report its result or its error; MainActivity implements both.
 */
package com.obdara.app.component;

import com.obdara.app.modes.SHARE_MEDIA;

import java.util.Map;

public interface LoginListener {
    void loginSuccess(int code, String forword, String callback, SHARE_MEDIA platform, String type,
            Map<String, Object> userInfo);

    void loginError(String msg);
}
