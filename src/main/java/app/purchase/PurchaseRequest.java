/*
 * Reports a completed billing purchase through the mobile service's purchase call and returns its
 * BaseResponse.
 */
package app.purchase;

import com.android.billingclient.api.Purchase;
import com.jalmelor.services.app.ClientProfile;
import com.jalmelor.services.services.MobileService;
import com.jalmelor.services.services.pojo.BaseResponse;
import com.jalmelor.services.utilities.robospice.SpiceManager;
import com.jalmelor.services.utilities.robospice.request.retrofit.RetrofitSpiceRequest;

public class PurchaseRequest extends RetrofitSpiceRequest<BaseResponse, MobileService> {

    private SpiceManager spiceManager;
    private Purchase purchase;
    private String sku;

    public PurchaseRequest(SpiceManager spiceManager, Purchase purchase, String sku) {
        // Tells the request base class which response type to expect and which Retrofit service
        // interface to call.
        super(BaseResponse.class, MobileService.class);
        this.spiceManager = spiceManager;
        this.purchase = purchase;
        this.sku = sku;
    }

    @Override
    public BaseResponse loadDataFromNetwork() {
        // Sends the app id, the stored email and encrypted password, the device id, the product
        // code, and the purchase's original JSON and signature. The product code may be null when
        // no known code matched.
        return getService().purchase(
                ClientProfile.getAppID(),
                ClientProfile.getStoredUserEmail(),
                ClientProfile.getStoredEncryptedPassword(),
                ClientProfile.getDeviceID(),
                sku,
                purchase.getOriginalJson(),
                purchase.getSignature());
    }
}
