/*
 * Declares the backend's HTTP calls as a Retrofit interface. Each method returns an unexecuted
 * Call for a GET under the mobileapps path, and every call sends the caller's token as a query
 * parameter.
 */
package com.syrefen.rest;

import com.syrefen.model.AdsChannel;
import com.syrefen.model.AppVersion;
import com.syrefen.model.ArticleResponse;
import com.syrefen.model.LeftMenuItem;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * This is the base URL for the Retrofit client. Its trailing slash makes the relative paths
     * below resolve beneath it instead of replacing its last segment.
     */
    public static final String API_ENDPOINT = "https://api.news-portal.example/v2/";

    @GET("mobileapps/version")
    Call<AppVersion> getVersion(@Query("token") String token);

    @GET("mobileapps/menu")
    Call<ArrayList<LeftMenuItem>> getCategories(@Query("token") String token);

    /**
     * The mode string fills one path segment, so this one method serves several article endpoints.
     * Retrofit leaves out any query parameter passed as null, and limit and offset go out as
     * strings.
     */
    @GET("mobileapps/{mode}")
    Call<ArticleResponse> getArticles(
            @Path("mode") String mode,
            @Query("token") String token,
            @Query("slug") String slug,
            @Query("start_date") String start_date,
            @Query("limit") String limit,
            @Query("offset") String offset,
            @Query("q") String q,
            @Query("name") String name
    );

    @GET("mobileapps/androidads")
    Call<ArrayList<AdsChannel>> getAds(@Query("token") String token);
}
