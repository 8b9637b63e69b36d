// Stand-in for the sign-in service: the user id comes from the settings' userId, logged out without one.
package unnamed;

import android.text.TextUtils;

public class UserService {

    public String getUserId() {
        // No copy is kept here, so each call asks AppConfig again.
        return AppConfig.instance.getValue("userId");
    }

    public boolean isLoggedIn() {
        // TextUtils.isEmpty counts both null and "" as no user.
        return !TextUtils.isEmpty(getUserId());
    }
}
