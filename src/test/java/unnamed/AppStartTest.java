/*
 * Checks start-up under Robolectric: the application is BaseApp, the launcher activity is
 * registered globally, and both service entry points return the same instances. It also checks
 * that the configuration holds the expected partner id and the cache directory exists. RSA
 * encryption with a public key must decrypt with the matching private key and give null for an
 * unusable key, and a dev-tool log line must be written under two tags.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Base64;


import com.valdevia.global.AMapAppGlobal;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startCreatesAppAndLauncherWithServices() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApp);
        NewMapActivity activity = Robolectric.buildActivity(NewMapActivity.class).setup().get();
        // assertSame checks identity: the global holder must keep the very activity Robolectric
        // created.
        assertSame(activity, AMapAppGlobal.getNewMapActivity());
        // ServiceLocator and BaseApp.getService must share one registry, shown by identical
        // instances from both.
        assertSame(ServiceLocator.get(PrefsManager.class), BaseApp.getService(PrefsManager.class));
        assertSame(ServiceLocator.getService(HttpClient.class), BaseApp.getService(HttpClient.class));
        assertEquals("partner-001", BaseApp.getService(ConfigService.class).getEnvironment().getConfig().getPartnerId());
        assertTrue(BaseApp.getService(CacheDirService.class).getCacheDir(null).isDirectory());
    }

    @Test
    public void rsaEncryptsForTheMatchingKeyAndFailsOnABadOne() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // The key is passed as Base64 text of getEncoded, which for an RSA public key is its X.509
        // encoding.
        String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.DEFAULT);
        byte[] encrypted = RsaEncryptor.rsaEncrypt("hello", publicKey);
        // Decrypting with PKCS#1 v1.5 padding checks that rsaEncrypt used the same padding,
        // because another padding makes doFinal throw.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), cipher.doFinal(encrypted));
        // A string that does not parse as a key must give null, not an exception.
        assertNull(RsaEncryptor.rsaEncrypt("hello", "bm90IGEga2V5"));
    }

    @Test
    public void devToolLogReachesBothLogs() {
        // One call must write to both tags; under ajx3 the message carries a "[dev_tools] "
        // prefix.
        DevToolLog.log("ping");
        assertEquals("[dev_tools] ping", ShadowLog.getLogsForTag("ajx3").get(0).msg);
        assertEquals("ping", ShadowLog.getLogsForTag("devtool").get(0).msg);
    }
}
