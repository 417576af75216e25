/*
 * Plain holder whose coordinates are fixed by the constructor, since neither has a setter, while
 * the number, owner, country and city are filled in afterwards through setters.
 */
package net.velvero.android.pivot.model;

/**
 * A house at a location; Gson turns it into the JSON that registration posts, by field name.
 */
public class House {

    private String houseNumber;
    private double latitude;
    private double longitude;
    private String ownerName;
    private String country;
    private String city;
    /**
     * Write-only in this class: there is a setter but no getter.
     */
    private String phoneNumber;
    /**
     * Nothing in this class assigns it, so a House made with the constructor returns null from
     * getLocationSummary.
     */
    private String locationSummary;

    public House(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getLocationSummary() {
        return locationSummary;
    }
}
