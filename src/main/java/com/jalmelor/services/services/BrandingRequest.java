package com.jalmelor.services.services;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.jalmelor.services.app.ClientProfile;
import com.jalmelor.services.services.pojo.DictionaryResponse;
import com.jalmelor.services.utilities.robospice.request.retrofit.RetrofitSpiceRequest;

import logging.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.vpn.VpnState;

/**
 * Loads the branding dictionary and caches both logos in the cache directory. Each logo's
 * Last-Modified is kept in the saved dictionary so later runs can send conditional requests.
 */
public class BrandingRequest extends RetrofitSpiceRequest<DictionaryResponse, MobileService> {

    public static final String TAG = BrandingRequest.class.getSimpleName();
    public static final String KEY_BRANDING_DICTIONARY = "KEY_BRANDING_DICTIONARY";
    /**
     * The default buffer size used when copying bytes. It is 4096 bytes
     */
    private static final int DEFAULT_BUFFER_SIZE = 4096;
    public static final String APPLICATION_LOGO_FILE_NAME = "application_logo.png";
    public static final String WELCOME_LOGO_FILE_NAME = "welcome_logo.png";

    /**
     * Copies bytes from a large (over 2GB) {@code InputStream} to an
     * {@code OutputStream}.
     * <p>
     * This method buffers the input internally, so there is no need to use a
     * {@code BufferedInputStream}.
     * <p>
     * The buffer size is given by {@link #DEFAULT_BUFFER_SIZE}.
     *
     * @param input  the {@code InputStream} to read from
     * @param output the {@code OutputStream} to write to
     * @return the number of bytes copied
     * @throws NullPointerException if the input or output is null
     * @throws IOException          if an I/O error occurs
     */
    public static long copyLarge(final InputStream input, final OutputStream output)
            throws IOException {
        final byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        long count = 0;
        int n;
        // read returns -1 only at end of stream; count is a long so copies over 2 GB do not
        // overflow.
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * Fetch image by url. Could work in two different ways - if lastModified != null then
     * fresh content will be downloaded if last server end modified date is changed in relation to the provided
     * one and only up to date will be returned. If lastModified = null then image content will be fetched in any case
     *
     * @param lastModified      last modified date in the format supported by server. Can be null, in this case image
     *                          is fetched and returned in any case
     * @param logoUrl           logo url
     * @param imageStorageFile  image storage file
     * @return the Last-Modified value to keep, or null if no usable response was received
     */
    private String fetchImageFromCacheOrNetwork(String lastModified, final String logoUrl, final String imageStorageFile) {
        // Return rules: 200 with a Last-Modified header gives the new header and rewrites the
        // file; 304 gives the value passed in; any other status, including 200 without that
        // header, gives null. After an exception it gives the value recorded by a 304, or by a 200
        // whose body was saved, earlier in this call, otherwise null.
        String versionTimestampToReturn = lastModified;
        String versionTimestampForFallback = null;
        InputStream in = null;
        FileOutputStream out = null;
        HttpURLConnection urlConnection = null;
        try {
            final URL url = new URL(logoUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoInput(true);
            if (lastModified != null) {
                urlConnection.setRequestProperty("If-Modified-Since", lastModified);
            } else {
                Logger.d("Make fresh request (without If-Modified-Since) for resource: " + logoUrl);
            }
            // Starts the query
            urlConnection.connect();
            in = urlConnection.getInputStream();
            // getInputStream has already thrown for statuses of 400 and up, so those end in the
            // catch.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK
                    // header If-Modified-Since value not equal to provided one
                    && (lastModified = urlConnection.getHeaderField("Last-Modified")) != null) {
                versionTimestampToReturn = lastModified;
                Logger.d("Update Last-Modified value with: " + lastModified + " for resource: " + logoUrl);
                File logoFile = new File(VpnState.getContext().getCacheDir(), imageStorageFile);
                // Overwrites the cached file of the same name on every 200.
                out = new FileOutputStream(logoFile);
                copyLarge(in, out);
                out.close();
                versionTimestampForFallback = lastModified;
            } else if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                versionTimestampToReturn = lastModified;
                versionTimestampForFallback = lastModified;
                Logger.d("Preserve Last-Modified value: " + lastModified + " for resource: " + logoUrl);
            } else {
                versionTimestampToReturn = null;
            }
        } catch (Exception e) {
            versionTimestampToReturn = versionTimestampForFallback;
            Logger.e(e, "Can't download branding image.");
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e1) {
                    Logger.e(e1, "Can't close stream.");
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e1) {
                Logger.e(e1, "Can't close stream.");
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return versionTimestampToReturn;
    }

    /**
     * First-run path: both logos are fetched without If-Modified-Since, and each Last-Modified
     * that comes back is recorded.
     */
    private void requestAllImages(DictionaryResponse result) {
        // download application logo
        if (result.getValue() != null) {
            String logoUrl = result.getValue().getApplication_logo();
            if (logoUrl != null) {
                String lastModified = fetchImageFromCacheOrNetwork(null, logoUrl, APPLICATION_LOGO_FILE_NAME);
                if (lastModified != null) {
                    result.getValue().setApplicationLogoLastModified(lastModified);
                }
            }
            logoUrl = result.getValue().getWelcome_logo();
            if (logoUrl != null) {
                String lastModified = fetchImageFromCacheOrNetwork(null, logoUrl, WELCOME_LOGO_FILE_NAME);
                if (lastModified != null) {
                    result.getValue().setWelcomeLogoLastModified(lastModified);
                }
            }
        }
    }

    public BrandingRequest() {
        super(DictionaryResponse.class, MobileService.class);
    }

    @Override
    public DictionaryResponse loadDataFromNetwork() {
        final DictionaryResponse result = getService().dictionary(ClientProfile.getAppID(),
                ClientProfile.getStoredUserEmail(), ClientProfile.getDeviceID());

        // Only a "success" response touches the cache and the stored dictionary; any other
        // response is returned unchanged.
        if ("success".equals(result.getStatus())) {
            // get application or welcome logo
            Gson gson = new Gson();
            SharedPreferences def = PreferenceManager.getDefaultSharedPreferences(VpnState.getContext());
            String serializedObject = def.getString(KEY_BRANDING_DICTIONARY, null);
            // if prev branding dictionary is stored
            if (serializedObject != null) {
                // compare prev data with new ones
                DictionaryResponse oldObject = gson.fromJson(serializedObject, DictionaryResponse.class);
                // A stored copy without a value is handled like the first run.
                if (oldObject.getValue() != null) {
                    if (result.getValue() != null) {
                        String logoUrl = result.getValue().getApplication_logo();
                        String oldUrl = oldObject.getValue().getApplication_logo();
                        if (logoUrl != null) {
                            String lastModified = oldObject.getValue().getApplicationLogoLastModified();
                            // new download branding logo
                            if (!logoUrl.equals(oldUrl) || lastModified == null) {
                                lastModified = fetchImageFromCacheOrNetwork(null, logoUrl, APPLICATION_LOGO_FILE_NAME);
                            } else if (lastModified != null) {
                                // download branding image if needed
                                lastModified = fetchImageFromCacheOrNetwork(lastModified, logoUrl, APPLICATION_LOGO_FILE_NAME);
                            }
                            // On null the field stays as the server sent it, so the next run may
                            // download again.
                            if (lastModified != null) {
                                result.getValue().setApplicationLogoLastModified(lastModified);
                            }
                        }
                        logoUrl = result.getValue().getWelcome_logo();
                        oldUrl = oldObject.getValue().getWelcome_logo();
                        if (logoUrl != null) {
                            String lastModified = oldObject.getValue().getWelcomeLogoLastModified();
                            // new download branding logo
                            if (!logoUrl.equals(oldUrl) || lastModified == null) {
                                lastModified = fetchImageFromCacheOrNetwork(null, logoUrl, WELCOME_LOGO_FILE_NAME);
                            } else if (lastModified != null) {
                                // download branding image if needed
                                lastModified = fetchImageFromCacheOrNetwork(lastModified, logoUrl, WELCOME_LOGO_FILE_NAME);
                            }
                            if (lastModified != null) {
                                result.getValue().setWelcomeLogoLastModified(lastModified);
                            }
                        }
                    }
                } else {
                    requestAllImages(result);
                }
            } else {
                requestAllImages(result);
            }
            serializedObject = gson.toJson(result);
            // The merged result becomes the baseline compared against on the next request.
            def.edit().putString(KEY_BRANDING_DICTIONARY, serializedObject).apply();
        }
        return result;
    }
}
