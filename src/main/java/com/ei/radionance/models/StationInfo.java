package com.ei.radionance.models;

/**
 * Element type of RadioService.getStationByUrl. Nothing reads its fields yet.
 */
public class StationInfo {
    private String name;
    private String url;

    public String getName() { return name; }
    public String getUrl() { return url; }
}
