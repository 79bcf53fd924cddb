/*
 * Turns a server reply into an instance of one fixed class. Each method gets a response string,
 * either from Communication for GET, POST-form or upload requests or straight from the caller,
 * logs it, and parses it with Gson into the Class given at construction. Parsing first strips a
 * byte order mark that sits before an opening brace. If parsing fails, a fixed fallback JSON is
 * parsed into the same class instead, and if that fails too the result is null. The variants that
 * take a ProgressDialog dismiss it after parsing. The only state kept is the target Class, and
 * each call builds a new Gson.
 */
package com.lorrerix.service;

import android.app.ProgressDialog;
import android.util.Log;

import com.google.gson.Gson;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

public class ServerInterface<T> {
    /**
     * Needed because T is erased at runtime: Gson.fromJson(String, Class) uses this token to know
     * which type to build. Each instance therefore parses into exactly one type.
     */
    Class<T> tclass;

    public ServerInterface(Class<T> cla) {
        tclass = cla;
    }


    /*OkHttp情况*/
    public T getServerDataWithGet(String urls) {

        // Communication supplies the raw body; this method adds only logging and parsing on top of
        // it.
        String result = Communication.showResultWithOkHttpGet(urls);
        Log.i("======", "<<<<<<<<<<<<<<<<" + result.trim()
                .replace("\ufeff{", "{"));
        Log.e("======", "<<<<<<<<<<<<<<<<<<<<<<" + urls);

        Gson gson = new Gson();

        T newbean = null;
        // 如果请求后台内容出现错误的处理
        try {
            newbean = gson.fromJson(result.trim().replace("\ufeff{",
                    "{"), tclass);
        } catch (Exception e) {
            // Fallback body with an outer status "1" and a nested data object holding status "0"
            // and a message. Parsing it into the same tclass gives callers an object of the
            // expected type instead of an exception. Fields of T that match none of these keys
            // keep their defaults.
            try {
                newbean = gson
                        .fromJson(
                                "{\"status\": \"1\", \"data\": {\"status\":\"0\",\"info\":\"网络异常!\"  }}"
                                        .trim().replace("\ufeff{",
                                        "{"), tclass);
            } catch (Exception ignored) {

            }
            e.printStackTrace();
        }

        // Can be null, for example when the response and the fallback both fail to parse, so
        // callers must check for it.
        return newbean;
    }

    /*OkHttp情况*/
    public T getServerDataWithGet(String urls, final ProgressDialog mProgressDialog)

    {
        String result = Communication.showResultWithOkHttpGet(urls);
        Log.i("======", "<<<<<<<<<<<<<<<<" + result.trim()
                .replace("\ufeff{", "{"));
        Log.e("======", "<<<<<<<<<<<<<<<<<<<<<<" + urls);
        Gson gson = new Gson();
        T newbean = null;
        // 如果请求后台内容出现错误的处理
        try {
            newbean = gson.fromJson(result.trim().replace("\ufeff{",
                    "{"), tclass);
        } catch (Exception e) {
            try {
                newbean = gson
                        .fromJson(
                                "{\"status\": \"1\", \"data\": {\"status\":\"0\",\"info\":\"网络异常!\"  }}"
                                        .trim().replace("\ufeff{",
                                        "{"), tclass);
            } catch (Exception ignored) {

            }
            e.printStackTrace();
        }
        // Runs after both the success path and the fallback path, so the caller is expected to
        // have shown the dialog before calling.
        mProgressDialog.dismiss();
        return newbean;
    }

    /**
     * Same flow as the GET variant, except that the body comes from a POST of the form fields
     * collected in entity.
     */
    public T getServerDataWithPost(String urls, FormEncodingBuilder entity) {


        String result = Communication.showResultWithOkHttpPost(urls, entity);
        Log.i("======", "<<<<<<<<<<<<<<<<" + result.trim()
                .replace("\ufeff{", "{"));
        Log.e("======", "<<<<<<<<<<<<<<<<<<<<<<" + urls);
        Gson gson = new Gson();
        T newbean = null;
        // 如果请求后台内容出现错误的处理
        try {
            newbean = gson.fromJson(result.trim().replace("\ufeff{",
                    "{"), tclass);
        } catch (Exception e) {
            try {
                newbean = gson
                        .fromJson(
                                "{\"status\": \"1\", \"data\": {\"status\":\"0\",\"info\":\"网络异常!\"  }}"
                                        .trim().replace("\ufeff{",
                                        "{"), tclass);
            } catch (Exception ignored) {

            }
            e.printStackTrace();
        }

        return newbean;
    }

