/*
 * Holds member-related request setup tied to login state: getMemberNumber acts only while
 * User.isLogin is true, building a session-bound ParameterFactory for the unread message count,
 * and never calls back on result.
 */
package com.fenrator.unicorn.httpclient;

import com.fenrator.unicorn.api.ParameterFactory;
import com.fenrator.unicorn.global.User;
import com.fenrator.unicorn.listener.DataResultCient;

public class BusinessMemberClient {
    private static final String TAG = "BusinessMemberClient";
    public static final int SUCCESS = 1;
    public static final int ERROR = -1;
    public static final int NONETWORK = 0;


    /**
     * 登录时构建未读消息数的请求参数（请求并未发出）
     * @param result
     */
    public static void getMemberNumber(DataResultCient result){
        if(User.isLogin){
            ParameterFactory parameterFactory = new ParameterFactory(User.session,"MessageNotReadCount");

        }

    }
}
