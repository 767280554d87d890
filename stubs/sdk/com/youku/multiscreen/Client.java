// Stand-in for the multiscreen client (com.youku.multiscreen, not in this tree): a TV or box on
// the LAN that video can be projected to.
package com.youku.multiscreen;

public class Client {
    private String name;
    private String manufacturer;
    private String model;
    private String devFrom;
    private int bucket;

    public String getName() {
        return name;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getDevFrom() {
        return devFrom;
    }

    public int getBucket() {
        return bucket;
    }
}
