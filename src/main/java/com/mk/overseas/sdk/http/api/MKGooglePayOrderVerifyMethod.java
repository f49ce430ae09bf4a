/*
 * Google payment verification call to "/order/google/pay": callers set the purchase and receipt
 * fields, and the base class send methods read them through getArgs.
 */
package com.mk.overseas.sdk.http.api;

import java.util.HashMap;

public class MKGooglePayOrderVerifyMethod extends MKApiMethod {
    public String token = "";
    public String uuid = "";
    public String order_token = "";
    public String pay_time = "";
    public String order_id = "";
    public String status = "";
    public String user_name = "";
    public String receipt_data = "";
    public String receipt_signature = "";

    public MKGooglePayOrderVerifyMethod() {
        method = "/order/google/pay";
    }

    /**
     * Copies every public field into args each time it is called, so values set after construction
     * are picked up at send time; unset fields go out as empty strings.
     */
    @Override
    public HashMap<String, String> getArgs() {
        args.put("token", token);
        args.put("uuid", uuid);
        args.put("order_token", order_token);
        args.put("pay_time", pay_time);
        args.put("order_id", order_id);
        args.put("status", status);
        args.put("receipt_data", receipt_data);
        args.put("receipt_signature", receipt_signature);
        args.put("user_name", user_name);
        return args;
    }

}
