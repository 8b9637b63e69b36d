// Stand-in for the navigation SDK's navigation service: keeps what it is told and hands extra GPS fixes to its listeners.
package com.amap.sctx.service.interfaces;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.navi.model.AMapNaviLocation;

import java.util.ArrayList;
import java.util.List;

public class IAMapNaviService {
    public final List<Listener> listeners = new ArrayList<>();
    public String apiKey;
    public String ttsText;
    public boolean speaking;
    public int routeTrafficState = -1;
    public boolean screenAlwaysBright;
    public int etaShowMode;
    public boolean customPosControl;
    public String customPosControlConfig;
    public boolean useExtraGPSData;
    public boolean locManagerOccupied;

    public void setApiKey(Context context, String key) {
        apiKey = key;
    }

    public void addAMapNaviListener(Listener listener) {
        listeners.add(listener);
    }

    public void setCustomPosControlEnable(boolean enable) {
        customPosControl = enable;
    }

    public void setCustomPosControlConfig(String config) {
        customPosControlConfig = config;
    }

    public void setIsUseExtraGPSData(boolean use) {
        useExtraGPSData = use;
    }

    // An extra fix stands for the vehicle's position only when the app controls the position.
    public void setNewExtraGPSData(int type, AMapLocation location) {
        if (!customPosControl || !useExtraGPSData) {
            return;
        }
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onLocationChange(new AMapNaviLocation(location));
        }
    }

    public void startSpeak() {
        speaking = true;
    }

    public void stopSpeak() {
        speaking = false;
    }

    /**
     * Nothing is spoken in this stub: the text is only kept, and only after startSpeak, while the
     * real service plays it as speech.
     */
    public void playTTS(String text, boolean launchAudio) {
        if (speaking) {
            ttsText = text;
        }
    }

    public void reCalculateRoute(int trafficState) {
        routeTrafficState = trafficState;
    }

    public void setScreenAlwaysBright(boolean bright) {
        screenAlwaysBright = bright;
    }

    public void setEtaShowMode(int mode) {
        etaShowMode = mode;
    }

    public void occupyLocManager() {
        locManagerOccupied = true;
    }

    public void releaseLocManager() {
        locManagerOccupied = false;
    }

    /**
     * This stub always answers "1.0", while the real service reports its own SDK version.
     */
    public String getVersion() {
        return "1.0";
    }

    public void destroy() {
        listeners.clear();
        speaking = false;
    }

    public interface Listener {
        void onLocationChange(AMapNaviLocation location);
    }
}
