/*
 * Sends JSON requests over HTTP and reads the whole response body into a string, which callers
 * parse themselves. Each JSON method builds its own client with 180-second connect and read
 * timeouts and a network interceptor, attaches a bearer token read from the application
 * preferences, sends the request, and reads the body line by line. Failures do not throw: I/O
 * errors become a connection-timeout error JSON and other exceptions become an unknown-error JSON,
 * both built by JSONRequestBuilder from string resources. In all but the token method a 401 reply
 * marks the stored token invalid or passes the body to Utilities. The download method instead
 * streams raw bytes to a file with the caller's client and reports a boolean.
 */
package com.application.utils;

import android.util.Log;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import in.dortevex.bnp.R;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handle api calls.
 */
public class RetroFitClient {

    //POST with the override-token headers in addition to the bearer token
    public static String postJSONWithoutAuth(OkHttpClient httpClient, String url, String input, String TAG) {

        // The clock starts before the client is built, so the logged duration covers client
        // construction, the call and the full body read.
        long startTime = System.currentTimeMillis();
        try {

            // A fresh client is built on every call. A SocketTimeoutException from either
            // 180-second limit is an IOException, so it ends in the connection-timeout message
            // below.
            OkHttpClient  okHttpClient = new OkHttpClient().newBuilder()
                    .readTimeout(180L, TimeUnit.SECONDS)
                    .addNetworkInterceptor(new StethoInterceptor())
                    .connectTimeout(180L, TimeUnit.SECONDS).build();

            // The input string is sent exactly as given and is not checked for valid JSON; the
            // media type comes from AppConstants.
            RequestBody body = RequestBody.create(AppConstants.API.API_CONTENTTYPE, input);
            // Besides the bearer token from preferences, three override-token headers are sent: a
            // fixed username, a fixed password and the temporary user id read from preferences.
            Request request = new Request.Builder().url(url)
                    .addHeader("Authorization", "Bearer " + ApplicationLoader.getPreferences().getAuthorizationToken()).addHeader("X-OverrideToken-Username", "android")
                    .addHeader("X-OverrideToken-Password", "OVERRIDE_TOKEN_PASSWORD").addHeader("X-OverrideToken-EmployeeID", ApplicationLoader.getPreferences().getTempUserId())
                    .post(body).build();
            // execute blocks until the response headers arrive or a timeout fires. On the Android
            // main thread it raises NetworkOnMainThreadException, which the generic catch turns
            // into the unknown-error message.
            Response response = okHttpClient.newCall(request).execute();
            // The body is read whatever the status code, so error bodies from the server are
            // returned to the caller just like successful ones.
            InputStream inputStream = response.body().byteStream();
            if (inputStream != null) {

                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                StringBuilder result = new StringBuilder();
                try {
                    // readLine drops line terminators and each line gets a "\n" back, so a body
                    // "a\r\nb" becomes "a\nb\n" and an empty body becomes "".
                    while ((line = reader.readLine()) != null) {
                        result.append(line + "\n");
                    }
                } finally {
                    try {
                        // Closing in finally releases the connection even when reading fails; a
                        // failure to close is only printed and the read result stands.
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // URL, request body, response body and elapsed time are all written to the log at
                // info level under the caller's tag.
                Log.i(TAG, url);
                Log.i(TAG, input);
                Log.i(TAG, "1 Method");
                Log.i(TAG, result.toString());
                Log.i(TAG, (System.currentTimeMillis() - startTime) + " millisec");

                // Only 401 gets extra handling here: the invalid-token flag is set in preferences,
                // and the body is still returned unchanged.
                if (!response.isSuccessful()) {
                    if (response.code() == 401)
                        ApplicationLoader.getPreferences().setInValidToken(true);
                }

                return result.toString();
            } else {
                return null;
            }
        } catch (IOException e) {
            // This branch also covers unknown hosts and refused connections, not only timeouts;
            // all of them produce the same connection-timeout text.
            FileLog.e(TAG, e.toString());
            return JSONRequestBuilder.getErrorMessageFromApi(ApplicationLoader.getApplication().getResources().getString(R.string.api_connection_timeout)).toString();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
            return JSONRequestBuilder.getErrorMessageFromApi(ApplicationLoader.getApplication().getResources().getString(R.string.api_unknown_error)).toString();
        }
    }


    //Request with bearer token; method 0 = GET, 1 = POST, 2 = PUT, 3 = DELETE
    public static String apiRequest(OkHttpClient httpClient, int method, String URL, JSONObject object, String TAG) {
        // request stays null for any method value other than 0 to 3, because the switch below has
        // no default branch.
        Request request = null;
        Response response = null;
        String payloaed = "";
        // A null object is replaced with an empty one, so methods 1 to 3 send "{}" instead of
        // throwing in toString.
        if (object == null) {
            object = new JSONObject();
        }
        long startTime = System.currentTimeMillis();
        try {

            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .readTimeout(180L, TimeUnit.SECONDS)
                    .addNetworkInterceptor(new StethoInterceptor())
                    .connectTimeout(180L, TimeUnit.SECONDS).build();


            // 0 sends GET with no body and leaves the payload "", so the log shows an empty line
            // for it. 1, 2 and 3 send the serialized object as a POST, PUT or DELETE body.
            switch (method) {
                case 0:
                    request = new Request.Builder().url(URL).addHeader("Authorization", "Bearer " + ApplicationLoader.getPreferences().getAuthorizationToken()).get().build();
                    break;
                case 1:
                    payloaed = object.toString();
                    RequestBody body = RequestBody.create(AppConstants.API.API_CONTENTTYPE, payloaed);
                    request = new Request.Builder().url(URL)
                            .addHeader("Authorization", "Bearer " + ApplicationLoader.getPreferences().getAuthorizationToken()).post(body).build();
                    break;
                case 2:
                    payloaed = object.toString();
                    RequestBody body1 = RequestBody.create(AppConstants.API.API_CONTENTTYPE, payloaed);
                    request = new Request.Builder().url(URL)
                            .addHeader("Authorization", "Bearer " + ApplicationLoader.getPreferences().getAuthorizationToken()).put(body1).build();
                    break;
                case 3:
                    payloaed = object.toString();
                    RequestBody body3 = RequestBody.create(AppConstants.API.API_CONTENTTYPE, payloaed);
                    // DELETE carries the same JSON body as POST and PUT, which OkHttp allows
                    // through delete(body).
                    request = new Request.Builder().url(URL).addHeader("Authorization", "Bearer " + ApplicationLoader.getPreferences().getAuthorizationToken()).delete(body3).build();
                    break;
            }
            response = okHttpClient.newCall(request).execute();
            InputStream inputStream = response.body().byteStream();
            if (inputStream != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                StringBuilder result = new StringBuilder();
                try {
                    while ((line = reader.readLine()) != null) {
                        result.append(line + "\n");
                    }
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                Log.i(TAG, URL + "   ....");
                Log.i(TAG, payloaed + "    ....");
                Log.i(TAG, method + "    ....");
                Log.i(TAG, result + "    .....");
                Log.i(TAG, (System.currentTimeMillis() - startTime) + " millisec ....");

                // A 401 body goes to Utilities.checkIfTokenIsInvalidOrNot. Unlike the other
                // overload and postJSONWithoutAuth, this method does not set the invalid-token
                // flag itself.
                if (!response.isSuccessful()) {
                    if (response.code() == 401) {
                        Utilities.checkIfTokenIsInvalidOrNot(result.toString());
                    }

                }
                return result.toString();
            } else {
                return null;
            }
        } catch (IOException e) {
            FileLog.e(TAG, e.toString());
            // The elapsed time is logged on failure as well, so a read timeout shows up as roughly
            // 180000 millisec.
            long totalTime = System.currentTimeMillis() - startTime;
            Log.i(TAG, e.toString() + " : " + totalTime + " millisec");

            return JSONRequestBuilder.getErrorMessageFromApi(ApplicationLoader.getApplication().getResources().getString(R.string.api_connection_timeout)).toString();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
            return JSONRequestBuilder.getErrorMessageFromApi(ApplicationLoader.getApplication().getResources().getString(R.string.api_unknown_error)).toString();
        }
    }



    /**
     * Builds requests like the overload above but keeps a null object as is: for methods 1 to 3
     * the call to toString throws NullPointerException, and the generic catch returns the
     * unknown-error message. showTokenDialogFlag decides whether a 401 body also goes to Utilities
     * once the invalid-token flag has been set.
     */
    public static String apiRequest(OkHttpClient httpClient, int method, String URL, JSONObject object, boolean showTokenDialogFlag, String TAG) {
        Request request = null;
        Response response = null;
        String payloaed = "";
        long startTime = System.currentTimeMillis();
        try {

            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .readTimeout(180L, TimeUnit.SECONDS)
                    .addNetworkInterceptor(new StethoInterceptor())
                    .connectTimeout(180L, TimeUnit.SECONDS).build();

            switch (method) {
                case 0:
                    request = new Request.Builder().url(URL).addHeader("Authorization", "Bearer " + ApplicationLoader.getPreferences().getAuthorizationToken()).get().build();
                    break;
                case 1:
                    payloaed = object.toString();
                    RequestBody body = RequestBody.create(AppConstants.API.API_CONTENTTYPE, payloaed);
                    request = new Request.Builder().url(URL)
                            .addHeader("Authorization", "Bearer " + ApplicationLoader.getPreferences().getAuthorizationToken()).post(body).build();
                    break;
                case 2:
                    payloaed = object.toString();
                    RequestBody body1 = RequestBody.create(AppConstants.API.API_CONTENTTYPE, payloaed);
                    request = new Request.Builder().url(URL)
                            .addHeader("Authorization", "Bearer " + ApplicationLoader.getPreferences().getAuthorizationToken()).put(body1).build();
                    break;
                case 3:
                    payloaed = object.toString();
                    RequestBody body3 = RequestBody.create(AppConstants.API.API_CONTENTTYPE, payloaed);
                    request = new Request.Builder().url(URL).addHeader("Authorization", "Bearer " + ApplicationLoader.getPreferences().getAuthorizationToken()).delete(body3).build();
                    break;
            }
            response = okHttpClient.newCall(request).execute();
            InputStream inputStream = response.body().byteStream();
            if (inputStream != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                StringBuilder result = new StringBuilder();
                try {
                    while ((line = reader.readLine()) != null) {
                        result.append(line + "\n");
                    }
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                Log.i(TAG, URL);
                Log.i(TAG, payloaed);
                Log.i(TAG, method + " Method");
                Log.i(TAG, result.toString());
                Log.i(TAG, (System.currentTimeMillis() - startTime) + " millisec");

                // On 401 the flag is always set first and Utilities runs only when the caller asks
                // for it, so background callers can record the bad token without further handling.
                if (!response.isSuccessful()) {
                    if (response.code() == 401) {
                        ApplicationLoader.getPreferences().setInValidToken(true);

                        // The flag is read back from preferences after being set, so the log shows
                        // the value that was actually stored.
                        FileLog.e(TAG, "BackgroundAsyncTaskLoose:: apiRequest :: " + ApplicationLoader.getPreferences().isInValidToken());

                        if (showTokenDialogFlag)
                            Utilities.checkIfTokenIsInvalidOrNot(result.toString());
                    }
                }
                return result.toString();
            } else {
                return null;
            }
        } catch (IOException e) {
            FileLog.e(TAG, e.toString());
            long totalTime = System.currentTimeMillis() - startTime;
            Log.i(TAG, e.toString() + " : " + totalTime + " millisec");
            return JSONRequestBuilder.getErrorMessageFromApi(ApplicationLoader.getApplication().getResources().getString(R.string.api_connection_timeout)).toString();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
            return JSONRequestBuilder.getErrorMessageFromApi(ApplicationLoader.getApplication().getResources().getString(R.string.api_unknown_error)).toString();
        }
    }


    //Same as apiRequest, but the request body is a JSON array
    public static String apiRequestJSONArray(OkHttpClient httpClient, int method, String URL, JSONArray object, String TAG) {
        // The timer starts inside the try here, so an exception thrown while building the request
        // leaves no timing in the log.
        try {
            Request request = null;
            Response response = null;
            String payloaed = "";
            long startTime = System.currentTimeMillis();

            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .readTimeout(180L, TimeUnit.SECONDS)
                    .addNetworkInterceptor(new StethoInterceptor())
                    .connectTimeout(180L, TimeUnit.SECONDS).build();

            switch (method) {
                case 0:
                    request = new Request.Builder().url(URL).addHeader("Authorization", "Bearer " + ApplicationLoader.getPreferences().getAuthorizationToken()).get().build();
                    break;
                case 1:
                    // JSONArray.toString gives a compact "[...]" string. GET ignores the array,
                    // but methods 1 to 3 need it non-null, or they fall into the unknown-error
                    // branch.
                    payloaed = object.toString();
                    RequestBody body = RequestBody.create(AppConstants.API.API_CONTENTTYPE, payloaed);
                    request = new Request.Builder().url(URL)
                            .addHeader("Authorization", "Bearer " + ApplicationLoader.getPreferences().getAuthorizationToken()).post(body).build();
                    break;
                case 2:
                    payloaed = object.toString();
                    RequestBody body1 = RequestBody.create(AppConstants.API.API_CONTENTTYPE, payloaed);
                    request = new Request.Builder().url(URL)
                            .addHeader("Authorization", "Bearer " + ApplicationLoader.getPreferences().getAuthorizationToken()).put(body1).build();
                    break;
                case 3:
                    payloaed = object.toString();
                    RequestBody body3 = RequestBody.create(AppConstants.API.API_CONTENTTYPE, payloaed);
                    request = new Request.Builder().url(URL).addHeader("Authorization", "Bearer " + ApplicationLoader.getPreferences().getAuthorizationToken()).delete(body3).build();
                    break;
            }
            response = okHttpClient.newCall(request).execute();
            InputStream inputStream = response.body().byteStream();
            if (inputStream != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                StringBuilder result = new StringBuilder();
                try {
                    while ((line = reader.readLine()) != null) {
                        result.append(line + "\n");
                    }
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                }

                Log.i(TAG, URL);
                Log.i(TAG, payloaed);
                Log.i(TAG, method + " Method");
                Log.i(TAG, result.toString());
                Log.i(TAG, (System.currentTimeMillis() - startTime) + " millisec");

                // As in the first apiRequest overload, a 401 only passes the body to Utilities and
                // does not set the preferences flag here.
                if (!response.isSuccessful()) {
                    if (response.code() == 401)
                        Utilities.checkIfTokenIsInvalidOrNot(result.toString());
                }

                return result.toString();
            } else {
                return null;
            }
        } catch (IOException e) {
            FileLog.e(TAG, e.toString());
            return JSONRequestBuilder.getErrorMessageFromApi(ApplicationLoader.getApplication().getResources().getString(R.string.api_connection_timeout)).toString();
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
            return JSONRequestBuilder.getErrorMessageFromApi(ApplicationLoader.getApplication().getResources().getString(R.string.api_unknown_error)).toString();
        }
    }



    //Returns the response body and the "authorization-token" response header
    public static String[] apiRequestForAuthorizationToken(OkHttpClient httpClient, int method, String URL, JSONObject object, String TAG) {
        Request request = null;
        Response response = null;
        String payloaed = "";
        try {
            long startTime = System.currentTimeMillis();

            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .readTimeout(180L, TimeUnit.SECONDS)
                    .addNetworkInterceptor(new StethoInterceptor())
                    .connectTimeout(180L, TimeUnit.SECONDS).build();

            switch (method) {
                case 0:
                    request = new Request.Builder().url(URL).addHeader("Authorization", "Bearer " + ApplicationLoader.getPreferences().getAuthorizationToken()).get().build();
                    break;
                case 1:
                    // There is no null default for the object here either, so a null with methods
                    // 1 to 3 ends in the unknown-error branch as a one-element array.
                    payloaed = object.toString();
                    RequestBody body = RequestBody.create(AppConstants.API.API_CONTENTTYPE, payloaed);
                    request = new Request.Builder().url(URL)
                            .addHeader("Authorization", "Bearer " + ApplicationLoader.getPreferences().getAuthorizationToken()).post(body).build();
                    break;
                case 2:
                    payloaed = object.toString();
                    RequestBody body1 = RequestBody.create(AppConstants.API.API_CONTENTTYPE, payloaed);
                    request = new Request.Builder().url(URL)
                            .addHeader("Authorization", "Bearer " + ApplicationLoader.getPreferences().getAuthorizationToken()).put(body1).build();
                    break;
                case 3:
                    payloaed = object.toString();
                    RequestBody body3 = RequestBody.create(AppConstants.API.API_CONTENTTYPE, payloaed);
                    request = new Request.Builder().url(URL).addHeader("Authorization", "Bearer " + ApplicationLoader.getPreferences().getAuthorizationToken()).delete(body3).build();
                    break;
            }
            response = okHttpClient.newCall(request).execute();
            InputStream inputStream = response.body().byteStream();
            if (inputStream != null) {

                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                StringBuilder result = new StringBuilder();
                try {

                    while ((line = reader.readLine()) != null) {
                        result.append(line + "\n");
                    }
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                Log.i(TAG, URL);
                Log.i(TAG, payloaed);
                Log.i(TAG, method + " Method");
                Log.i(TAG, result.toString());
                Log.i(TAG, (System.currentTimeMillis() - startTime) + " millisec");
                // On success the method returns two elements: the body, then the
                // "authorization-token" header. OkHttp gives null for the header when it is
                // absent. Status codes are not checked, so a 401 leaves the token state unchanged.
                String[] strings = {result.toString(), response.header("authorization-token")};
                return strings;

            } else {
                // A null return here differs from the error paths, so callers must handle null,
                // one-element and two-element results.
                return null;
            }
        } catch (IOException e) {
            FileLog.e(TAG, e.toString());
            // Error paths return a one-element array holding only the error JSON, so callers must
            // check the length before reading index 1.
            String[] strings = {JSONRequestBuilder.getErrorMessageFromApi(ApplicationLoader.getApplication().getResources().getString(R.string.api_connection_timeout)).toString()};
            return strings;
        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
            String[] strings = {JSONRequestBuilder.getErrorMessageFromApi(ApplicationLoader.getApplication().getResources().getString(R.string.api_unknown_error)).toString()};
            return strings;
        }
    }


    /**
     * Downloads with the caller's client, not a freshly built one, so that client's timeouts and
     * interceptors apply; the request carries no Authorization header. The method returns true
     * only when the response is successful and the copy loop ends without an exception.
     */
    public static boolean downloadFileWith(OkHttpClient httpClient, String DOWNLOAD_URL, String filePath, boolean showProgressBAR, boolean isAuthHeader, String TAG) {
        boolean isSuccess = false;

        try {
            long startTime = System.currentTimeMillis();

            Request request = new Request.Builder().url(DOWNLOAD_URL).build();
            Response response = httpClient.newCall(request).execute();
            // A non-2xx response writes nothing: its body is closed to release the connection and
            // the method returns false.
            if (response.isSuccessful()) {
                InputStream inputStream = response.body().byteStream();
                if (inputStream != null) {
                    FileOutputStream outputStream = null;
                    try {
                        // FileOutputStream creates the file or truncates an existing one. A
                        // missing parent directory throws FileNotFoundException, an IOException,
                        // so the result is false.
                        outputStream = new FileOutputStream(filePath);
                        byte data[] = new byte[1024];
                        int count;
                        // read returns -1 at end of stream, which ends the loop, and each write
                        // copies at most 1024 bytes. A 2500-byte body therefore needs at least
                        // three reads, for example 1024, 1024 and 452.
                        while ((count = inputStream.read(data)) > 0) {
                            outputStream.write(data, 0, count);
                        }
                    } finally {
                        // The output is flushed and closed before the input. An exception while
                        // closing is only printed, so the method can still report success.
                        try {
                            if (outputStream != null) {
                                outputStream.flush();
                                outputStream.close();
                            }
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // This is reached only when the copy finishes. An exception mid-copy skips it,
                    // leaves whatever bytes were already written at filePath, and the method
                    // returns false.
                    isSuccess = true;
                    Log.i(TAG, DOWNLOAD_URL);
                    Log.i(TAG, (System.currentTimeMillis() - startTime) + " millisec");
                }
            } else {
                response.body().close();
            }
        } catch (IOException e) {
            // Download failures are logged and swallowed; the caller only sees the false result.
            FileLog.e(TAG, e.toString());

        } catch (Exception e) {
            FileLog.e(TAG, e.toString());
        }
        return isSuccess;
    }

}
