/*
 * Wraps one city name string with a plain getter and setter.
 */
package app.torreto.com.rvrmarathon2018.models;

public class CityName {

    private String City;

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }
}
