/*
 * The hooks a service gets: onAppCreate from BaseApp.onCreate once every service is registered,
 * plus main-view lifecycle hooks and lookups for the current page and auth info.
 */
package unnamed;

import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;

public interface AppService {

    void onAppCreate(AppContext appContext);

    void onMainViewPause();

    void onMainViewResume();

    void onMainViewDestroy();

    AbstractBasePage<?> getCurrentPage();

    AuthInfo getAuthInfo();
}
