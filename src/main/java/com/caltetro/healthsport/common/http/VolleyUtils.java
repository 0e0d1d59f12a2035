/*
 * Sends form POST requests through one shared Volley request queue and hands the response body or
 * the error message to an HttpResult callback. post builds a StringRequest that supplies the
 * caller's map as form fields and decodes the body as UTF-8. It then enqueues the request on the
 * queue returned by getQueue. getQueue creates that queue on the first call that has a non-null
 * context and reuses it after that.
 */
package com.caltetro.healthsport.common.http;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网络框架
 */
public class VolleyUtils {


    /**
     * Created by the first getQueue call that receives a context and shared by every later
     * request.
     */
    private static RequestQueue queue;

    /**
     * Returns null and logs when context is null, so callers must check the result; the second
     * null check inside the lock stops a thread that waited on the lock from building a second
     * queue.
     */
    public static RequestQueue getQueue(Context context){
        if (context == null){
            Log.e("VolleyError:","在发起网络请求前需调用VolleyUtils.init()方法");
            return null;
        }
        if (queue == null){
            synchronized (VolleyUtils.class){
                if (queue == null){
                    queue = Volley.newRequestQueue(context);
                }
            }
        }
        return queue;
    }

    /**
     * A failure reaches the callback only as the error's message text, not as the VolleyError
     * itself.
     */
    public static void post(Context context, String url, final Map<String, String> params, final HttpResult<String> httpResult){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url , new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                httpResult.onSuccess(response);
            }

        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                httpResult.onFailure(error.getMessage());
            }
        }){
           @Override
           protected Map<String, String> getParams() throws AuthFailureError {
               return params;
           }

           @Override
           protected Response<String> parseNetworkResponse(NetworkResponse response) {

               // Decodes the bytes as UTF-8 whatever charset the response headers name, and passes
               // on the cache headers so the queue can cache the result.
               try {
                   String jsonObject = new String(response.data, "UTF-8");
                   return Response.success(jsonObject,
                           HttpHeaderParser.parseCacheHeaders(response));
               } catch (UnsupportedEncodingException e) {
                   e.printStackTrace();
               }
               // Reached only when UTF-8 is unsupported; falls back to StringRequest's own
               // charset-based parsing.
               return super.parseNetworkResponse(response);
           }
       };
        // With a null context there is no queue, so the request is dropped and neither callback
        // fires.
        RequestQueue requestQueue = getQueue(context);
        if (requestQueue != null){
            requestQueue.add(stringRequest);
        }
    }


    public static void postJson(String url, Map<String, String> params, final HttpResult<JSONObject> httpResult){
    }


}
