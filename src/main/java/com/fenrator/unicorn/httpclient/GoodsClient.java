/*
 * Sends product-related requests to the app API and hands each outcome to a DataResultCient
 * listener. Most methods fill a ParameterFactory with an action name, plus User.session for the
 * short-link and SetCollect calls, then post its map through Api.getApiService().doPostApp.
 * getGoodsDescInfo instead requests a full URL and reads the body as raw text. Calls are enqueued,
 * so each method returns at once and the listener runs later from the Retrofit callback. Outcomes
 * arrive as onSuccess(text, list, code) or onFailure(message, code), with this class's status
 * constants as the code.
 */
package com.fenrator.unicorn.httpclient;

import android.util.Log;

import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.listener.DataResultCient;
import com.fenrator.unicorn.model.CouponBean;
import com.fenrator.unicorn.model.GoodsDescBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoodsClient {

    /**
     * Log tag shared by the Log calls in this class's callbacks.
     */
    private static final String TAG = "GoodsClient";
    /**
     * SUCCESS goes with onSuccess. ERROR covers transport failure, a non-2xx status, or a reply
     * whose isSuccess() is false (then with the getM() message). DATAEXCEPTION means a 2xx reply
     * whose body could not be read in the expected shape.
     */
    public static final int SUCCESS = 1;
    public static final int ERROR = -1;
    public static final int DATAEXCEPTION = -2;
    public static final int NO_NETWORK = 0;


    /**
     * 获取商品图集列表
     */
    public static void getProductImgList(String origin, String productId, int platform,final DataResultCient result) {

        // Built without User.session, unlike the short-link and SetCollect requests below, so it
        // carries no login state.
        ParameterFactory parameterFactory = new ParameterFactory("GetProductImgList");
        parameterFactory.putParam("origin", origin);
        parameterFactory.putParam("productId",productId);
        parameterFactory.putParam("platform",2);
        // enqueue returns immediately; the listener is invoked only from one of the two callbacks
        // below, after this method has returned.
        Call<ResultJson> call = Api.getApiService().doPostApp(parameterFactory.getParamMap());
        call.enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                // Any exception in this block, such as the null body of a non-2xx response or a data
                // string that is not an array, reports ERROR or DATAEXCEPTION respectively.
                try{
                    ResultJson json = response.body();
                    if (json.isSuccess()) {
                        // The data string must be a JSON array; each element is read with
                        // getString, so ["a.jpg","b.jpg"] becomes a two-item list in the same
                        // order.
                        JSONArray data= new JSONArray(json.getDataJson());
                        if (data.length()>=0) {
                            List<Object> contents=new ArrayList<>();
                            for(int i=0;i<data.length();i++){
                                String img=data.getString(i);
                                contents.add(img);
                            }
                            // The images travel in the list argument; the text argument is null.
                            result.onSuccess(null,contents,SUCCESS);
                        }
                    } else {
                        // The server's own message from getM() is handed on so the caller can show
                        // it.
                        result.onFailure(json.getM(),ERROR);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    result.onFailure(null, response.isSuccessful() ? DATAEXCEPTION : ERROR);
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                // Reached when no HTTP response arrived at all, for example when the connection
                // failed.
                Log.e(TAG, "onFailure: " );
                result.onFailure(null,ERROR);
            }
        });
    }
    /**
     * Requires a session; type picks which field of the returned object becomes the result: 2
     * takes pddShortUrl, 1 takes url, and any other value, such as 0 or 3, takes wechatUrl.
     */
    public static void createPddShortUrl(final String productId,boolean shareFlag, final int type, final DataResultCient result){

        ParameterFactory parameterFactory = new ParameterFactory(User.session,"CreateShotLink_PDD");
        parameterFactory.putParam("productId", productId);
        parameterFactory.putParam("shareFlag", shareFlag);
        Call<ResultJson> call = Api.getApiService().doPostApp(parameterFactory.getParamMap());

        call.enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson>call, Response<ResultJson> response) {
                // A non-2xx status is rejected before body() is read, because Retrofit gives a
                // null body for such responses.
                if (!response.isSuccessful()){
                    result.onFailure(null,ERROR);
                }else{
                    try {
                        ResultJson json = response.body();
                        if (json.isSuccess()) {
                            JSONObject obj=new JSONObject(json.getDataJson());
                            // A missing field for the chosen type throws JSONException, which the
                            // catch turns into DATAEXCEPTION; for example, type 2 with only url
                            // present fails.
                            String shortUrl= type==2 ? obj.getString("pddShortUrl") : type==1 ? obj.getString("url") :obj.getString("wechatUrl");
                            result.onSuccess(shortUrl,null,SUCCESS);
                        }else {
                            result.onFailure(json.getM(),ERROR);
                        }
                    } catch (Exception e) {
                        // Also reached when a 2xx response has a null body, since json.isSuccess()
                        // then throws inside the try.
                        result.onFailure(null,DATAEXCEPTION);
                        e.printStackTrace();
                    }
                }


            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                result.onFailure(null,ERROR);
            }
        });
    }
    /**
     * The product id is sent under the key skuId. The reply's data is used as a plain string via
     * getData(), not parsed as JSON.
     */
    public static void createJDUnionUrl(final String productId, String couponurl, final DataResultCient result){

        ParameterFactory parameterFactory = new ParameterFactory(User.session, "CreateLinkBySubUnionId_JDCOM");
        parameterFactory.putParam("skuId", productId);
        parameterFactory.putParam("couponUrl", couponurl);
        Log.d(TAG, "shouldOverrideUrlLoading: "+productId+couponurl);
        Call<ResultJson> call = Api.getApiService().doPostApp(parameterFactory.getParamMap());

        call.enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson>call, Response<ResultJson> response) {
                Log.d(TAG, "shouldOverrideUrlLoading onResponse: "+response.isSuccessful());
                if (!response.isSuccessful()){
                    result.onFailure(null,ERROR);
                }else{
                    try {
                        ResultJson json = response.body();
                        Log.d(TAG, "shouldOverrideUrlLoading onResponse: "+json.getData());
                        if (json.isSuccess()) {
                            String url=json.getData();
                            // The URL is passed as the text argument with a null list.
                            result.onSuccess(url,null,SUCCESS);
                        } else {
                            result.onFailure(json.getM(),ERROR);
                        }
                    } catch (Exception e) {
                        result.onFailure(null,DATAEXCEPTION);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                Log.d(TAG, "shouldOverrideUrlLoading onFailure: "+t.getMessage());
                result.onFailure(null,ERROR);
            }
        });
    }

    /**
     * The type is sent as text by concatenation, so 3 becomes "3". Success carries no payload,
     * only the SUCCESS code.
     */
    public static void RememberTaoBaoHandler(int type, String coupon, final DataResultCient result){
        ParameterFactory parameterFactory = new ParameterFactory(User.session,"SetCollect");
        parameterFactory.putParam("type",type+"");
        parameterFactory.putParam("coupon",coupon);
        Call<ResultJson> call = Api.getApiService().doPostApp(parameterFactory.getParamMap());
        call.enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                if (!response.isSuccessful()) {
                    result.onFailure(null,ERROR);
                } else {
                    // body() is read outside the try, but a null body only fails at
                    // json.isSuccess() inside it, which yields DATAEXCEPTION.
                    ResultJson json = response.body();
                    try {
                        if (json.isSuccess()) {
                            result.onSuccess(null,null,SUCCESS);
                        } else {
                            result.onFailure(json.getM(),ERROR);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        result.onFailure(null,DATAEXCEPTION);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                result.onFailure(null,ERROR);
            }
        });
    }
    /**
     * Copies the fields of bean into the request before anything is sent, so a null bean throws in
     * the caller's thread rather than reaching the listener.
     */
    public static void RememberAlimamaHandler(CouponBean bean, final int type, final DataResultCient result){
        ParameterFactory parameterFactory = new ParameterFactory(User.session,"SetCollect2");
        parameterFactory.putParam("type",type+"");
        parameterFactory.putParam("name",bean.getName());
        parameterFactory.putParam("origin",bean.getOrigin());
        parameterFactory.putParam("sales",bean.getSales());
        parameterFactory.putParam("couponType",bean.getType());
        parameterFactory.putParam("price",bean.getPrice());
        parameterFactory.putParam("amount",bean.getAmount());
        parameterFactory.putParam("discount",bean.getDiscount());
        parameterFactory.putParam("couponurl",bean.getCouponUrl());
        parameterFactory.putParam("pictureurl",bean.getPictureUrl());
        parameterFactory.putParam("shop",bean.getShop());
        parameterFactory.putParam("id",bean.getId());
        parameterFactory.putParam("detailurl",bean.getDetailUrl());
        parameterFactory.putParam("validstart",bean.getValidstart());
        parameterFactory.putParam("validend",bean.getValidEnd());
        parameterFactory.putParam("commissionrate",bean.getCommissionRate());
        parameterFactory.putParam("seller",bean.getSeller());
        parameterFactory.putParam("shelfdtt",bean.getShelfdtt());
        parameterFactory.putParam("coupontoken",bean.getCouponToken());
        // Session-bound like RememberTaoBaoHandler, but with the action name SetCollect2 and the
        // full coupon details instead of a single coupon string.
        Call<ResultJson> call = Api.getApiService().doPostApp(parameterFactory.getParamMap());
        call.enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                if (!response.isSuccessful()) {
                    result.onFailure(null,ERROR);
                } else {
                    ResultJson json = response.body();
                    try {
                        if (json.isSuccess()) {
                            // Type 4 passes the share URL taken from the plain data string. Any
                            // other type, such as 2, only confirms the save.
                            if (type != 4) {
                                result.onSuccess(null,null,SUCCESS);
                            }else {

                                // getData() is used directly as the share URL, without JSON
                                // parsing.
                                String shareUrl = json.getData();
                                result.onSuccess(shareUrl,null,SUCCESS);
                            }
                        } else {
                            result.onFailure(json.getM(),ERROR);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        result.onFailure(null,DATAEXCEPTION);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                result.onFailure(null,ERROR);
            }
        });
    }

    /**
     * Sent without a session. The couponurl parameter is filled from getShareUrl(), not
     * getCouponUrl(), and the bean's getId() is sent as itemid.
     */
    public static void CreateCouponToken( CouponBean bean,final DataResultCient result){
        ParameterFactory parameterFactory = new ParameterFactory("Tpwd3");
        parameterFactory.putParam("couponid",bean.getCouponId());
        parameterFactory.putParam("itemid",bean.getId());
        parameterFactory.putParam("couponurl",bean.getShareUrl());
        parameterFactory.putParam("pictureurl",bean.getPictureUrl());
        parameterFactory.putParam("couponname",bean.getName());

        Call<ResultJson> call = Api.getApiService().doPostApp(parameterFactory.getParamMap());
        call.enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                if (!response.isSuccessful()) {
                    result.onFailure(null,ERROR);
                } else {
                    ResultJson json = response.body();
                    try {
                        if (json.isSuccess()) {
                            // The data string must be a JSON object whose pwd field holds the
                            // token; if pwd is absent, getString throws and DATAEXCEPTION is
                            // reported.
                            JSONObject data=new JSONObject(json.getDataJson());
                            String token=data.getString("pwd");
                            result.onSuccess(token,null,SUCCESS);
                        } else {
                            result.onFailure(json.getM(),ERROR);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        result.onFailure(null,DATAEXCEPTION);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                result.onFailure(null,ERROR);
            }
        });
    }


    /**
     * Like CreateCouponToken but with the action Tpwd2 and fewer fields; the token is read from
     * the token field instead of pwd.
     */
    public static void CreateGoodsToken(CouponBean bean, final DataResultCient result) {
        ParameterFactory parameterFactory = new ParameterFactory("Tpwd2");
        parameterFactory.putParam("id",bean.getId());
        parameterFactory.putParam("pictureurl",bean.getPictureUrl());
        parameterFactory.putParam("couponname",bean.getName());

        Call<ResultJson> call = Api.getApiService().doPostApp(parameterFactory.getParamMap());
        call.enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                if (!response.isSuccessful()) {
                    result.onFailure(null,ERROR);
                } else {
                    ResultJson json = response.body();
                    try {
                        // Both isSuccess() and isH() must be true; if either is false, the reply
                        // is treated as a server rejection and getM() is reported with ERROR.
                        if (json.isSuccess() && json.isH()) {
                            JSONObject data=new JSONObject(json.getDataJson());
                            String token=data.getString("token");
                            result.onSuccess(token,null,SUCCESS);
                        } else {
                            result.onFailure(json.getM(),ERROR);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        result.onFailure(null,DATAEXCEPTION);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                result.onFailure(null,ERROR);
            }
        });
    }

    public static void getGoodsDescInfo(String id, final DataResultCient result) {

        // The host is Api.GOODS_DESC_URL. The braces are sent percent-encoded (a strict server
        // refuses them raw); the id is concatenated without encoding, so it must not contain
        // characters such as & or # that would change the URL's structure.
        String url=Api.GOODS_DESC_URL+"cache/mtop.wdetail.getItemDescx/4.1/?data=%7Bitem_num_id:"+id+"%7D&type=json&dataType=json&callback=jQuery17108604284297988574_1515508197327&_=1515508197577";
        // The full URL is passed in place of a parameter map, and the body is typed as String, so
        // the raw response text reaches the parser unchanged.
        Call<String> call = Api.getApiService().getGoodsDescInfo(url);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (!response.isSuccessful()) {
                    result.onFailure(null,ERROR);
                } else {
                    String data = response.body();
                    try {
                        List<Object> list=new ArrayList<>();
                        // Parsing is left to GoodsDescBean.arrayFromData. Its results are copied
                        // into a List<Object> to match the listener's list type, and any exception
                        // it throws becomes DATAEXCEPTION.
                        list.addAll(GoodsDescBean.arrayFromData(data));
                        result.onSuccess(null, list,SUCCESS);
                    } catch (Exception e) {
                        e.printStackTrace();
                        result.onFailure(null,DATAEXCEPTION);
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                result.onFailure(null,ERROR);
            }
        });
    }
}
