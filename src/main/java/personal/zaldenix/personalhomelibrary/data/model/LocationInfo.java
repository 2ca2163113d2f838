/*
 * Holds a location as strings, each starting as "" instead of null.
 */
package personal.zaldenix.personalhomelibrary.data.model;

public class LocationInfo {
    public String latitude  = "";
    public String longitude  = "";
    public String address  = "";
}
