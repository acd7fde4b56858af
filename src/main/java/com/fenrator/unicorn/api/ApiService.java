package com.fenrator.unicorn.api;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface ApiService {
    /**
     * 基类Post提交
     * <p>
     * 请求参数  t (应用标识) c(请求类型,方法)  d(json对象)
     *
     * @param paramMap
     */
    @FormUrlEncoded
    @POST("BaseAPI")
    Call<ResultJson> doPost(@FieldMap Map<String, String> paramMap);

    /**
     * 业务Post提交
     * 请求参数  t (应用标识) c(请求类型,方法)  d(json对象)
     *
     * @param paramMap
     */
    @FormUrlEncoded
    @POST("BackApi")
    Call<ResultJson> doPostBack(@FieldMap Map<String, String> paramMap);

    /**
     * 返回为json类型的数据
     *
     * 请求参数  t (应用标识) c(请求类型,方法)  d(json对象)
     *
     * @param paramMap
     */
    @FormUrlEncoded
    @POST("AppApi")
    Call<ResultJson> doPostApp(@FieldMap Map<String, String> paramMap);

    /**
     * 收藏取消接口
     *
     * 请求参数  t (应用标识) c(请求类型,方法)  d(json对象)
     *
     * @param paramMap
     */
    @FormUrlEncoded
    @POST("CollectApi")
    Call<ResultJson> doPostCollect(@FieldMap Map<String, String> paramMap);



    /**
     * 分享二维码
     * <p>
     * 请求参数  t (应用标识) c(请求类型,方法)  d(json对象)
     *
     * @param paramMap
     */
    @FormUrlEncoded
    @POST("appapi")
    Call<ResultJson> getShareQRCode(@FieldMap Map<String, String> paramMap);


    /**
     * 获取淘宝页面cookie
     *
     * @param cookie
     * @param url
     */
    @GET
    Call<String> getTaoBaoCookie(@Header("cookie") String cookie, @Url String url);


    /**
     * 获取淘宝订单数量
     *
     * @param cookie
     * @param url
     */
    @GET
    Call<String> getTaoBaoOrder(@Header("cookie") String cookie, @Url String url);

    /**
     * 获取商品图文详情
     *
     * @param url
     */
    @GET
    Call<String> getGoodsDescInfo(@Url String url);


    /**
     * 文件上传表单提交
     *
     * @param t
     * @param c
     * @param file
     * @param fileName
     */
    @Multipart
    @POST("BaseAPI")
    Call<ResultJson> uploadFile(@Part MultipartBody.Part t, @Part MultipartBody.Part c, @Part MultipartBody.Part file,
                                @Part MultipartBody.Part fileName);


}
