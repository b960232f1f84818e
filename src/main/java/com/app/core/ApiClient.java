/*
 * Sends HTTP requests through the shared AppLogInstance. Each call adds RequestParams to the URL's
 * query string and passes the URL through the instance's URL processor. It then attaches the
 * configured headers and parses the response bytes into an ApiResult. get passes 0 as the first
 * argument to execute with no body, and post passes 1 with the body bytes. On any thrown error get
 * returns null, while post returns an ApiResult.Companion.failure result.
 */
package com.app.core;

import android.net.Uri;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public final class ApiClient {

   public AppLogInstance appLogInstance;

   public ApiClient(@NotNull AppLogInstance appLogInstance) {
      this.appLogInstance = appLogInstance;
   }

   @Nullable
   public final ApiResult<GetResponse> get(@NotNull String url, @NotNull RequestParams params) {
      // Stays null if anything below throws, because the catch block is empty, so callers must
      // handle a null result.
      ApiResult result = null;

      try {
         NetClient netClient = this.appLogInstance.getNetClient();
         Api api = this.appLogInstance.api;
         String fullUrl = this.buildUrl(url, params.toJson());
         byte[] bytes = netClient.execute((byte)0, api.urlProcessor.process(fullUrl), (byte[])null, this.getHeaders(), (byte)0, true, 60000);
         String body = new String(bytes, TextEncoding.CHARSET);
         result = ApiResult.Companion.parse(body, GetResponse.class);
      } catch (Throwable e) {
      }

      return result;
   }

   @NotNull
   public final ApiResult<PostResponse> post(@NotNull String url, @NotNull PostBody postBody, @NotNull RequestParams params) {
      ApiResult result;
      try {
         NetClient netClient = this.appLogInstance.getNetClient();
         Api api = this.appLogInstance.api;
         String fullUrl = this.buildUrl(url, params.toJson());
         byte[] bytes = netClient.execute((byte)1, api.urlProcessor.process(fullUrl), postBody.toBytes(), this.getHeaders(), (byte)0, true, 60000);
         String body = new String(bytes, TextEncoding.CHARSET);
         result = ApiResult.Companion.parse(body, PostResponse.class);
      } catch (Throwable e) {
         // Every Throwable, including a parse failure, becomes a failure result, so post never
         // returns null.
         result = ApiResult.Companion.failure(e);
      }

      return result;
   }

   /**
    * Keeps the URL's existing query and appends one parameter per key whose string value is
    * non-empty; for "/p?x=0" and {"a":"1","b":""} the result is "/p?x=0&a=1".
    */
   public final String buildUrl(String url, JSONObject params) {
      Uri.Builder builder = Uri.parse(url).buildUpon();
      Iterator<String> keys = params.keys();

      while(keys.hasNext()) {
         String key = keys.next();
         String value = params.optString(key);
         boolean empty;
         if (value != null && value.length() != 0) {
            empty = false;
         } else {
            empty = true;
         }

         // only non-empty values become query parameters
         if (!empty) {
            builder.appendQueryParameter(key, params.optString(key));
         }
      }

      String result = builder.build().toString();
      return result;
   }

   public final HashMap<String, String> getHeaders() {
      HashMap<String, String> headers = new HashMap<>(2);
      InitConfig config = this.appLogInstance.getInitConfig();
      if (config != null) {
         Map<String, String> custom;
         // A header provider, when set, replaces the static headers map rather than merging with
         // it.
         if (config.getHeaderProvider() != null) {
            custom = (Map) config.getHeaderProvider().get();
         } else {
            custom = config.getHeaders();
         }

         if (custom != null && !custom.isEmpty()) {
            headers.putAll(custom);
         }
      }

      // With no InitConfig, the result holds only what appendHeaders adds to the empty map.
      return HeaderUtils.appendHeaders(headers, this.appLogInstance);
   }

}
