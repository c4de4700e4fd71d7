/*
 * Pairs a size label with its Sizeid, both strings, as one entry of the GetTShirtSizeData list.
 */
package app.torreto.com.rvrmarathon2018.models;

public class TShirtSizeData {

    private String Size;
    private String Sizeid;

    public String getSizeid() {
        return Sizeid;
    }

    public void setSizeid(String sizeid) {
        Sizeid = sizeid;
    }

    public String getSize() {
        return Size;
    }

    public void setSize(String size) {
        Size = size;
    }

}
