package pelvarel.artfulbits.callblocker.api;

import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the BlockCallService client. Requests run on the io scheduler, so callers may subscribe
 * from the main thread.
 */
public class ApiFactory {
    /**
     * Base address of the SMS service, ending in "/"; a run may point it at the local stand-in.
     */
    public static String BASE_URL = "http://127.0.0.1/";

    /**
     * Builds a new client on every call and reads BASE_URL at that moment, so changing BASE_URL
     * affects only later calls.
     */
    public static BlockCallService getService() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(BlockCallService.class);
    }
}
