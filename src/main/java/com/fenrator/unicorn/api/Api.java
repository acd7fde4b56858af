/*
 * Builds the Retrofit ApiService and OkHttp clients for the backend and holds its URL roots and
 * app flag. The three roots are read from system properties once at class load, and each has a
 * built-in default. getApiService caches one service whose client keeps cookies in memory per
 * host. getPersistentCookieApiService builds a service over a CookieManger jar and replaces that
 * cache, and getOkHttpClient returns a standalone client. All clients use 8 s connect, 15 s write
 * and 20 s read timeouts.
 */
package com.fenrator.unicorn.api;

import android.content.Context;

import com.fenrator.unicorn.common.PerfectGson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class Api {


    /**
     * 接口域名
     */
    public static final String BASE_URL = System.getProperty("unicorn.api", "https://app.example/");
    public static final String TAOBAO_URL = System.getProperty("unicorn.taobao", "https://h5api.m.taobao.com/"); // 淘宝订单页的域名

    /**
     * 请求的APP标识
     */
    public static final String APP_FLAG = "hiq178";
    public static final String GOODS_DESC_URL = System.getProperty("unicorn.goodsdesc", "https://hws.m.taobao.com/"); // 商品图文详情的域名


    /**
     * 分享二维码
     */
    public static final String SHARE_QR_CODE_URL = BASE_URL + "AppApi?c=ShareQRCode&t="+ APP_FLAG +"&d=";

    /**
     * Cache for getApiService; getPersistentCookieApiService also overwrites it, after which
     * getApiService returns that service.
     */
    private static ApiService apiService;
    private static final String TAG = "Api";

    public static ApiService getApiService() {
        // Built on the first call only; later calls reuse the same service and the same cookie
        // store.
        if (apiService == null) {
            // 新建 OkHttpClient
            OkHttpClient okClient = new OkHttpClient.Builder()
                    // 设置超时
                    .connectTimeout(8, TimeUnit.SECONDS)
                    .writeTimeout(15,TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .cookieJar(new CookieJar() {
                        // Cookies live only in this client's memory, keyed by host alone, so any
                        // path or port on a host gets the same list.
                        private final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();

                        @Override
                        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                            // Replaces the host's list with this response's cookies rather than
                            // merging them with earlier ones.
                            cookieStore.put(url.host(), cookies);
                        }

                        @Override
                        public List<Cookie> loadForRequest(HttpUrl url) {
                            List<Cookie> cookies = cookieStore.get(url.host());
                            // Unknown hosts get an empty list, never null.
                            return cookies != null ? cookies : new ArrayList<Cookie>();
                        }

                    })
                    .build();

            // BASE_URL must end with a slash or Retrofit rejects it. Scalars is registered first
            // so Call<String> methods get the raw body, and ResultJson types fall through to Gson.
            Retrofit client = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(okClient)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(PerfectGson.getGson()))
                    .build();

            apiService = client.create(ApiService.class);

        }
        return apiService;
    }

    /**
     * Each call builds a new client with its own empty cookie store, sharing nothing with
     * getApiService.
     */
    public static OkHttpClient getOkHttpClient() {
        // 新建 OkHttpClient
        OkHttpClient okClient = new OkHttpClient.Builder()
                // 设置超时
                .connectTimeout(8, TimeUnit.SECONDS)
                .writeTimeout(15,TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .cookieJar(new CookieJar() {
                    private final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();

                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        cookieStore.put(url.host(), cookies);
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        List<Cookie> cookies = cookieStore.get(url.host());
                        return cookies != null ? cookies : new ArrayList<Cookie>();
                    }

                })
                .build();

        return okClient;
    }

    /**
     * Creates a new service on every call instead of reusing the cache.
     */
    public static ApiService getPersistentCookieApiService(Context context) {
        CookieManger cookieJar = new CookieManger(context);
        // 新建 OkHttpClient
        OkHttpClient okClient = new OkHttpClient.Builder()
                // 设置超时
                .connectTimeout(8, TimeUnit.SECONDS)
                .writeTimeout(15,TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .cookieJar(cookieJar)
                .build();

        Retrofit client = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(okClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(PerfectGson.getGson()))
                .build();

        apiService = client.create(ApiService.class);

        return apiService;
    }

}
