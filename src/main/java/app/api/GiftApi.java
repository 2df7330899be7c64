/*
 * Gift requests that all return void and deliver their result to a RequestDataCallback typed to
 * the expected protocol or bean, such as Gift, GiftListP, Designation or SelectNumberP.
 */
package app.api;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.SelectNumberP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Designation;
import com.app.model.protocol.bean.Gift;

public interface GiftApi {
    void fetchGiftByDesignation(Designation designation, RequestDataCallback<Gift> requestDataCallback);

    void fetchGiftListByName(String str, RequestDataCallback<GiftListP> requestDataCallback);

    void fetchSelectNumbers(RequestDataCallback<SelectNumberP> requestDataCallback);

    void fetchGiftListByKeys(String str, String str2, String str3, String str4, RequestDataCallback<GiftListP> requestDataCallback);

    void fetchDesignation(String str, String str2, String str3, String str4, String str5, RequestDataCallback<Designation> requestDataCallback);

    /**
     * sendGift and sendGiftCombo both take seven values besides the callback but put the int in a
     * different place, and their Strings are unnamed, so swapped arguments still compile.
     */
    void sendGift(String str, String str2, String str3, int i, String str4, String str5, String str6, RequestDataCallback<Gift> requestDataCallback);

    /**
     * The UserListP goes in beside the Strings, and the same type comes back through the callback.
     */
    void fetchGiftRecipients(String str, String str2, UserListP userListP, RequestDataCallback<UserListP> requestDataCallback);

    void sendGiftCombo(String str, String str2, String str3, String str4, int i, String str5, String str6, RequestDataCallback<Gift> requestDataCallback);

    void sendGiftBatch(String str, String str2, String str3, String str4, int i, String str5, RequestDataCallback<Gift> requestDataCallback);
}
