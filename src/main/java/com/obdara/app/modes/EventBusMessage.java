/*
 * EventBus payload. MainActivity acts only on flag1 "qrcodeResult" and reads mapData, including
 * its callback entry.
 */
package com.obdara.app.modes;

import java.util.Map;

public class EventBusMessage {
    public String flag1;
    private Map<String, String> mapData;

    public Map<String, String> getMapData() {
        return mapData;
    }

    public void setMapData(Map<String, String> mapData) {
        this.mapData = mapData;
    }
}
