/*
 * The default AppService. Lifecycle hooks do nothing and onAppCreate keeps the app context.
 * getAuthInfo builds a fresh AuthInfo on each call from the config's partner id and UserService's
 * user id.
 */
package unnamed;

import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;

public abstract class BaseAppService implements AppService {
    public AppContext mAppContext;
    public AppContext mActivityContext;

    @Override
    public void onAppCreate(AppContext appContext) {
        mAppContext = appContext;
    }

    @Override
    public void onMainViewPause() {
    }

    @Override
    public void onMainViewResume() {
    }

    @Override
    public void onMainViewDestroy() {
    }

    @Override
    public AbstractBasePage<?> getCurrentPage() {
        // Casts the activity to NewMapActivity; mActivityContext must be set before this is
        // called.
        return ((NewMapActivity) mActivityContext.getActivity()).getCurrentPage();
    }

    @Override
    public AuthInfo getAuthInfo() {
        return new AuthInfo(AppConfig.instance.getPartnerId(), BaseApp.getService(UserService.class).getUserId());
    }
}
