/*
 * Declares Retrofit GET requests against the station JSON API, each returning a Call for a list.
 */
package com.ei.radionance.api;

import com.ei.radionance.models.RadioStation;
import com.ei.radionance.models.StationInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RadioService {
    /**
     * Asks for the 1000 top-voted stations; hidebroken is sent as "true" or "false".
     */
    @GET("/json/stations/topvote/1000")
    Call<List<RadioStation>> getTopStations(@Query("hidebroken") boolean hidebroken);
    /**
     * Retrofit leaves out a null limit from the query.
     */
    @GET("/json/stations/search")
    Call<List<RadioStation>> searchStations(
            @Query("name") String name,
            @Query("hidebroken") boolean hidebroken,
            @Query("no_apikey") boolean noApiKey,
            @Query("hide_empty_streams") boolean hideEmptyStreams,
            @Query("limit") Integer limit
    );
    /**
     * Without a leading slash, Retrofit resolves this path against the base URL's path rather than
     * the host root.
     */
    @GET("json/stations/byurl/{encodedUrl}")
    Call<List<StationInfo>> getStationByUrl(@Path("encodedUrl") String encodedUrl);
}
