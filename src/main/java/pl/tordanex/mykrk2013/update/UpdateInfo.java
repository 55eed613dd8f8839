/*
 * Holds the metadata of one available data update and is Serializable, so it can be serialized and
 * passed around whole.
 */
package pl.tordanex.mykrk2013.update;

import java.io.Serializable;

public class UpdateInfo implements Serializable{

    public String path;
    public int size;
    public String version;
    public int date;
    public String md5hash;

    /**
     * Size and date arrive as strings. Any value Integer.parseInt rejects, null included, becomes
     * -1 (e.g. "12a" gives a size of -1), while the other fields are kept as given.
     */
    public UpdateInfo(String path, String size, String version, String date, String md5hash){
        this.path = path;
        try {
            this.size = Integer.parseInt(size);
        } catch (NumberFormatException e){
            this.size = -1;
            e.printStackTrace();
        }
        this.version = version;
        try {
            this.date = Integer.parseInt(date);
        } catch (NumberFormatException e){
            this.date = -1;
            e.printStackTrace();
        }
        this.md5hash = md5hash;
    }

    public int getDate() {
        return date;
    }

    public String getMd5hash() {
        return md5hash;
    }

    public String getPath() {
        return path;
    }

    public int getSize() {
        return size;
    }

    public String getVersion() {
        return version;
    }
}
