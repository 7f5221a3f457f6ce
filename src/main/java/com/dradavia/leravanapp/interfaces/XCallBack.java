/*
 * Callback contract with one method for a response and one for an error message.
 */
package com.dradavia.leravanapp.interfaces;

public interface XCallBack {

        void onResponse(String response);

        void  onFail(String errorMsg);//发生错误的处理
}
