/*
 * Navigation controls behind one interface: speech, rerouting, screen brightness, ETA display, the
 * location manager, the version string and teardown.
 */
package unnamed;

public interface NaviControlService {

    void playTTS(String content, boolean launchAudio);

    void stopSpeak();

    void reCalculateRoute(int trafficState);

    void setScreenAlwaysBright(boolean alwaysBright);

    void setEtaShowMode(int mode);

    void setCustomPosControlConfig(String config);

    void occupyLocManager();

    void releaseLocManager();

    String getVersion();

    void destroyNavi();
}
