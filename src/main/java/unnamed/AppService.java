package unnamed;

public interface AppService {

    void onAppCreate(AppContext appContext);

    void onMainViewPause();

    void onMainViewResume();

    void onMainViewDestroy();
}
