package com.ei.radionance.models;

/**
 * One station as the station directory describes it. Gson fills the fields by name from the JSON
 * that RadioService returns, and the station databases store and read back the same six values.
 */
public class RadioStation {
    private String name;
    private String url;
    private String favicon;
    private String country;
    private int bitrate;
    private String homepage;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }

    public String getFavicon() { return favicon; }
    public void setFavicon(String favicon) { this.favicon = favicon; }

    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }

    public int getBitrate() { return bitrate; }
    public void setBitrate(int bitrate) { this.bitrate = bitrate; }

    public String getHomepage() { return homepage; }
    public void setHomepage(String homepage) { this.homepage = homepage; }
}
