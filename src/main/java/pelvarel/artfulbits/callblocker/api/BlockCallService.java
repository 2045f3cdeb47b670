/*
 * Retrofit declaration of a form-encoded POST to sms/send that sends phone and token fields and
 * emits the parsed SendResponse as an RxJava Observable.
 */
package pelvarel.artfulbits.callblocker.api;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import pelvarel.artfulbits.callblocker.object.SendResponse;

public interface BlockCallService {

    @FormUrlEncoded
    @POST("sms/send")
    Observable<SendResponse> send(@Field("phone") String phone,
                                  @Field("token") String bearer);
}
