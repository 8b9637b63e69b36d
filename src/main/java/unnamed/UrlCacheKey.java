/*
 * Cache key made from either a URL object or a URL string, plus request headers. Equality,
 * hashCode and digest bytes all come from the unencoded string that getUrlString returns. buildUrl
 * instead parses a percent-encoded form. The encoded string, parsed URL, key bytes and hash are
 * each computed on first use and then kept in fields.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;

/**
 * 容器类，用于保存URL和请求参数
 */
public class UrlCacheKey implements Key {

    @Nullable
    public final URL url;
    @Nullable
    public final String stringUrl;
    public final Headers headers;
    @Nullable
    public String encodedUrl;
    @Nullable
    public URL cachedUrl;
    @Nullable
    public volatile byte[] cachedBytes;
    public int cachedHash;

    public UrlCacheKey(URL url) {
        this(url, Headers.DEFAULT);
    }

    public UrlCacheKey(URL url, Headers headers) {
        // Each constructor sets exactly one of url and stringUrl and leaves the other null.
        // getUrlString picks whichever one is present.
        this.url = Preconditions.checkNotNull(url);
        this.stringUrl = null;
        this.headers = Preconditions.checkNotNull(headers);
    }


    public UrlCacheKey(String url) {
        this(url, Headers.DEFAULT);
    }

    public UrlCacheKey(String url, Headers headers) {
        this.url = null;
        this.stringUrl = Preconditions.checkNotEmpty(url);
        this.headers = Preconditions.checkNotNull(headers);
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof UrlCacheKey) {
            UrlCacheKey other = (UrlCacheKey) o;
            if (getUrlString().equals(other.getUrlString()) && headers.equals(other.headers)) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Zero means not yet computed, so a key whose combined hash really is 0 recomputes it on
        // every call, with the same result. The value is 31 * urlStringHash + headersHash.
        if (cachedHash == 0) {
            cachedHash = getUrlString().hashCode();
            cachedHash = 31 * cachedHash + headers.hashCode();
        }
        return cachedHash;
    }

    public final URL buildUrl() throws MalformedURLException {
        if (cachedUrl == null) {
            cachedUrl = new URL(getEncodedUrl());
        }
        return cachedUrl;
    }

    public URL getUrl() throws MalformedURLException {
        return buildUrl();
    }

    public String getUrlString() {
        return stringUrl != null ? stringUrl : Preconditions.checkNotNull(url).toString();
    }

    public final String getEncodedUrl() {
        // Characters in the allowed set pass through unchanged, so "a b?x=1" becomes "a%20b?x=1".
        // An existing % is kept as is rather than encoded again.
        if (TextUtils.isEmpty(encodedUrl)) {
            String localStringUrl = !TextUtils.isEmpty(stringUrl) ? stringUrl : Preconditions.checkNotNull(url).toString();
            encodedUrl = Uri.encode(localStringUrl, "@#&=*+-_.,:!?()/~'%;$");
        }
        return encodedUrl;
    }

    public Map<String, String> getHeaders() {
        return headers.getHeaders();
    }

    /**
     * Only the URL string feeds the digest, so two keys that differ only in headers give the same
     * digest bytes.
     */
    public final byte[] getKeyBytes() {
        if (cachedBytes == null) {
            cachedBytes = getUrlString().getBytes(Key.CHARSET);
        }
        return cachedBytes;
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        messageDigest.update(getKeyBytes());
    }

    @Override
    public String toString() {
        return getUrlString();
    }
}