    public T getServerDataWithPost(String urls, FormEncodingBuilder entity,
                                   final ProgressDialog mProgressDialog) {

        String result = Communication.showResultWithOkHttpPost(urls, entity);
        Log.i("======", "<<<<<<<<<<<<<<<<" + result.trim()
                .replace("\ufeff{", "{"));
        Log.e("======", "<<<<<<<<<<<<<<<<<<<<<<" + urls);
        Gson gson = new Gson();
        T newbean = null;
        // 如果请求后台内容出现错误的处理
        try {
            newbean = gson.fromJson(result.trim().replace("\ufeff{",
                    "{"), tclass);
        } catch (Exception e) {
            try {
                newbean = gson
                        .fromJson(
                                "{\"status\": \"1\", \"data\": {\"status\":\"0\",\"info\":\"网络异常!\"  }}"
                                        .trim().replace("\ufeff{",
                                        "{"), tclass);
            } catch (Exception ignored) {

            }
            e.printStackTrace();
        }
        // Dismissed only after parsing has finished, whatever its outcome.
        mProgressDialog.dismiss();
        return newbean;
    }

    /**
     * Sends the prepared RequestBody through Communication.uploadFile, then parses the reply
     * exactly like the GET and POST variants and dismisses the dialog.
     */
    public T uploadFile(String urls, RequestBody entity, ProgressDialog mProgressDialog) {
        String result = Communication.uploadFile(urls, entity);
        Log.i("======", "<<<<<<<<<<<<<<<<" + result.trim()
                .replace("\ufeff{", "{"));
        Log.e("======", "<<<<<<<<<<<<<<<<<<<<<<" + urls);
        Gson gson = new Gson();
        T newbean = null;
        // 如果请求后台内容出现错误的处理
        try {
            newbean = gson.fromJson(result.trim().replace("\ufeff{",
                    "{"), tclass);
        } catch (Exception e) {
            try {
                newbean = gson
                        .fromJson(
                                "{\"status\": \"1\", \"data\": {\"status\":\"0\",\"info\":\"网络异常!\"  }}"
                                        .trim().replace("\ufeff{",
                                        "{"), tclass);
            } catch (Exception ignored) {

            }
            e.printStackTrace();
        }
        mProgressDialog.dismiss();
        return newbean;
    }


    /**
     * Same as the upload above, but with no dialog to dismiss.
     */
    public T uploadFile(String urls, RequestBody entity) {
        String result = Communication.uploadFile(urls, entity);
        Log.i("======", "<<<<<<<<<<<<<<<<" + result.trim()
                .replace("\ufeff{", "{"));
        Log.e("======", "<<<<<<<<<<<<<<<<<<<<<<" + urls);
        Gson gson = new Gson();
        T newbean = null;
        // 如果请求后台内容出现错误的处理
        try {
            newbean = gson.fromJson(result.trim().replace("\ufeff{",
                    "{"), tclass);
        } catch (Exception e) {
            try {
                newbean = gson
                        .fromJson(
                                "{\"status\": \"1\", \"data\": {\"status\":\"0\",\"info\":\"网络异常!\"  }}"
                                        .trim().replace("\ufeff{",
                                        "{"), tclass);
            } catch (Exception ignored) {

            }
            e.printStackTrace();
        }

        return newbean;
    }

    //传递
    public T getObjectFromjson(String result){
        // Makes no network call and logs no URL. It only applies the same BOM cleanup and fallback
        // parsing to text the caller already holds.
        Log.i("======", "<<<<<<<<<<<<<<<<" + result.trim()
                .replace("\ufeff{", "{"));
        Gson gson = new Gson();
        T newbean = null;
        // 如果请求后台内容出现错误的处理
        try {
            newbean = gson.fromJson(result.trim().replace("\ufeff{",
                    "{"), tclass);
        } catch (Exception e) {
            try {
                newbean = gson
                        .fromJson(
                                "{\"status\": \"1\", \"data\": {\"status\":\"0\",\"info\":\"网络异常!\"  }}"
                                        .trim().replace("\ufeff{",
                                        "{"), tclass);
            } catch (Exception ignored) {

            }
            e.printStackTrace();
        }

        return newbean;
    }


}
