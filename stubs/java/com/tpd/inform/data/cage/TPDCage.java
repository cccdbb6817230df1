// Stand-in for the storage array client API: one drive cage of an array.
package com.tpd.inform.data.cage;

import com.tpd.inform.data.base.TPDLocateIndicator;
import com.tpd.inform.data.exception.TPDException;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class TPDCage {
    @JsonProperty
    private int id;
    @JsonProperty
    private String uid;
    @JsonProperty
    private String name;
    @JsonProperty
    private String type;
    @JsonProperty
    private String state;
    @JsonProperty
    private String location;
    @JsonProperty
    private List<TPDCageComponent> interfaceCards = new ArrayList<>();
    @JsonProperty
    private List<TPDCageComponent> fans = new ArrayList<>();
    @JsonProperty
    private List<TPDCageComponent> powerSupplies = new ArrayList<>();
    private final TPDLocateIndicator locateIndicator = new TPDLocateIndicator();

    public int getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    /** The cage's model, such as DCN1 (in the node enclosure) or DCS2 (an expansion enclosure). */
    public String getType() {
        return type;
    }

    /** OK, DEGRADED or FAILED. */
    public String getState() {
        return state;
    }

    /** Where the cage is installed, as the administrator described it. */
    public String getLocation() {
        return location;
    }

    public synchronized void setLocation(String location) {
        this.location = location;
    }

    /** The cage's I/O modules, each with its SFPs; a node enclosure has none. */
    public List<TPDCageComponent> getInterfaceCards() {
        return interfaceCards;
    }

    public List<TPDCageComponent> getFans() {
        return fans;
    }

    public List<TPDCageComponent> getPowerSupplies() {
        return powerSupplies;
    }

    public boolean isLocating() {
        return locateIndicator.isLit();
    }

    /** Lights the cage's locate indicator for the minutes given, or until stopped. */
    public void locate(Integer minutes) throws TPDException {
        locateIndicator.light(minutes);
    }

    public void stopLocate() {
        locateIndicator.turnOff();
    }
}
