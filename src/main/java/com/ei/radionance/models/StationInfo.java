package com.ei.radionance.models;

/**
 * Element type of RadioService.getStationByUrl; Gson fills the fields by name. Nothing reads them
 * yet.
 */
public class StationInfo {
    private String name;
    private String url;
}
