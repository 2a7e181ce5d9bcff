/*
 * Serializable record for one place: its name, address, image URL, rating, coordinates, distance,
 * id and business flag. A static comparator orders a list of these records by distance, nearest
 * first.
 */
package com.david.extreme_trip.recyclerview;

import java.io.Serializable;
import java.util.Comparator;

public class ItemData implements Serializable
{
    private static final long serialVersionUID = 1L;
    public String placeName;
    public String placeAddress;
    public String placeImageUrl;
    public String ratings;
    public String latitude;
    public String longitude;
    /**
     * The only numeric field that sorting reads; the coordinates and rating are held as strings
     * and are never parsed here.
     */
    public double distance;
    public int Place_id;
    public int business_place;

    /**
     * The last argument is stored in business_place; the arguments are kept as given, with no
     * checks, and any may be null.
     */
    public ItemData(int Place_id,String placeName, String placeAddress, String placeImageUrl,  String ratings, String latitude, String longitude, double distance,int business)
    {
    	this.business_place=business;
    	this.Place_id = Place_id;
    	this.placeName = placeName;
        this.placeAddress = placeAddress;
        this.placeImageUrl = placeImageUrl;
        this.ratings = ratings;
        this.latitude = latitude;
        this.longitude = longitude;
        this.distance = distance;
    }

    public String getplaceName()
    {
        return placeName;
    }

    public void setplaceName(String placeName)
    {
        this.placeName = placeName;
    }

    public String getplaceAddress()
    {
        return placeAddress;
    }

    public void setplaceAddress(String placeAddress)
    {
        this.placeAddress = placeAddress;
    }
    public String getplaceImageUrl()
    {
        return placeImageUrl;
    }

    public void setplaceImageUrl(String placeImageUrl)
    {
        this.placeImageUrl = placeImageUrl;
    }
    /**
     * Returns 1, -1 or 0 from direct comparison, so lhs 2.5 against rhs 1.0 gives 1 and lhs sorts
     * after. If either value is NaN, both tests fail and it returns 0.
     */
    public static Comparator<ItemData> mAscendingSortDistance = new Comparator<ItemData>() {
        @Override
        public int compare(ItemData lhs, ItemData rhs) {
            double f1 = lhs.distance;
            double f2 = rhs.distance;
            return (f1 > f2 ? 1 : (f1 < f2 ? -1 : 0));
        }
    };
}
