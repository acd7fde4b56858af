/*
 * Runs product searches against several sources and reports pages of results to a DataResultCient
 * listener. Each method fills a ParameterFactory with an action name and paging, keyword, sort and
 * price-range parameters, then enqueues the post through Api.getApiService().doPostApp; none of
 * them attaches a session. Replies are turned into CouponBean objects, by CouponBean.arrayFromData
 * or, for the PDD search, field by field. An empty page is still a success, reported with a null
 * list, or an empty list in the PDD search. NODATA marks network-level failure, but how each
 * method reports failures differs, so callers must check the code as well as which callback fired.
 */
package com.fenrator.unicorn.httpclient;

import android.support.annotation.Nullable;

import com.fenrator.unicorn.api.Api;
import com.fenrator.unicorn.api.DataJson;
import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.api.ResultJson;
import com.fenrator.unicorn.listener.DataResultCient;
import com.fenrator.unicorn.model.CouponBean;
import com.fenrator.unicorn.tool.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchGoodsClient {
    /**
     * NODATA (0) stands for a non-2xx status or transport failure in these searches. In
     * loadPddGoodsByKeyword it arrives through onSuccess, not onFailure.
     */
    public static final int SUCCESS = 1;
    public static final int NODATA = 0;
    public static final int ERROR = -1;
    public static final int DATAEXCEPTION = -2;

    //根据平台来拉取商品数据
    public static void SearchGoodsByType(int pageIndex, String key, String sortDirect, String pack, String channel, String sort, int source, final DataResultCient result){
        // Page size is fixed at 10 here, while the keyword searches below use 20; pageIndex is
        // sent as currentPage.
        ParameterFactory parameterFactory = new ParameterFactory("CouponSearch");

        parameterFactory.putParam("pageSize",10);
        parameterFactory.putParam("currentPage",pageIndex);
        parameterFactory.putParam("keyword",key);
        parameterFactory.putParam("sort",sort);
        parameterFactory.putParam("sortDirect",sortDirect);
        parameterFactory.putParam("channel",channel);
        // source 1 sends origin Tmall with a null pack. Source 2 sends origin TaoBao with the
        // given pack. Any other value, such as 0, sends no origin key and passes pack through.
        if(source==1){
            parameterFactory.putParam("origin","Tmall");
            parameterFactory.putParam("pack",null);
        }else if(source==2){
            parameterFactory.putParam("origin","TaoBao");
            parameterFactory.putParam("pack",pack);
        }else {
            parameterFactory.putParam("pack",pack);
        }
        Call<ResultJson> call = Api.getApiService().doPostApp(parameterFactory.getParamMap());
        call.enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                // The whole handler sits in the try, so a null body or an unreadable data string
                // ends in DATAEXCEPTION instead of escaping the callback.
                try {
                    if(!response.isSuccessful()){
                        result.onFailure(null,NODATA);
                    }else {
                        ResultJson json=response.body();
                        List<Object> goodsList=new ArrayList<>();
                        if (json.isSuccess()){
                            // The data string is wrapped by DataJson. Only when getLength() is
                            // above 0 are the items parsed; otherwise the empty page is signalled
                            // by a null list with SUCCESS.
                            DataJson data=DataJson.objectFromData(json.getDataJson());
                            if (data.getLength()>0){
                                goodsList.addAll(CouponBean.arrayFromData(data.getDataJson()));
                                result.onSuccess(null,goodsList,SUCCESS);
                            }else {
                                result.onSuccess(null, null,SUCCESS);
                            }
                        }else{
                            result.onFailure(json.getM(),ERROR);
                        }
                    }
                }catch (Exception e){
                    result.onFailure(null,DATAEXCEPTION);
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                result.onFailure(null,NODATA);
            }

        });
    }

    //根据输入框输入的文字来拉取商品数据
    public static void loadTaobaoGoodsByKeyWord(int pageIndex, String key, int min, int max, final String sort, boolean discount, final DataResultCient result){
        ParameterFactory parameterFactory = new ParameterFactory("SearchAlimama3");
        // Page size 20 is sent as perPageSize and the page as toPage. The filters not used by this
        // screen are sent explicitly as null or false.
        parameterFactory.putParam("perPageSize",20);
        parameterFactory.putParam("toPage",pageIndex);
        parameterFactory.putParam("key",key);
        parameterFactory.putParam("platform",2);
        parameterFactory.putParam("start_dsr",null);
        parameterFactory.putParam("end_tk_rate",null);
        parameterFactory.putParam("start_tk_rate",null);
        // A bound of 0 means no bound. For example, min 0 and max 100 send start_price null and
        // end_price 100. The conditional yields an Integer, so the null branch is never unboxed.
        parameterFactory.putParam("end_price",max==0?null:max);
        parameterFactory.putParam("start_price",min==0?null:min);
        parameterFactory.putParam("is_overseas",false);
        parameterFactory.putParam("is_tmall",false);
        parameterFactory.putParam("sort",sort);
        parameterFactory.putParam("itemloc",null);
        parameterFactory.putParam("has_coupon",discount);

        Call<ResultJson> call = Api.getApiService().doPostApp(parameterFactory.getParamMap());
        call.enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(Call<ResultJson> call, Response<ResultJson> response) {
                try {
                    if (!response.isSuccessful()) {
                        result.onFailure(null,NODATA);
                    } else {
                        ResultJson json = response.body();

                        List<Object> goodsList = new ArrayList<>();
                        if (json.isSuccess()) {
                            // Here the data string is a bare JSON array. It is serialized back to
                            // text because CouponBean.arrayFromData takes a string.
                            JSONArray pageList=new JSONArray(json.getDataJson());
                            if (pageList.length() > 0) {
                                goodsList.addAll(CouponBean.arrayFromData(pageList.toString()));
                                result.onSuccess(null, goodsList,SUCCESS);
                            } else {
                                result.onSuccess(null, null,SUCCESS);
                            }
                        } else {
                            result.onFailure(json.getM(),ERROR);
                        }
                    }
                }catch (Exception e){
                    // Unlike SearchGoodsByType, a parse failure here is reported as NODATA, not
                    // DATAEXCEPTION.
                    result.onFailure(null,NODATA);
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                result.onFailure(null,NODATA);
            }
        });
    }

    public static void loadJDGoodsByKeyWord(int pageIndex, String key, int min, int max, int sort, final DataResultCient result){
        // Prices go out as priceFrom and priceTo, with 0 mapped to null as in the Taobao search.
        // sort is an int code here, not a string.
        ParameterFactory parameterFactory = new ParameterFactory("CouponSearch_JDCOM");
        parameterFactory.putParam("keyword", key);
        parameterFactory.putParam("priceFrom", min == 0 ? null : min);
        parameterFactory.putParam("priceTo", max == 0 ? null : max);
        parameterFactory.putParam("page_index", pageIndex);
        parameterFactory.putParam("page_size", 20);
        parameterFactory.putParam("sort",sort);
        Call<ResultJson> call = Api.getApiService().doPostApp(parameterFactory.getParamMap());
        call.enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(@Nullable Call<ResultJson> call, @Nullable Response<ResultJson> response) {
                // The @Nullable marks do not change the handling: response is dereferenced
                // directly.
                if (!response.isSuccessful()) {
                    result.onFailure(null,NODATA);
                } else {
                    ResultJson json = response.body();
                    try {
                        // Like CreateGoodsToken, the reply counts as usable only when both
                        // isSuccess() and isH() are true.
                        if (json.isSuccess()&& json.isH()) {
                            JSONObject jsonObj=new JSONObject(json.getDataJson());
                            // The data string is an object whose data field holds the item array.
                            // getJSONArray throws if that field is missing or is not an array,
                            // which sends control to the catch below.
                            if (jsonObj.getJSONArray("data")!=null&&jsonObj.getJSONArray("data").length() > 0) {
                                JSONArray array = jsonObj.getJSONArray("data");
                                List<Object> goodsList = new ArrayList<>();
                                goodsList.addAll(CouponBean.arrayFromData(array.toString()));
                                result.onSuccess(null, goodsList,SUCCESS);
                            } else {
                                result.onSuccess(null, null,SUCCESS);
                            }
                        } else {
                            result.onFailure(json.getM(),ERROR);
                        }
                    } catch (Exception e) {
                        // With Android's org.json, a JSON null under data fails with a message
                        // containing "Value null". That case is reported as an empty successful
                        // page instead of an error.
                        if (isJSONNullValueException(e)){
                            result.onSuccess(null, null,SUCCESS);
                        }else {
                            result.onFailure(null,DATAEXCEPTION);
                        }
                    }
                }
            }



            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                result.onFailure(null,NODATA);
            }
        });
    }
    /**
     * Matches by substring of the exception message, so any exception whose text contains "Value
     * null" counts, whichever field caused it. An exception without a message returns false.
     */
    private static boolean isJSONNullValueException(Exception e){
        String str=e.getMessage();
        if (str != null && str.contains("Value null")){
            return true;
        }
        return false;
    }

    public static void loadPddGoodsByKeyword(int pageIndex, int sort, String key, boolean checked, int min, int max, final DataResultCient result){
        // Sent without a session. opt_id is always null, with_coupon comes from checked, and
        // range_from and range_to map 0 to null as in the other searches.
        ParameterFactory parameterFactory = new ParameterFactory("CouponSearch_PDD_API");
        parameterFactory.putParam("pageSize", 20);
        parameterFactory.putParam("currentPage", pageIndex);
        parameterFactory.putParam("sort", sort);
        parameterFactory.putParam("keyword", key);
        parameterFactory.putParam("opt_id", null);
        parameterFactory.putParam("with_coupon", checked);
        parameterFactory.putParam("range_from", min == 0 ? null : min);
        parameterFactory.putParam("range_to", max == 0 ? null : max);
        Call<ResultJson> call = Api.getApiService().doPostApp(parameterFactory.getParamMap());
        call.enqueue(new Callback<ResultJson>() {
            @Override
            public void onResponse(@Nullable Call<ResultJson> call, @Nullable Response<ResultJson> response) {
                try{
                    if (!response.isSuccessful()) {
                        // A non-2xx response shows a centered toast, then reports NODATA as a
                        // transport failure does.
                        ToastUtils.showCenter("网络异常，请重试");
                        result.onSuccess(null,null,NODATA);
                    } else {
                        ResultJson json = response.body();
                        if (json.isSuccess()&& json.isH()) {
                            // Items are built field by field instead of through
                            // CouponBean.arrayFromData. The smallImages field becomes the picture
                            // URL, and origin and type are copied as given.
                            JSONArray array=new JSONArray(json.getDataJson());
                            List<Object> goodsList = new ArrayList<>();

                            if (array.length() > 0) {
                                try{
                                    for(int i=0;i<array.length();i++){
                                        CouponBean couponBean=new CouponBean();
                                        JSONObject object=array.getJSONObject(i);
                                        couponBean.setName(object.getString("name"));
                                        couponBean.setOrigin(object.getString("origin"));
                                        // getInt accepts numbers or numeric strings. A missing or
                                        // unconvertible key throws, the partly built list is
                                        // dropped, and DATAEXCEPTION is reported.
                                        couponBean.setSales(object.getInt("sales"));
                                        couponBean.setType(object.getString("type"));
                                        couponBean.setPrice(object.getInt("price"));
                                        couponBean.setAmount(object.getInt("amount"));
                                        couponBean.setDiscount(object.getInt("discount"));
                                        couponBean.setPictureUrl(object.getString("smallImages"));
                                        couponBean.setShop(object.getString("shop"));
                                        couponBean.setId(object.getString("id"));
                                        couponBean.setValidstart(object.getString("validstart"));
                                        couponBean.setValidEnd(object.getString("validend"));
                                        couponBean.setCommissionRate(object.getString("commissionrate"));
                                        couponBean.setShelfdtt(object.getString("shelfdtt"));
                                        goodsList.add(couponBean);
                                    }
                                    // The list is delivered only after every item has parsed. A
                                    // failure at any index reports DATAEXCEPTION and delivers none
                                    // of the items.
                                    result.onSuccess(null,goodsList,SUCCESS);
                                }catch (JSONException e){
                                    e.printStackTrace();
                                    result.onFailure(null,DATAEXCEPTION);
                                }

                            }else{
                                // An empty array yields an empty list, not null, with SUCCESS,
                                // unlike the other searches in this class.
                                result.onSuccess(null,goodsList,SUCCESS);
                            }
                        } else {
                            result.onFailure(json.getM(),ERROR);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // Catches a null body, a data string that is not an array, or any other
                    // failure outside the item loop.
                    result.onFailure(null,DATAEXCEPTION);
                }
            }

            @Override
            public void onFailure(Call<ResultJson> call, Throwable t) {
                // Transport failure goes to onSuccess with NODATA, matching the non-2xx case above
                // but without the toast.
                result.onSuccess(null,null,NODATA);
            }
        });
    }

}
