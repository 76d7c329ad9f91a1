/*
 * Gives every screen one shared ApiService. get casts the application context, so the app must
 * register this class as its Application. getApiService builds the service on first use and
 * returns that same instance afterwards.
 */
package website.cashbag.cashbag.util;

import android.app.Application;
import android.content.Context;

import website.cashbag.cashbag.network.api.ApiService;

public class CashBagApplication extends Application {

    private ApiService apiService;

    public static CashBagApplication get(Context context) {
        return (CashBagApplication) context.getApplicationContext();
    }

    public ApiService getApiService() {
        if (apiService == null) {
            apiService = ApiService.Factory.create();
        }
        return apiService;
    }
}
