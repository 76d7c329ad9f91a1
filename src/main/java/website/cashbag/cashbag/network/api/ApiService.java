/*
 * Declares four GET calls to a web service as a Retrofit interface. Each call sends its arguments
 * as query-string parameters, and Gson turns the response body into the named model class.
 * Factory.create puts together the OkHttp client, the base URL and the converter, then returns a
 * proxy that implements the interface. A request runs only when a returned Call is executed or
 * enqueued.
 */
package website.cashbag.cashbag.network.api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

import website.cashbag.cashbag.model.LoginResponse;
import website.cashbag.cashbag.model.TaskDone;
import website.cashbag.cashbag.model.TaskResponse;
import website.cashbag.cashbag.model.TokenResponse;

public interface ApiService {

    /**
     * The leading slash makes Retrofit resolve the path from the host root, dropping any path in
     * the base URL, so a base of that host plus /api/ still calls /cashbagapp.asmx/login.
     */
    @GET("/cashbagapp.asmx/login")
    Call<LoginResponse> loginResponse(@Query("token") String token,
                                  @Query("deviceid") String deviceid,
                                  @Query("userid") String userid,
                                  @Query("pass") String pass);

    @GET("/cashbagapp.asmx/gettokenvalues")
    Call<TokenResponse> tokenResponse(@Query("id") String id,
                                      @Query("pass") String pass);

    @GET("/cashbagapp.asmx/gettask")
    Call<TaskResponse> taskResponse(@Query("id") String id,
                                      @Query("token") String token);

  @GET("/cashbagapp.asmx/setseen")
  Call<TaskDone> taskDone( @Query("id") String id,
                            @Query("taskno") String taskno,
                            @Query("token") String token);

    class Factory {

        /**
         * This builder is static, so every create() call adds to it and builds from the same
         * instance.
         */
        private static OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();

        public static ApiService create() {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
            // Only the last setLevel takes effect, which leaves the interceptor at NONE, so it
            // logs nothing.
            interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            okHttpClientBuilder.addInterceptor(interceptor);

            // Connecting, writing and reading each get one minute before the call fails with a
            // timeout.
            okHttpClientBuilder
                    .connectTimeout(1, TimeUnit.MINUTES)
                    .writeTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(1, TimeUnit.MINUTES);

            OkHttpClient client = okHttpClientBuilder.build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("cashbag.api.url", "https://app-backend.example"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
            return retrofit.create(ApiService.class);
        }
    }
}
