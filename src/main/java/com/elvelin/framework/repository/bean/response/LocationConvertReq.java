/*
 * Request body for converting either coordinates or a city name, with shopType fixed to "0" by
 * both constructors.
 */
package com.elvelin.framework.repository.bean.response;

import java.io.Serializable;

public class LocationConvertReq implements Serializable {

                    String shopType;

                    String lng;
                    String lat;

                    String sellerid;

                    String city;

                    public LocationConvertReq(double latitude, double longitude,String sellerid){
                        shopType = "0";

                        // Concatenation uses Double.toString: 31.5 gives "31.5" and 0.0001 gives
                        // "1.0E-4"; city stays null here.
                        lat = "" + latitude;
                        lng = "" + longitude;

                        this.sellerid = sellerid;
                    }

                    public LocationConvertReq(String city){
                        shopType = "0";
                        this.city = city;
                        // Coordinates become empty strings rather than null; sellerid stays null.
                        lng = "";
                        lat = "";

                    }
}
